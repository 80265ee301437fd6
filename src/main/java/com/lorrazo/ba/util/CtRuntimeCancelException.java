/*
 * A CtRuntimeException subtype, so catch blocks for the base type also catch it.
 */
package com.lorrazo.ba.util;

/** Thrown when the user cancelled the work; not an error to report. */
public class CtRuntimeCancelException extends CtRuntimeException {
	public CtRuntimeCancelException(String message) {
		super(message);
	}
}
