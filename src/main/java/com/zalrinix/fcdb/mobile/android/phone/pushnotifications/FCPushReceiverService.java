/*
 * Handles push intents one at a time on the IntentService worker thread. onHandleIntent asks
 * MessageRouter for the message type. Only a "gcm" message with non-empty extras is turned into a
 * PushPayload by createPushPayload and handed to PushManager. Every path ends by releasing the
 * wake lock that FCPushBroadcastReceiver took.
 */
package com.zalrinix.fcdb.mobile.android.phone.pushnotifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.AppUtils;

import messaging.MessageRouter;

import logging.Logger;

import push.PushManager;
import push.PushPayload;

public class FCPushReceiverService extends IntentService {

	private JSONObject jsonRoot;
	private JSONObject dataObject;

	public FCPushReceiverService() {
		super("FCPushReceiverService");
	}

	/**
	 * Parses the JSON string in the "FCDB" extra. For
	 * {"aps":{"alert":{"body":"Hi"}},"data":{"fldRequestId":"9","params":{"k":"v"}}} the body is
	 * "Hi", the data is {fldRequestId=9, k=v} and notify is true.
	 */
	private PushPayload createPushPayload(Bundle data, Context context) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		PushPayload payload = new PushPayload(context);
		String l_alertTitle = "";
		String empty = "";

		try {
			jsonRoot = new JSONObject(data.getString("FCDB", "{}"));
			l_alertTitle = jsonRoot.getJSONObject("aps")
					.getJSONObject("alert").getString("body");

			dataObject = jsonRoot.getJSONObject("data");

			AppUtils.isBlank(dataObject.getString("fldRequestId"));
			params.put("fldRequestId",
					dataObject.getString("fldRequestId"));
			JSONObject paramsObject = dataObject
					.getJSONObject("params");
			Iterator<?> keys = paramsObject.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// A params key named fldRequestId replaces the request id put above.
				params.put(key, paramsObject.getString(key));
			}
			payload.setNotify(true);
			payload.setData(params);

		} catch (JSONException e) {
			// A missing key stops parsing at that point, so the body may be set while notify and
			// data are not; with the "{}" default the body stays empty.
			Logger.log(Log.getStackTraceString(e));
		}
		// The title is always empty and the channel always "app_launcher", whether or not parsing
		// succeeded.
		payload.setTitle(empty.toString());
		payload.setBody(l_alertTitle);
		payload.setChannel("app_launcher");
		return payload;
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Context context = getApplicationContext();

		Bundle data = intent.getExtras();
		MessageRouter messageTypeResolver = MessageRouter
				.getInstance(this);
		String messageType = messageTypeResolver.getMessageType(intent);

		// getExtras can be null; such an intent is passed over and the wake lock still released.
		if (data != null && !data.isEmpty()) {
			if ("send_error".equals(messageType)) {
			} else if ("deleted_messages".equals(messageType)) {
			} else {
				if ("gcm".equals(messageType)) {
					PushManager.getInstance().dispatch(
							createPushPayload(data, context));
				}
			}
		}
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}
}
