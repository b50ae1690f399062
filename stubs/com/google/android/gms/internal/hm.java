package com.google.android.gms.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import app.playservices.ApiClient;

/**
 * Stand-in for Play services' cast status call (minified as hm): a call run on the cast client
 * whose result is a Status.
 */
public abstract class hm extends BasePendingResult<Status> {

	protected hm(ApiClient client) {
		super(client);
	}

	public abstract void r(wl client);

	/** Finishes with a failure status of the given code. */
	protected final void x(int statusCode) {
		a(n(new Status(statusCode, null, null)));
	}

	@Override
	protected Status n(Status status) {
		return status;
	}
}
