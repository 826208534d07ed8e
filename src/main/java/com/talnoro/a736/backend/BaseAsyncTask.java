/*
 * Starts AsyncTask subclasses on the shared thread pool executor from Honeycomb on, and with plain
 * execute before it.
 */
package com.talnoro.a736.backend;

import android.os.AsyncTask;
import android.os.Build;

import com.talnoro.a736.entity.Data;

/**
 * Parent class for AsyncTask
 * 
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	public AsyncTask<Params, Progress, Result> fireOnExecute(Params... params) {
		Data.log("Executing new request...");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// A task can run only once; one already running or finished is skipped and null is
			// returned.
			if (getStatus() == Status.PENDING) {
				return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		} else {
			return execute(params);
		}
		
		return null;
	}
}
