/*
 * Stand-in for the Facebook Android SDK 3 enum com.facebook.HttpMethod (see SessionState for why the SDK
 * is not linked).
 */
package com.facebook;

/**
 * Only GET here; the SDK also has POST and DELETE.
 */
public enum HttpMethod {
	GET
}
