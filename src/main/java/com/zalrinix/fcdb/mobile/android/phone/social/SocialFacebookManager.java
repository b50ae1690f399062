/*
 * Drives the friend import for an activity. onLoadFailed prepares a progress dialog and calls
 * checkLoginAndFetch on the UI thread. That call opens FacebookLoginActivity when the user is not
 * authenticated, fetches friends when authenticated but not linked, and otherwise hands the stored
 * credentials to a DialogueActivity. fetchFriends sends a query built from configured parameters
 * on a new thread, and handler turns the reply into broadcasts. As a receiver, the login broadcast
 * with facebookLoggedIn true also starts fetchFriends(true).
 */
package com.zalrinix.fcdb.mobile.android.phone.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.facebook.Session;
import com.zalrinix.fcdb.mobile.android.phone.application.DialogueActivity;
import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;

import app.ui.AppUtils;
import app.ui.HttpClient;

import social.FacebookSession;
import app.image.ImageFetcher;
import social.SessionListener;

import java.util.HashMap;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Coordinates login, friend fetching and the data-ready broadcast; the constructor sets context,
 * activity, dataListener, broadcastIntent and handler.
 */
public class SocialFacebookManager extends BroadcastReceiver implements
		SessionListener {
	/**
	 * Created on the first onLoadFailed and registered with FacebookSession; later calls keep it
	 * and only reset FacebookSession state.
	 */
	private ProgressDialog progressDialog;
	private Context context;
	private Activity activity;
	private ImageFetcher dataListener;
	/**
	 * Shared template: dispatchToDialogue sets extras on it directly, while handler copies it for
	 * each broadcast and each copy sets its own status extra.
	 */
	private Intent broadcastIntent;
	Handler handler;

	/**
	 * The handler turns the bank's friends reply, {"id","name","data":[{"id","name","picture":{"data":
	 * {"url"}}}]}, into one "facebookBroadCastIntent" per friend (status false, name, id and picture
	 * URL) and a final one with status true; any other reply sends only the final one.
	 */
	public SocialFacebookManager(Activity activity, ImageFetcher imageFetcher) {
		this.activity = activity;
		this.context = activity;
		this.dataListener = imageFetcher;
		this.broadcastIntent = new Intent("facebookBroadCastIntent");
		this.handler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					// A null reply sends only the final broadcast.
					if (msg.obj != null) {
						JSONObject reply = msg.obj instanceof JSONObject ? (JSONObject) msg.obj
								: new JSONObject(msg.obj.toString());
						if (reply.has("id"))
							FacebookSession.setUser(reply.optString("name"), reply.getString("id"));
						JSONArray friends = reply.optJSONArray("data");
						for (int i = 0; friends != null && i < friends.length(); i++) {
							JSONObject friend = friends.getJSONObject(i);
							JSONObject picture = friend.optJSONObject("picture");
							// A friend without "picture" gets an empty URL; one whose picture
							// lacks "data" throws and skips the remaining rows.
							String url = picture == null ? "" : picture.getJSONObject("data").optString("url");
							Intent row = new Intent(broadcastIntent);
							row.putExtra("FacebookDataReceivedStatus", false);
							row.putExtra("facebookFriendsBundledData",
									new String[] { friend.optString("name"), friend.getString("id"), url });
							row.setPackage(SocialFacebookManager.this.activity.getPackageName());
							SocialFacebookManager.this.activity.sendBroadcast(row);
						}
					}
				} catch (Exception e) {
					Logger.log(Log.getStackTraceString(e));
				}
				// Sent after the loop even when parsing threw, so the receiver always gets a
				// status-true broadcast that completes the list.
				Intent done = new Intent(broadcastIntent);
				done.putExtra("FacebookDataReceivedStatus", true);
				done.setPackage(SocialFacebookManager.this.activity.getPackageName());
				SocialFacebookManager.this.activity.sendBroadcast(done);
			}
		};
	}

	/**
	 * Does nothing; dispatchToDialogue calls this method on a DialogueActivity rather than on this
	 * class.
	 */
	@Override
	public void storeUserCredentials(HashMap data) {
	}

	/**
	 * Closes a session that is not closed and clears every cached login and friend value.
	 */
	@Override
	public void onLoadComplete() {
		Session session = Session.getActiveSession();
		if (session.isClosed() == false) {
			session.closeAndClearTokenInformation();
		}
		dataListener.clearCache();
		FacebookSession.setLoggedIn(false);
		FacebookSession.setFetching(false);
		FacebookSession.setPendingRequest(false);
		FacebookSession.friendMaps.clear();
		FacebookSession.friendNames.clear();
		FacebookSession.friendIds.clear();
	}

	public void dispatchToDialogue() {

		HashMap<String, String> credentials;
		SessionListener formRowAdapter;
		// Both branches pass the same username, user id and access token to a new
		// DialogueActivity; only when friend data exists is state reset and a status-true
		// broadcast sent first.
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

	public void checkLoginAndFetch(boolean status) {

		// An unauthenticated user gets FacebookLoginActivity and this call returns, leaving the
		// fetch to the login broadcast. An authenticated but unlinked user has friends cleared and
		// fetched. A linked user has friends cleared and credentials dispatched.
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

	public void fetchFriends(boolean status) {
				
		// The query is name=value pairs joined by "&", with each name and most values read from
		// configuration. The access token comes from FacebookSession, and with status true the
		// friends pair ends in "=true".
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
				Object result = requestQueue.sendRequest(query, ctx);
				Message msg = handler.obtainMessage();
				msg.obj = result;
				// handleMessage is called directly, so the handler's parsing and broadcasts run on
				// this worker thread rather than on the main looper.
				handler.handleMessage(msg);
			}
		});
		t.start();
		t.setPriority(Thread.MAX_PRIORITY);
	}

	@Override
	public void onLoadFailed() {
		// Nothing starts once the activity is gone or finishing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (progressDialog != null) {
			FacebookSession.resetState();
		} else {
			progressDialog = new ProgressDialog(context);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage(context.getString(R.string.facebookprogress));
			FacebookSession.setProgressDialog(progressDialog);
		}
		Thread t;
		// The two threads differ only in the flag: with friend data they call
		// checkLoginAndFetch(true), otherwise false, and either way the call runs on the UI
		// thread.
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

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle data = intent.getExtras();
		// Only a true facebookLoggedIn value fetches friends, always with the friends flag set to
		// true.
		boolean status = data.getBoolean("facebookLoggedIn");
		if (status) {
			fetchFriends(true);
		}
	}
}
