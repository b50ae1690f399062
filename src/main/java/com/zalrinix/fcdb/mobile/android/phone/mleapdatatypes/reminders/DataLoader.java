package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.reminders;

import android.content.Context;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import app.restore.RequestThread;
import app.restore.ResponseHandler;

import java.util.Hashtable;

/**
 * Opens one day of the reminders calendar (a date of the week view) on the server: the request
 * that opens the add form (RRREM62), with the day in flddate, answered by a screen (actid "P").
 * The context must be the screen's BaseActivity.
 */
class DataLoader {

	private Context context;

	public DataLoader(Context context) {
		this.context = context;
	}

	/** @param date dd-MM-yyyy */
	public void load(String date) {
		// The context has to be a BaseActivity, or this cast throws.
		BaseActivity baseActivity = (BaseActivity) context;
		Hashtable table = new Hashtable();
		table.put("fldServiceType", "REM");
		table.put("fldRequestId", "RRREM62");
		table.put("flddate", date);
		// The request table goes onto the activity before the request thread starts.
		baseActivity.setTable(table);
		new RequestThread(context, null, baseActivity, "P",
				new ResponseHandler(context, baseActivity, null, "P")).start();
	}
}
