/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.Settings (see SessionState for why the SDK
 * is not linked): it only keeps the logging switches the app sets.
 */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class Settings {
	private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();
	private static boolean debugEnabled;

	private Settings() {
	}

	/**
	 * Only stored here: nothing reads these, unlike the SDK, which logs by them.
	 */
	public static void addLoggingBehavior(LoggingBehavior behavior) {
		loggingBehaviors.add(behavior);
	}

	public static void setIsDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}
}
