/*
 * Adapts an AsyncJob to a Callable: call runs the job's doInBackground with the params field
 * inherited from WorkerCallable.
 */
package com.lorrazo.common.message;

/** The background part of an AsyncJob: runs its doInBackground with the params given to execute. */
final class AsyncJobCallable<Params, Result> extends NtPushService.WorkerCallable<Params, Result> {
	private final NtPushService.AsyncJob<Params, ?, Result> job;

	AsyncJobCallable(NtPushService.AsyncJob<Params, ?, Result> job) {
		this.job = job;
	}

	@Override
	public final Result call() {
		return job.doInBackground(params);
	}
}
