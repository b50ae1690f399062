package com.google.android.gms.internal;

import android.util.Log;

/**
 * Stand-in for Play services' cast logger (minified as pm): formats the message and writes it to
 * android.util.Log under the given tag.
 */
public class pm {
	private final String tag;

	public pm(String tag) {
		this.tag = tag;
	}

	public final void b(String format, Object... args) {
		Log.d(tag, String.format(format, args));
	}

	public final void c(Throwable t, String format, Object... args) {
		Log.e(tag, String.format(format, args), t);
	}
}
