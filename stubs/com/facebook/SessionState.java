/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.SessionState (the SDK cannot be linked here:
 * it ships only as an AAR needing its own resources, bolts and a support-v4 not on Maven Central). The
 * states a Session passes through.
 */
package com.facebook;

public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED || this == CLOSED;
	}
}
