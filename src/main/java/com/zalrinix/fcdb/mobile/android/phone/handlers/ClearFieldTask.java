/*
 * Runs on its own thread for Behaviour.clearField: it waits about one second, then posts a
 * ResetViewsTask to the activity's UI thread for each ';' entry whose first '@' part is "clear".
 * Other entries are ignored.
 */
package com.zalrinix.fcdb.mobile.android.phone.handlers;

import android.util.Log;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import logging.Logger;

class ClearFieldTask implements Runnable {
	final String args;
	final BaseActivity activity;
	ClearFieldTask(Behaviour b1, String msg, BaseActivity activity) {
		this.args=msg;
		this.activity=activity;
	}
	@Override
	public void run() {
		String[] triggerValues = args.split(";");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			Logger.log(Log.getStackTraceString(e));
		}
		for (int i = 0; i < triggerValues.length; i++) {
			String str = triggerValues[i];
			String[] fieldPairs = str.split("@");
			if("clear".equals(fieldPairs[0])){
				activity.runOnUiThread(new ResetViewsTask(this,fieldPairs));
			}
		}
	}
}
