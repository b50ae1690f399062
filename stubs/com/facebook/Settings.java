/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.Settings (see SessionState for why the SDK
 * is not linked): it only keeps the debug switch the app sets.
 */
package com.facebook;

public final class Settings {
	private static boolean debugEnabled;

	private Settings() {
	}

	public static void setIsDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}
}
