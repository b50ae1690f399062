package com.zalrinix.fcdb.mobile.android.phone.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.facebook.p_2;
import com.zalrinix.fcdb.mobile.android.phone.application.DialogueActivity;
import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;

import app.ui.AppUtils;
import app.ui.HttpClient;

import social.FacebookSession;
import fb.ImageFetcher;
import fb.WeekListAdapter;

import java.util.HashMap;

/**
 * Coordinates login, friend fetching and the data-ready broadcast; context, activity,
 * dataListener, broadcastIntent and handler must be set before use.
 */
public class SocialFacebookManager extends BroadcastReceiver implements
		WeekListAdapter {
	private ProgressDialog progressDialog;
	private Context context;
	private Activity activity;
	private ImageFetcher dataListener;
	private Intent broadcastIntent;
	Handler handler;

	@Override
	public void storeUserCredentials(HashMap data) {
	}

	/**
	 * Closes a session that is not in state J and clears every cached login and friend value.
	 */
	@Override
	public void onLoadComplete() {
		p_2 session = p_2.x();
		if (session.J() == false) {
			session.p();
		}
		dataListener.clearCache();
		FacebookSession.setLoggedIn(false);
		FacebookSession.setFetching(false);
		FacebookSession.setPendingRequest(false);
		FacebookSession.friendMaps.clear();
		FacebookSession.friendNames.clear();
		FacebookSession.friendIds.clear();
	}

	/**
	 * Both branches pass the same credentials; only when friend data exists is the ready broadcast
	 * sent first.
	 */
	public void dispatchToDialogue() {

		HashMap<String, String> credentials;
		WeekListAdapter formRowAdapter;
		if (FacebookSession.hasFriendData()) {

			FacebookSession.resetState();
			broadcastIntent.putExtra("FacebookDataReceivedStatus", true);
			broadcastIntent.setPackage(activity.getPackageName());
			activity.sendBroadcast(broadcastIntent);
			credentials = new HashMap<String, String>();
			credentials.put("username", FacebookSession.getUserName());
			credentials.put("userid", FacebookSession.getUserId());
			credentials.put("accesstoken", FacebookSession.getAccessToken());
			formRowAdapter = new DialogueActivity();
		} else {
			credentials = new HashMap<String, String>();
			credentials.put("username", FacebookSession.getUserName());
			credentials.put("userid", FacebookSession.getUserId());
			credentials.put("accesstoken", FacebookSession.getAccessToken());
			formRowAdapter = new DialogueActivity();
		}
		formRowAdapter.storeUserCredentials(credentials);
	}

	/**
	 * Unauthenticated users go to FacebookLoginActivity, whose broadcast comes back through
	 * onReceive; linked users skip fetching and go straight to the dialogue.
	 */
	public void checkLoginAndFetch(boolean status) {

		if (!FacebookSession.isAuthenticated()) {
			Intent intent = new Intent(activity, FacebookLoginActivity.class);
			activity.startActivity(intent);
			return;
		} else if (!FacebookSession.isLinked()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							activity,
							activity.getResources().getIdentifier(
									"facebookloggedInStatus", "string",
									activity.getPackageName()),
							Toast.LENGTH_LONG).show();
					FacebookSession.clearFriends();
					fetchFriends(status);
				}
			});

		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FacebookSession.clearFriends();
					Toast.makeText(
							activity,
							activity.getResources().getIdentifier(
									"socialfriendsstatus", "string",
									activity.getPackageName()),
							Toast.LENGTH_LONG).show();
					dispatchToDialogue();
				}
			});

		}
	}

	/**
	 * The query is a form string of configured name=value pairs plus the access token and the
	 * status flag, so the token is sent inside it.
	 */
	public void fetchFriends(boolean status) {
				
		final String query = AppUtils.getParam(
				"PARAM.NAME.SOCIAL.IDSOCIALREQUEST", activity)
				+ "="
				+ AppUtils.getParam("PARAM.VALUE.SOCIAL.IDSOCIALREQUEST",
						activity)
				+ "&"
				+ AppUtils.getParam("PARAM.NAME.SOCIAL.IDDEVICE", activity)
				+ "="
				+ AppUtils
						.getParam("PARAM.VALUE.SOCIAL.IDDEVICE", activity)
				+ "&"
				+ AppUtils.getParam("PARAM.NAME.SOCIAL.IDUSERAGENT", activity)
				+ "="
				+ AppUtils.getParam("PARAM.VALUE.SOCIAL.IDUSERAGENT", activity)
				+ "&"
				+ AppUtils.getParam("PARAM.NAME.SOCIAL.SOCIALTAG", activity)
				+ "="
				+ AppUtils
						.getParam("PARAM.VALUE.SOCIAL.SOCIALFBTAG", activity)
				+ "&"
				+

				AppUtils.getParam("PARAM.NAME.SOCIAL.ACCESSTOKEN", activity)
				+ "="
				+ FacebookSession.getAccessToken()
				+

				"&"
				+ AppUtils.getParam("PARAM.NAME.SOCIAL.REQUESTFORFRIENDS",
						activity) + "=" + status + "&" +

				AppUtils.getParam("PARAM.NAME.SOCIAL.PAGINATIONREQUEST",
						activity)
				+ "="
				+ AppUtils.getParam("PARAM.VALUE.SOCIAL.PAGINATIONREQUEST",
						activity);

		final Context ctx = activity;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient requestQueue = new HttpClient();
				Object result = requestQueue.request(query, ctx, true);
				// handleMessage is called directly, so the result is processed on this worker
				// thread, not the handler's thread.
				Message msg = handler.obtainMessage();
				msg.obj = result;
				handler.handleMessage(msg);
			}
		});
		t.start();
		// The priority is set after start, so it applies only once the thread is already running.
		t.setPriority(Thread.MAX_PRIORITY);
	}

	/**
	 * Does nothing once the activity has gone; an existing dialog leads to a session reset,
	 * otherwise one is created and stored.
	 */
	@Override
	public void onLoadFailed() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (progressDialog != null) {
			FacebookSession.resetState();
		} else {
			progressDialog = new ProgressDialog(context);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage(context.getString(R.id.email));
			FacebookSession.setProgressDialog(progressDialog);
		}
		Thread t;
		// The worker only posts back to the UI thread, passing true when friend data is already
		// held.
		if (FacebookSession.hasFriendData()) {
			t = new Thread(new Runnable() {
				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							checkLoginAndFetch(true);
						}
					});
				}
			});
		} else {
			t = new Thread(new Runnable() {
				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							checkLoginAndFetch(false);
						}
					});
				}
			});
		}
		t.start();
	}

	/**
	 * Starts a friend fetch only when the login broadcast reports success; a missing extras bundle
	 * would throw.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle data = intent.getExtras();
		boolean status = data.getBoolean("facebookLoggedIn");
		if (status) {
			fetchFriends(true);
		}
	}
}
