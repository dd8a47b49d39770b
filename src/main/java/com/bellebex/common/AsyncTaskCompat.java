/*
 * Runs an AsyncTask on the shared thread-pool executor, so several tasks can run at once.
 */
package com.bellebex.common;

import android.os.AsyncTask;

public class AsyncTaskCompat {

	@SafeVarargs
	public static <Params> void execute(AsyncTask<Params, ?, ?> task, Params... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
