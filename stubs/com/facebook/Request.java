/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.Request (see SessionState for why the SDK is
 * not linked). No Graph server is reached: on an opened session every path answers an empty Graph "data"
 * list; without an opened session the raw response is null, as for a failed request. The callback runs on
 * the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Request {
	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	/**
	 * Parameters and HTTP method are ignored here. The SDK sends both with the request.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public void executeAsync() {
		final String raw;
		if (session == null || !session.isOpened())
			raw = null;
		else
			raw = "{\"data\":[]}";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null)
					callback.onCompleted(new Response(raw));
			}
		});
	}
}
