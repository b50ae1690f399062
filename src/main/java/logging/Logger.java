/*
 * Static logging helpers that share one level. log, logWithTag, logTagged and write log at INFO,
 * debug at DEBUG, and error, logError and print at ERROR. The default level, DEBUG, lets
 * everything through.
 */
package logging;

import android.util.Log;

/**
 * The application's one log: every message goes to android.util.Log, filtered by the level set
 * at start-up (SplashScreen sets ERROR, so only errors are written in a release run).
 */
public class Logger {

	public enum LogLevel {
		DEBUG, INFO, ERROR
	}

	private static final String TAG = "FCDB";

	private static LogLevel level = LogLevel.DEBUG;

	public static void setLevel(LogLevel logLevel) {
		// A null level is ignored, so the current level stays and enabled never reads null.
		if (logLevel != null) {
			level = logLevel;
		}
	}

	/**
	 * Passes when the message level is at or above the set level. For example, with ERROR (ordinal
	 * 2) set, INFO (ordinal 1) is dropped.
	 */
	private static boolean enabled(LogLevel logLevel) {
		return logLevel.ordinal() >= level.ordinal();
	}

	public static void log(String message) {
		if (enabled(LogLevel.INFO)) {
			Log.i(TAG, String.valueOf(message));
		}
	}

	public static void log(String tag, String message) {
		logWithTag(tag, message);
	}

	public static void logWithTag(String tag, String message) {
		if (enabled(LogLevel.INFO)) {
			// A null tag falls back to the shared TAG.
			Log.i(tag == null ? TAG : tag, String.valueOf(message));
		}
	}

	public static void logTagged(String tag, String message) {
		logWithTag(tag, message);
	}

	public static void write(String tag, String message) {
		logWithTag(tag, message);
	}

	public static void debug(String tag, String message) {
		if (enabled(LogLevel.DEBUG)) {
			Log.d(tag == null ? TAG : tag, String.valueOf(message));
		}
	}

	public static void error(String message) {
		if (enabled(LogLevel.ERROR)) {
			Log.e(TAG, String.valueOf(message));
		}
	}

	public static void logError(String message) {
		error(message);
	}

	public static void print(String message) {
		error(message);
	}
}
