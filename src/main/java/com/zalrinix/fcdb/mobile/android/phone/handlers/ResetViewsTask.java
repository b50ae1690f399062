/*
 * Runs on the UI thread and resets each comma-separated field named in the second part of a
 * "clear@f1,f2}" entry. Each name has its '}' suffix stripped, and the view is found through the
 * activity held by the ClearFieldTask.
 */
package com.zalrinix.fcdb.mobile.android.phone.handlers;

import android.view.View;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

import java.util.HashMap;

import app.ui.AppUtils;

class ResetViewsTask implements Runnable {
	final String[] parts;
	final ClearFieldTask task;
	ResetViewsTask(ClearFieldTask clearFieldTask, String[] fieldPairs) {
		this.task=clearFieldTask;
		this.parts=fieldPairs;
	}
	@Override
	public void run() {
		String fieldName = parts[1];
		String[] fieldNames = fieldName.split(",");
		int length = fieldNames.length;
		for (int j = 0; j < length; j++) {
			fieldName = fieldNames[j];
			if (fieldName.contains("}")) {
				fieldName = fieldName.split("\\}")[0];
			}
			View v = AppUtils.findViewByTag(fieldName, task.activity);
			// Views that are missing or whose tag is not a HashMap are skipped. Views that pass
			// this check must hold a data type under "MleapDataType".
			if (v != null && v.getTag() instanceof HashMap<?, ?>) {
				((MleapDataTypeAbstract) ((HashMap<?, ?>) v.getTag()).get("MleapDataType")).resetView();
			}
		}
	}
}
