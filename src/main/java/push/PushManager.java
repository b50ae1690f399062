/*
 * Builds a system notification from a payload. dispatch picks the activity class, copies the data
 * map into the intent extras, and wraps the intent in a PendingIntent. It then posts the
 * notification under a fresh id on the payload's channel, creating the channel first on API 26 and
 * later. Any exception is logged and the push is dropped.
 */
package push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Map;

import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.MainActivity;

import logging.Logger;

/**
 * Shows a received push as a notification; its tap opens the screen its fldRequestId names
 * (MainActivity with "requestid"), else the launcher screen (PARAM.VALUE.LAUNCHER.CLASS), with
 * the payload's data map (fldRequestId and params) as extras.
 */
public class PushManager {

	/**
	 * Created lazily; getInstance is synchronized so two threads cannot each create one.
	 */
	private static PushManager instance;

	/**
	 * Holds the last id handed out, so the first notification gets 1. The id is also the
	 * PendingIntent request code, which keeps each tap's extras separate.
	 */
	private int notificationId = 0;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void dispatch(PushPayload payload) {
		// A null payload, or one not marked to notify, shows nothing.
		if (payload == null || !payload.isNotify()) {
			return;
		}
		Context context = payload.getContext();
		try {
			// With a screen named, the tap opens it as the login does: MainActivity requests "requestid".
			Intent intent = new Intent(context, Class.forName(payload.getData() != null && payload.getData().containsKey("fldRequestId")
					? MainActivity.class.getName() : AppUtils.getParam("PARAM.VALUE.LAUNCHER.CLASS", context)));
			// The context need not be an activity, and starting an activity from outside one
			// requires NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (payload.getData() != null) {
				for (Map.Entry<String, String> entry : payload.getData().entrySet()) {
					intent.putExtra(entry.getKey(), entry.getValue());
				}
				// Set after the copy, so it is null when the map has no fldRequestId.
				intent.putExtra("requestid", payload.getData().get("fldRequestId"));
			}
			int id;
			synchronized (this) {
				// Incremented under the instance lock so concurrent dispatches never share an id.
				id = ++notificationId;
			}
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= 23) {
				// Marks the pending intent immutable on platforms that support the flag.
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, flags);

			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// On API 26+ a notification is posted only to an existing channel, so the channel is
			// created once, named after its id.
			if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(payload.getChannel()) == null) {
				manager.createNotificationChannel(new NotificationChannel(payload.getChannel(),
						payload.getChannel(), NotificationManager.IMPORTANCE_DEFAULT));
			}
			// Falls back to a platform icon when the app has none. BigTextStyle lets a long body
			// expand, and auto-cancel clears the notification when it is tapped.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, payload.getChannel())
					.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
							: android.R.drawable.stat_notify_chat)
					.setContentTitle(payload.getTitle())
					.setContentText(payload.getBody())
					.setStyle(new NotificationCompat.BigTextStyle().bigText(payload.getBody()))
					.setContentIntent(contentIntent)
					.setAutoCancel(true);
			manager.notify(id, builder.build());
		} catch (Exception e) {
			// This also catches a launcher class name that Class.forName cannot find.
			Logger.log(Log.getStackTraceString(e));
		}
	}
}
