/*
 * Supplies the cells of a month grid from a list of strings. The first seven positions are drawn
 * as a bold, non-clickable heading row. Every later position is drawn as a day cell: its style
 * marks whether it is the current date, and a badge shows the cached reminder count for that day.
 * setDates and setMonth must be called before the grid asks for views, because getCount reads the
 * list and getView uses the month and year that setMonth derives. Each getView call builds new
 * views and ignores convertView.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.reminders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BadgeView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import app.ui.AppUtils;
import app.state.AppConfig;
import app.style.CssAttributes;
import logging.Logger;
import reminderdata.ReminderCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class CalendarAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<String> dates;
	/**
	 * monthFormat reads the text given to setMonth, and yearFormat takes the year from it.
	 * dayFormat compares a cell's day with today. dateFormat builds the dd-MM-yyyy key passed to
	 * ReminderCache.countFor.
	 */
	private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM-yyyy");
	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MMM-yyyy");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
	private Date selectedDate;
	private String year;
	private int month;
	private AppUtils utils = new AppUtils();
	AppConfig appConfig;
	/**
	 * The AppConfig instance is assigned inside this initializer because field initializers run in
	 * declaration order, and the two style fields below read appConfig.styleSheet.
	 */
	CssAttributes monthStyle = (appConfig = AppConfig.getInstance()).styleSheet.getStyle("ReminderMonth");
	CssAttributes dayStyle = appConfig.styleSheet.getStyle("ReminderDay");
	CssAttributes todayStyle = appConfig.styleSheet.getStyle("ReminderToday");
	

	public CalendarAdapter(Context context){
		this.context = context;
	}

	/**
	 * Only the reference is stored, so later changes to the caller's list show up in getCount and
	 * getView.
	 */
	public void setDates(ArrayList<String> groupDates){
		dates = groupDates;
	}
	
	/**
	 * Expects MMM-yyyy text. month keeps the zero-based index from Date.getMonth, so the third
	 * month gives 2, and year keeps the four-digit year as a string.
	 */
	public void setMonth(String dateMonth){
		try {
			selectedDate = monthFormat.parse(dateMonth);
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
			
		}
		month = selectedDate.getMonth();
		year = yearFormat.format(selectedDate);
	}
	
	
	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int p) {
		return dates.get(p);
	}

	@Override
	public long getItemId(int arg0) {
		// Every item reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup prent) {
		RelativeLayout rootLayout = null;
		boolean isToday = false;
		utils.getRequestDate();
		Calendar cal = Calendar.getInstance();
		
		TextView date = new FCTextView(context, monthStyle);
		// Fixed pixel size for day cells; heading cells are widened to 155 below.
		date.setLayoutParams(new AbsListView.LayoutParams(110, 70));
		date.setText(dates.get(pos).toString());
		date.setGravity(Gravity.CENTER);
		date.setId(pos + 10);
		String currentDateString = null;
		
		// Positions 0 to 6 get a transparent 50-pixel container and bold text on a fixed blue
		// background. No date check or reminder lookup is done for them.
		if(pos < 7){
			rootLayout = new RelativeLayout(context);
			rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 50));
			rootLayout.setBackgroundColor(Color.TRANSPARENT);
			date.setLayoutParams(new AbsListView.LayoutParams(155, 70));
			date.setBackgroundColor(Color.parseColor("#0858ae"));
			date.setTypeface(null,Typeface.BOLD);
			date.setClickable(false);
		}else {
			// Only numeric cells are compared with today. The calendar is set to that day in the
			// selected month and year, and both sides are formatted as dd-MMM-yyyy, so the time of
			// day does not affect equality.
			if(utils.isNumeric(dates.get(pos).toString()) ) {
				cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates.get(pos).toString()));
				cal.set(Calendar.MONTH, month);
				cal.set(Calendar.YEAR, Integer.parseInt(year));
				String formatCalendarDate = dayFormat.format(cal.getTime());
				String formatCurrentDate = dayFormat.format(Calendar.getInstance().getTime());
				if(formatCalendarDate.equals(formatCurrentDate)){
					isToday = true;
				}
			}
			if(isToday){
				rootLayout = new FCRelativeLayout(context, todayStyle);
			}else{
				rootLayout = new FCRelativeLayout(context, dayStyle);
			}			
			rootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 60));
			date.setBackgroundColor(Color.TRANSPARENT);
			
			
			try {
				// Adding 1 turns the zero-based index into the month number, so index 2 becomes
				// "3". Parsing and reformatting then pads a cell "5" to the form 05-03-yyyy used
				// as the cache key.
				String mnth = String.valueOf(month + 1); 
				if(dates.get(pos).toString() != ""){
					Date stringDate = dateFormat.parse(dates.get(pos).toString() + "-" + mnth + "-" + year);
					currentDateString = dateFormat.format(stringDate);
				}
			} catch (ParseException e) {
				Logger.log(Log.getStackTraceString(e));
			}
			
			int count = ReminderCache.countFor(currentDateString);
			String reminders = String.valueOf(count);
			
			// The badge is added only for a positive count. The empty TextView is put into the
			// cell first and handed to BadgeView together with the cell layout.
			if(count > 0){
				TextView temp = new TextView(context);
				rootLayout.addView(temp);
				BadgeView bview = new BadgeView(context, temp, rootLayout);
				bview.setText(reminders);
				bview.setBadgePosition(2);
				bview.show();
			}
		}
		
		// Cells with empty text lose the background of the day or today style.
		if(date.getText().toString() == "") rootLayout.setBackgroundColor(Color.TRANSPARENT);			
		rootLayout.addView(date);
		
		return rootLayout;
	}
}
