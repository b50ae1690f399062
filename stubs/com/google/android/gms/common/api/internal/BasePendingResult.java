package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import app.playservices.ApiClient;
import app.playservices.PendingResult;
import app.playservices.Result;
import app.playservices.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' BasePendingResult: holds the result once set (a) and hands it to the
 * callback and the status listeners; n turns a failure status into a result.
 */
public abstract class BasePendingResult<R extends Result> extends PendingResult<R> {
	private final Object lock = new Object();
	private final List<PendingStatusListener> listeners = new ArrayList<>();
	private ResultCallback<? super R> callback;
	private R result;
	private boolean canceled;

	/**
	 * The client is ignored.
	 */
	protected BasePendingResult(ApiClient client) {
	}

	protected abstract R n(Status status);

	/** Sets the result; only the first one counts. */
	public final void a(R result) {
		ResultCallback<? super R> toCall;
		List<PendingStatusListener> toTell;
		synchronized (lock) {
			// A second result is dropped silently here; Play services throws IllegalStateException
			// unless the result was canceled.
			if (this.result != null) {
				return;
			}
			this.result = result;
			toCall = callback;
			toTell = new ArrayList<>(listeners);
			listeners.clear();
		}
		for (PendingStatusListener listener : toTell) {
			listener.a(result.e());
		}
		if (toCall != null) {
			toCall.a(result);
		}
	}

	@Override
	public final void d(ResultCallback<? super R> callback) {
		R ready;
		synchronized (lock) {
			ready = result;
			if (ready == null) {
				this.callback = callback;
			}
		}
		if (ready != null) {
			callback.a(ready);
		}
	}

	/** Cancels: a pending result becomes the result for status 16 (canceled). */
	@Override
	public final void b() {
		synchronized (lock) {
			if (result != null || canceled) {
				return;
			}
			canceled = true;
		}
		a(n(new Status(16, null, null)));
	}

	@Override
	public final boolean c() {
		synchronized (lock) {
			return canceled;
		}
	}

	/** No transform id is kept by this stand-in. */
	@Override
	public final Integer f() {
		return null;
	}

	@Override
	public final void e(PendingStatusListener listener) {
		Status ready = null;
		synchronized (lock) {
			if (result == null) {
				listeners.add(listener);
			} else {
				ready = result.e();
			}
		}
		if (ready != null) {
			listener.a(ready);
		}
	}
}
