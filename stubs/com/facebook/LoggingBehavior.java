/*
 * Stand-in for the Facebook Android SDK 3 enum com.facebook.LoggingBehavior (see SessionState for why the
 * SDK is not linked): the one value FacebookLoginActivity turns on.
 */
package com.facebook;

/**
 * Only this value here; the SDK defines more, such as REQUESTS.
 */
public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
