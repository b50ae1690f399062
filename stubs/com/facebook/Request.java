/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.Request (see SessionState for why the SDK is
 * not linked). No Graph server is reached: on an opened session "/me/friends" answers a fixed list of two
 * friends in the Graph shape {"data":[{"id","name","picture":{"data":{"url"}}}]}, other paths an empty
 * "data" list; without an opened session the raw response is null, as for a failed request. The callback
 * runs on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Request {
	private static final String FRIENDS = "{\"data\":["
			+ "{\"id\":\"100001\",\"name\":\"Friend One\",\"picture\":{\"data\":{\"url\":\"https://graph.facebook.com/100001/picture\"}}},"
			+ "{\"id\":\"100002\",\"name\":\"Friend Two\",\"picture\":{\"data\":{\"url\":\"https://graph.facebook.com/100002/picture\"}}}"
			+ "]}";

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public void executeAsync() {
		final String raw;
		if (session == null || !session.isOpened())
			raw = null;
		else if ("/me/friends".equals(graphPath))
			raw = FRIENDS;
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
