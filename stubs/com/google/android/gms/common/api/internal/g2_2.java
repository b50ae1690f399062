package com.google.android.gms.common.api.internal;

import app.playservices.Api;
import app.playservices.ApiClient;
import app.playservices.Result;

/**
 * Stand-in for Play services' API method (minified as g2_2): a pending result that runs itself on
 * the API's client through r.
 */
public abstract class g2_2<R extends Result, A extends Api.AnyClient> extends BasePendingResult<R> {
	private final Api api;

	protected g2_2(Api api, ApiClient client) {
		super(client);
		this.api = api;
	}

	public final Api getApi() {
		return api;
	}

	protected abstract void r(A client);
}
