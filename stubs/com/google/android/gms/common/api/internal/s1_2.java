package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

import app.playservices.ApiStatusException;

import tasks.CompletionSource;

/**
 * Stand-in for Play services' task helper (minified as s1_2): completes a source from a status.
 */
public final class s1_2 {

	private s1_2() {
	}

	/** A success status sets the result; any other status sets an ApiStatusException. */
	@SuppressWarnings("unchecked")
	public static void a(Status status, Object result, CompletionSource source) {
		if (status.p()) {
			source.trySetResult(result);
		} else {
			source.trySetException(new ApiStatusException(status));
		}
	}
}
