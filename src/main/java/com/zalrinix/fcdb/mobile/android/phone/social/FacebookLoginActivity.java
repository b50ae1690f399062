/*
 * Runs the Facebook SDK login as a screen with no title bar. onCreate restores or creates the
 * active Session and opens it at once when a cached token was loaded; startLogin then opens it for
 * read with the configured permissions. SessionStateListener ends the screen on any state other
 * than OPENING, and for an open session finishWithResult copies the token into FacebookSession and
 * broadcasts "socialLoginBroadcast" within this package. The callback and FacebookSession's
 * receiver are attached in onStart and detached in onStop.
 */
package com.zalrinix.fcdb.mobile.android.phone.social;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;

import app.ui.AppUtils;

import social.FacebookSession;

public class FacebookLoginActivity extends Activity {

	private Session.StatusCallback sessionCallback;
	public Intent loginIntent;

	public FacebookLoginActivity() {
		super();
		sessionCallback = new SessionStateListener();
		loginIntent = new Intent("socialLoginBroadcast");
	}

	private class SessionStateListener implements Session.StatusCallback {

		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// A failed or closed login also ends the screen; finishWithResult then takes the plain
			// finish() path because the session is not open.
			if (state.name().equalsIgnoreCase("OPENING") == false) {
				finishWithResult();
			}
		}
	}

	private void startLogin() {
		Session session = Session.getActiveSession();
		String fbpermit = AppUtils.getParam(
				"PARAM.VALUE.SOCIAL.FACEBOOK.PERMISSIONS", this);
		// The parameter is a comma-separated list, so "a,b" gives the two permissions {"a","b"}.
		String[] permissions = fbpermit.split(",");
		// This request carries the configured permissions and is used by both open calls below.
		Session.OpenRequest newPermissionsRequest = new Session.OpenRequest(
				this);
		newPermissionsRequest.setPermissions(permissions);
		newPermissionsRequest.setCallback(sessionCallback);

		// A session that is neither opened nor closed is opened in place; otherwise a new one is
		// made active and opened.
		if (session.isOpened() == false && session.isClosed() == false) {
			session.openForRead(newPermissionsRequest);
		} else {
			session = new Session(this);
			Session.setActiveSession(session);
			session.openForRead(newPermissionsRequest);
		}
	}

	private void logoutIfNeeded() {
		Session session = Session.getActiveSession();
		if (session.isClosed() == false) {
			// Closing clears the SDK's stored token; the copy already placed in FacebookSession by
			// finishWithResult is kept.
			session.closeAndClearTokenInformation();
		}
	}

	private void finishWithResult() {
		Session session = Session.getActiveSession();
		// The token is copied and the broadcast sent before logoutIfNeeded runs, because the token
		// is read from the still-open session.
		if (session.isOpened()) {
			FacebookSession.setLoggedIn(true);
			FacebookSession.clearFriends();
			FacebookSession.setAccessToken(session.getAccessToken());
			// SocialFacebookManager.onReceive reads this extra and calls fetchFriends(true) when
			// it is true.
			loginIntent.putExtra("facebookLoggedIn", true);
			loginIntent.setPackage(getPackageName());
			sendBroadcast(loginIntent);
			logoutIfNeeded();
			super.finish();
		} else
			finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		// Passes the login result to the session so it can leave OPENING and fire sessionCallback.
		session.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {

		Toast.makeText(
				this,
				getResources().getIdentifier("facebookerror", "string",
						getPackageName()), Toast.LENGTH_LONG).show();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Session currentSession = Session.getActiveSession();

		FacebookSession.init(FacebookLoginActivity.this);

		if (currentSession == null) {
			if (savedInstanceState != null) {
				currentSession = Session.restoreSession(this, null,
						sessionCallback, savedInstanceState);
			}
			if (currentSession == null) {
				currentSession = new Session(this);
			}
			Session.setActiveSession(currentSession);

			// A session restored with a token is opened without a permission request; startLogin
			// still runs afterwards either way.
			if (currentSession.getState().equals(
					SessionState.CREATED_TOKEN_LOADED)) {
				currentSession
						.openForRead(new Session.OpenRequest(this)
								.setCallback(sessionCallback));
			}
		}
		startLogin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved here so that onCreate can rebuild it through Session.restoreSession after the
		// activity is recreated.
		Session.saveSession(Session.getActiveSession(), outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		Session session = Session.getActiveSession();
		// Paired with removeCallback and unregisterReceiver in onStop, so each start registers
		// exactly once.
		session.addCallback(sessionCallback);
		registerReceiver(FacebookSession.getReceiver(), new IntentFilter(
				"socialLoginBroadcast"));
	}

	@Override
	public void onStop() {
		super.onStop();
		Session session = Session.getActiveSession();
		session.removeCallback(sessionCallback);
		unregisterReceiver(FacebookSession.getReceiver());
	}
}
