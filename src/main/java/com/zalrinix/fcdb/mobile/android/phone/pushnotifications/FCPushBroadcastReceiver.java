/*
 * Retargets the incoming push intent at FCPushReceiverService in this package and starts that
 * service under a wake lock, which the service releases once it has handled the intent.
 */
package com.zalrinix.fcdb.mobile.android.phone.pushnotifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class FCPushBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(),
				FCPushReceiverService.class.getName());
		WakefulBroadcastReceiver.startWakefulService(context,
				(intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}
}
