/*
 * Runs each execute call's doInBackground on a worker taken from one cached thread pool shared by
 * all subclasses. It then posts onPostExecute, with that result, to the main looper's queue. The
 * background result is the only value handed from the worker thread to the main thread.
 */
package jp.quatenex.SJLGBUBBLE.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's own AsyncTask: doInBackground runs on a shared worker pool, onPostExecute on the main
 * thread.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {
	/**
	 * A cached pool makes a new thread when none is idle, so tasks start without waiting for
	 * earlier ones to finish.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final void execute(final Params... params) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// If doInBackground throws, this runnable ends and onPostExecute is never posted.
				final Result result = doInBackground(params);
				MAIN_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
	}
}
