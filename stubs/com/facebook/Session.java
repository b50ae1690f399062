/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.Session (see SessionState for why the SDK is
 * not linked). No sign-in service is rebuilt: a session stays CREATED (unopened) or CLOSED unless the app
 * opens it; opening goes OPENING -> OPENED at once with a fixed access token. Callbacks are posted to the
 * main thread, one per state change, as the SDK does.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
	/** The token an opened stand-in session carries. */
	public static final String STAND_IN_ACCESS_TOKEN = "STANDIN-FACEBOOK-ACCESS-TOKEN";
	private static final String SAVED_STATE = "com.facebook.Session.state";
	private static final String SAVED_TOKEN = "com.facebook.Session.token";

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SessionState state = SessionState.CREATED;
	private String accessToken;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;
		private String[] permissions;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(String... permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/** A session saved by saveSession into this bundle, or null. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback,
			Bundle bundle) {
		if (bundle == null || bundle.getString(SAVED_STATE) == null)
			return null;
		Session session = new Session(context);
		session.state = SessionState.valueOf(bundle.getString(SAVED_STATE));
		session.accessToken = bundle.getString(SAVED_TOKEN);
		session.addCallback(callback);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putString(SAVED_STATE, session.state.name());
			bundle.putString(SAVED_TOKEN, session.accessToken);
		}
	}

	/**
	 * Opens at once with the fixed token and ignores the requested permissions. The SDK shows a
	 * login UI and opens only once the user agrees.
	 */
	public void openForRead(OpenRequest request) {
		if (request != null)
			addCallback(request.callback);
		setState(SessionState.OPENING);
		accessToken = STAND_IN_ACCESS_TOKEN;
		setState(SessionState.OPENED);
	}

	/**
	 * Always false here. The SDK handles its own login result and then returns true.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void close() {
		if (!state.isClosed())
			setState(state.isOpened() ? SessionState.CLOSED : SessionState.CLOSED_LOGIN_FAILED);
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		close();
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void setState(final SessionState newState) {
		state = newState;
		final List<StatusCallback> targets = new ArrayList<StatusCallback>(callbacks);
		handler.post(new Runnable() {
			public void run() {
				for (StatusCallback callback : targets)
					callback.call(Session.this, newState, null);
			}
		});
	}
}
