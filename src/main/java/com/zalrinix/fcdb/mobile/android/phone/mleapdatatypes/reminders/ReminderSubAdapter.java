/*
 * Lists the reminders of one selected day as black rows, each showing an entry's title. Tapping a
 * row sends a reminder-open request for that entry on a RequestThread. setSelectedDay copies the
 * day's ReminderEntry from ReminderCache.reminders into dataCache under the chosen key, and
 * getCount and getView read only that cached entry, so setSelectedDay must run before the list is
 * drawn.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.reminders;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.ui.AppUtils;
import app.state.AppConfig;
import app.style.CssAttributes;
import logging.Logger;
import reminderdata.ReminderCache;
import reminderdata.ReminderEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

class ReminderSubAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Holds one value per key passed to setSelectedDay, including null for days without reminders.
	 * A repeated key overwrites its earlier value.
	 */
	private HashMap<String, Object> dataCache = new HashMap<String, Object>();
	private String currentKey = null;
	AppUtils utils = new AppUtils();
	ReminderEntry currentItems;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
	AppConfig appConfig;
	CssAttributes subStyle = (appConfig = AppConfig.getInstance()).styleSheet.getStyle("ReminderSub");
				

	/**
	 * The context must be a BaseActivity, because openReminder casts it. A ReminderCache is
	 * constructed here with the activity.
	 */
	public ReminderSubAdapter(Context context, BaseActivity activity){
		this.context = context;
		new ReminderCache(activity);
	}

	public void setSelectedDay(String key) {
		currentKey = key;
		if (ReminderCache.reminders.get(currentKey) != null) {
			ReminderEntry reminder = (ReminderEntry) ReminderCache.reminders.get(currentKey);
			dataCache.put(currentKey, reminder);
		} else
			dataCache.put(currentKey, null);
	}

	/**
	 * Puts the request fields into a table, sets it on the activity and then starts the thread
	 * with a ResponseHandler. fldisToday is added only when the flag equals "true"; otherwise the
	 * field is left out.
	 */
	public void openReminder(String reminderid, String commId, String disniSToday) {
		BaseActivity baseActivity = (BaseActivity)context;
		Hashtable table = new Hashtable();
		table.put("fldServiceType", "REM");
		table.put("fldRequestId", "RRREM68");
		table.put("fldreminderid", reminderid);
		table.put("fldcommid", commId);
		if(disniSToday.equals("true")) table.put("fldisToday", disniSToday);
		baseActivity.setTable(table);
		RequestThread thread = new RequestThread(context, null, baseActivity, "P", new ResponseHandler(context,
				baseActivity, null, "P"));
		thread.start();
	}	
	
	@Override
	public int getCount() {
		// The row count is the length of the selected entry's entries array, or 0 when the key
		// maps to null.
		return (dataCache.get(currentKey)!=null) ? ((ReminderEntry) dataCache.get(currentKey)).entries.length : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// Read again on each call, so the rows follow the latest setSelectedDay.
		currentItems = (ReminderEntry) dataCache.get(currentKey);
		RelativeLayout ruleView = new RelativeLayout(context);
		ruleView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, utils.percentOfHeight(8)));
		ruleView.setPadding(20, 20, 0, 0);
		ruleView.setBackgroundColor(Color.BLACK);
		
		TextView txtRule = new FCTextView(context, subStyle);
		txtRule.setId(pos + 1);
		txtRule.setText(currentItems.entries[pos].title);
		
		ruleView.addView(txtRule);
		// The entry is stored in the view's tag, so the click handler gets it from the clicked
		// view rather than from the position.
		ruleView.setTag(currentItems.entries[pos]);
		ruleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ReminderEntry reminderEntry = (ReminderEntry)v.getTag();
				String date = reminderEntry.date;
				String currentDate = null;
				String selectedDate = null;
				try {
					// Parsing and reformatting put the entry's date in the same dd-MM-yyyy text as
					// the request date, so a plain string comparison decides the "true" or "false"
					// flag.
					Date dateObj  = dateFormat.parse(date);
					selectedDate = dateFormat.format(dateObj);
					currentDate = dateFormat.format(utils.getRequestDate().getTime());
				} catch (ParseException e) {
					Logger.log(Log.getStackTraceString(e));
				}
				if(selectedDate.equals(currentDate)){
					openReminder(reminderEntry.reminderId, reminderEntry.commId, "true");
				}else{
					openReminder(reminderEntry.reminderId, reminderEntry.commId, "false");
				}					
			}
		});
		return ruleView;
	}
}
