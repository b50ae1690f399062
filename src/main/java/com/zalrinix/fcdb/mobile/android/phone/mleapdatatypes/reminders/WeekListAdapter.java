/*
 * Feeds the week view's date column. setDates swaps in the list of dd-MM-yyyy strings and redraws,
 * and getView turns each string into a white, centred row of a set height showing the weekday
 * abbreviation and the day of the month.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.reminders;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.ui.AppUtils;
import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The date column of the week view: one row per date of the week, as tall as a day row of Week;
 * its items are the dd-MM-yyyy date strings.
 */
class WeekListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> dates = new ArrayList<String>();
	private AppUtils appUtils = new AppUtils();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
	private SimpleDateFormat rowFormat = new SimpleDateFormat("EEE dd");

	public WeekListAdapter(Context context) {
		this.context = context;
	}

	public void setDates(ArrayList<String> dates) {
		this.dates = dates;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list from setDates shows no rows instead of failing.
		return dates == null ? 0 : dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row only when it is a TextView. The layout and style are set again
		// either way.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				appUtils.percentOfHeight(9)));
		row.setGravity(Gravity.CENTER);
		row.setTextColor(Color.WHITE);
		String date = dates.get(position);
		try {
			// Parses with the dd-MM-yyyy pattern and formats as EEE dd in the default locale. A
			// string that does not parse is shown unchanged.
			row.setText(rowFormat.format(dateFormat.parse(date)));
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
			row.setText(date);
		}
		return row;
	}
}
