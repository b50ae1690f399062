package app.client;

import android.text.TextUtils;

/**
 * Stand-in for Play services' Preconditions (the files import it as CastUtils, Preconditions and
 * common.Checks).
 */
public final class CastUtils {

	private CastUtils() {
	}

	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException("null reference");
		}
		return reference;
	}

	public static <T> T checkNotNull(T reference, Object message) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(message));
		}
		return reference;
	}

	public static void checkState(boolean expression, Object message) {
		if (!expression) {
			throw new IllegalStateException(String.valueOf(message));
		}
	}

	public static String checkNotEmpty(String string) {
		if (TextUtils.isEmpty(string)) {
			throw new IllegalArgumentException("Given String is empty or null");
		}
		return string;
	}
}
