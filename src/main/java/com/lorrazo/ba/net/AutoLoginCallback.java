/*
 * Completion callback for a re-login load. It maps each outcome of the data event to a string in a
 * one-element array that the caller shares.
 */
package com.lorrazo.ba.net;

import com.lorrazo.ba.ctact.CtDataLoader;

/** Writes the outcome of a re-login into result[0]: "[OK]", or the error's text. */
final class AutoLoginCallback implements CtDataLoader.OnCtDataEvent {
	private final String[] result;

	AutoLoginCallback(String[] result) {
		this.result = result;
	}

	private void finish(String s) {
		// The array is both the result slot and the lock, so a thread polling result[0] under the
		// same lock sees the written value.
		synchronized (result) {
			result[0] = s;
		}
	}

	public void onDataLoaded(CtDataLoader dataLoader) {
		finish("[OK]");
	}

	public void onDataError(String errorMsg) {
		// A null or empty error still writes a non-null text, so the slot never stays unset after
		// an error.
		finish(errorMsg == null || errorMsg.length() == 0 ? "error" : errorMsg);
	}

	public void onDataCanceled() {
		finish("canceled");
	}

	public void afterFetchData() {
	}
}
