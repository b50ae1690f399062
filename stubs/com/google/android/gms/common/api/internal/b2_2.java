package com.google.android.gms.common.api.internal;

/**
 * Stand-in for Play services' API key (minified as b2_2): names one API; b() gives the name.
 */
public final class b2_2<O> {
	private final String apiName;

	public b2_2(String apiName) {
		this.apiName = apiName;
	}

	public String b() {
		return apiName;
	}
}
