package com.zalrinix.fcdb.mobile.android.phone.social;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.facebook.p_2;
import com.facebook.r_2;

import app.ui.AppUtils;

import social.FacebookSession;

import login.LogBehavior;
import login.SessionState;

/**
 * Runs the login flow and, once the session opens, broadcasts "socialLoginBroadcast" with
 * facebookLoggedIn set so listeners can fetch friends.
 */
public class FacebookLoginActivity extends Activity {

	private p_2.i_2 sessionCallback;
	public Intent loginIntent;

	public FacebookLoginActivity() {
		super();
		sessionCallback = new SessionStateListener();
		loginIntent = new Intent("socialLoginBroadcast");
	}

	private class SessionStateListener implements p_2.i_2 {

		@Override
		public void a(p_2 session, SessionState state,
				Exception exception) {
			// Every state other than OPENING ends the activity, so both success and failure close
			// it.
			if (state.name().equalsIgnoreCase("OPENING") == false) {
				finishWithResult();
			}
		}
	}

	private void startLogin() {
		p_2 session = p_2.x();
		String fbpermit = AppUtils.getParam(
				"PARMA.VALUE.SOCIAL.FACEBOOK.PERMISSIONS", this);
		String[] permissions = fbpermit.split(",");
		// This request is built with permissions but never passed to the session; the open calls
		// below use fresh requests.
		p_2.g_2 newPermissionsRequest = new p_2.g_2(
				this);
		newPermissionsRequest.y(permissions);

		// A session that is neither in state K nor J is opened in place; otherwise a new one is
		// opened through the static helper.
		if (session.K() == false && session.J() == false) {
			session.U(new p_2.g_2(this).u(sessionCallback));
		} else {
			p_2.Q(this, true, sessionCallback);
		}
	}

	private void logoutIfNeeded() {
		p_2 session = p_2.x();
		if (session.J() == false) {
			session.p();
		}
	}

	/**
	 * The broadcast is restricted to this package so only the app's own receivers get the login
	 * result.
	 */
	private void finishWithResult() {
		p_2 session = p_2.x();
		if (session.K()) {
			FacebookSession.setLoggedIn(true);
			FacebookSession.clearFriends();
			FacebookSession.setAccessToken(session.w());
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
		p_2 session = p_2.x();
		// Forwards the login result to the session; without it the flow never leaves OPENING.
		session.O(this, requestCode, resultCode, data);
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
		r_2.a(LogBehavior.INCLUDE_ACCESS_TOKENS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		p_2 currentSession = p_2.x();

		FacebookSession.init(FacebookLoginActivity.this);

		// Restores a saved session when one exists, otherwise creates one, and makes it current
		// before startLogin reads it.
		if (currentSession == null) {
			if (savedInstanceState != null) {
				currentSession = p_2.Z(this, null,
						sessionCallback, savedInstanceState);
			}
			if (currentSession == null) {
				currentSession = new p_2(this);
			}
			p_2.d0(currentSession);

			// A cached token is opened straight away without showing the login UI.
			if (currentSession.D().equals(
					SessionState.CREATED_TOKEN_LOADED)) {
				currentSession
						.U(new p_2.g_2(this)
								.u(sessionCallback));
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
		// Persists the session so onCreate can restore it after the activity is recreated.
		p_2.b0(p_2.x(), outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		p_2 session = p_2.x();
		// The callback and receiver are registered only between onStart and onStop, matching the
		// removals there.
		session.j(sessionCallback);
		registerReceiver(FacebookSession.getReceiver(), new IntentFilter(
				"socialLoginBroadcast"));
	}

	@Override
	public void onStop() {
		super.onStop();
		p_2 session = p_2.x();
		session.X(sessionCallback);
		unregisterReceiver(FacebookSession.getReceiver());
	}
}
