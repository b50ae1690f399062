package com.google.android.gms.common.api.internal;

import app.playservices.Api;

import tasks.CompletionSource;

/**
 * Stand-in for Play services' task API call (minified as r1_2): runs on a client and completes the
 * given source.
 */
public abstract class r1_2 {
	protected abstract void b(Api.AnyClient client, CompletionSource source);
}
