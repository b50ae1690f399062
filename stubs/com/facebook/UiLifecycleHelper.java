/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.UiLifecycleHelper (see SessionState for why
 * the SDK is not linked): it makes sure an (unopened) active session exists from onCreate on, and keeps
 * the activity's status callback on it while the activity is resumed.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = Session.restoreSession(activity, null, callback, savedInstanceState);
			if (session == null)
				session = new Session(activity);
			Session.setActiveSession(session);
		}
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		if (session != null)
			session.addCallback(callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null)
			session.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onPause() {
		Session session = Session.getActiveSession();
		if (session != null)
			session.removeCallback(callback);
	}

	public void onDestroy() {
	}
}
