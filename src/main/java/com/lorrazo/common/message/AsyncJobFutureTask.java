/*
 * Wraps a worker in a FutureTask; from done it sends message 1, holding an AsyncResult of the job
 * and its result, to NtPushService.handler.
 */
package com.lorrazo.common.message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** Runs an AsyncJob's worker; when done, hands the result to the job's onPostExecute on the main thread. */
final class AsyncJobFutureTask<Result> extends FutureTask<Result> {
	private final NtPushService.AsyncJob<?, ?, Result> job;

	AsyncJobFutureTask(NtPushService.AsyncJob<?, ?, Result> job, Callable<Result> worker) {
		super(worker);
		this.job = job;
	}

	@Override
	protected final void done() {
		Result result = null;
		try {
			// done runs only after the task has finished, so get does not block; after a cancel it
			// throws CancellationException, result stays null and the message is still sent.
			result = get();
		} catch (InterruptedException e) {
		} catch (CancellationException e) {
		} catch (ExecutionException e) {
			// An exception from doInBackground is rethrown with its cause on the thread that ran
			// the task, so no message is sent for it.
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		}
		NtPushService.handler.obtainMessage(1, new NtPushService.AsyncResult<Result>(job, result)).sendToTarget();
	}
}
