package com.google.android.gms.common.api.internal;

/**
 * Stand-in for Play services' sign-in completion listener (minified as k1_2).
 */
public interface k1_2 {
	void a();
}
