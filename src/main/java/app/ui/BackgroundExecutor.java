/*
 * Runs Runnables on a static thread pool sized to the processor count, created on the first
 * execute call and shared by every caller of the getInstance singleton.
 */
package app.ui;

import android.util.Log;

import logging.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

	private static final int poolSize = Runtime.getRuntime()
			.availableProcessors();
	private static ThreadPoolExecutor executor;
	private static BackgroundExecutor instance;

	private BackgroundExecutor() {
	}

	public static BackgroundExecutor getInstance() {
		if (null == instance) {
			instance = new BackgroundExecutor();
		}
		return instance;
	}

	public boolean execute(Runnable r) {

		try {
			if (null == executor) {
				executor = new ThreadPoolExecutor(poolSize, poolSize, 30,
						TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(100));
			}
			// When every thread is busy and the 100-slot queue is full, the pool rejects the task;
			// the exception is logged and false is returned.
			executor.execute(r);
			return true;

		} catch (Exception e) {

			Logger.log(Log.getStackTraceString(e));
			
		}
		return false;
	}

}
