package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TreeMap;

import logging.Logger;
import app.style.CssAttributes;
import app.ui.AppUtils;
import app.ui.listeners.WheelValueListener;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.InputType;

/**
 * Date entry with day, month and year wheels, in the order of PARAM.VALUE.DATEFORMAT (default
 * "dd-MM-yyyy"), which also formats the date text. commitDate stores the shown date in the field
 * values, as do setDateValue and every turn of a wheel; restoreDate turns the wheels (and so the field
 * value) back to the last committed date.
 */
public class FCScrollDatePicker extends FCDatePicker {

	private static final int FIRST_YEAR = 1900;
	private static final int YEARS_AHEAD = 50;

	private SimpleDateFormat format;
	private FCWheelView dayWheel;
	private FCWheelView monthWheel;
	private FCWheelView yearWheel;
	private String committedDate;

	public FCScrollDatePicker(Context context, InputType owner, String label, String type, String fieldName, Hashtable fieldValues) {
		super(context, type, fieldName, fieldValues);
		String pattern = AppUtils.getParam("PARAM.VALUE.DATEFORMAT", context);
		// Non-lenient parsing rejects impossible dates such as 31-02 rather than rolling them into
		// the next month, so setDateValue logs them.
		format = new SimpleDateFormat(AppUtils.isBlank(pattern) ? "dd-MM-yyyy" : pattern);
		format.setLenient(false);
		FCRelativeLayoutParams layoutParams = new FCRelativeLayoutParams(owner.width, owner.height);
		layoutParams.setMargins(owner.positionX, owner.positionY, owner.offsetX, owner.offsetY);
		setLayoutParams(layoutParams);
		setContentDescription(label);
		CssAttributes attributes = owner.dimensions;
		setPadding(attributes.paddingLeft, attributes.paddingTop, attributes.paddingRight, attributes.paddingBottom);

		dayWheel = new FCWheelView(context, attributes);
		monthWheel = new FCWheelView(context, attributes);
		// getShortMonths gives 13 entries, the last for a thirteenth month; keeping 12 makes the
		// wheel index equal to Calendar.MONTH.
		monthWheel.setItems(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
		yearWheel = new FCWheelView(context, attributes);
		// One entry from FIRST_YEAR to this year plus YEARS_AHEAD; the index is year minus
		// FIRST_YEAR, so 1950 sits at index 50.
		String[] years = new String[Calendar.getInstance().get(Calendar.YEAR) + YEARS_AHEAD - FIRST_YEAR + 1];
		for (int i = 0; i < years.length; i++)
			years[i] = Integer.toString(FIRST_YEAR + i);
		yearWheel.setItems(years);

		// Wheels in the order their fields appear in the pattern.
		String order = format.toPattern();
		TreeMap<Integer, FCWheelView> wheels = new TreeMap<Integer, FCWheelView>();
		// A letter missing from the pattern gives key -1 and puts that wheel first; two missing
		// letters share -1 and the later put replaces the earlier wheel.
		wheels.put(order.indexOf('d'), dayWheel);
		wheels.put(order.indexOf('M'), monthWheel);
		wheels.put(order.indexOf('y'), yearWheel);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (FCWheelView wheel : wheels.values())
			row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The days offered follow the month and year.
		WheelValueListener daysOfMonth = new WheelValueListener() {
			@Override
			public void onValueChanged(FCWheelView wheelView, int oldValue, int newValue) {
				updateDays();
			}
		};
		monthWheel.addValueListener(daysOfMonth);
		yearWheel.addValueListener(daysOfMonth);
		// Starts on today; shownDate is not registered yet, so this does not write the field
		// values.
		setDate(Calendar.getInstance());
		// From here on the shown date goes into the field values as the wheels turn.
		WheelValueListener shownDate = new WheelValueListener() {
			@Override
			public void onValueChanged(FCWheelView wheelView, int oldValue, int newValue) {
				setdateString(getDateString());
			}
		};
		// Added after daysOfMonth, so on a month or year turn the day list and any shortened day
		// are updated before the date is written.
		dayWheel.addValueListener(shownDate);
		monthWheel.addValueListener(shownDate);
		yearWheel.addValueListener(shownDate);
	}

	private void setDate(Calendar date) {
		// Year and month first, then the day list, so day 31 is not cut to the previous month's
		// length before it is set.
		yearWheel.setCurrentItem(date.get(Calendar.YEAR) - FIRST_YEAR);
		monthWheel.setCurrentItem(date.get(Calendar.MONTH));
		updateDays();
		dayWheel.setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
	}

	private void updateDays() {
		Calendar month = Calendar.getInstance();
		month.clear();
		// Cleared and set to the 1st so getActualMaximum gives this month's length: February 2000
		// gives 29.
		month.set(FIRST_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		String[] days = new String[month.getActualMaximum(Calendar.DAY_OF_MONTH)];
		for (int i = 0; i < days.length; i++)
			days[i] = Integer.toString(i + 1);
		dayWheel.setItems(days);
	}

	/**
	 * Shows the date given as text in the date format; text that does not parse is logged and
	 * leaves the wheels as they are.
	 */
	public void setDateValue(String value) {
		try {
			Calendar date = Calendar.getInstance();
			date.setTime(format.parse(value));
			setDate(date);
			// Written here as well, because setCurrentItem notifies only on change and an
			// unchanged date would not reach the field values.
			setdateString(getDateString());
		} catch (ParseException e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}

	/**
	 * The shown date in the date format.
	 */
	public String getDateString() {
		Calendar date = Calendar.getInstance();
		// Cleared so the time-of-day fields are zero and only the wheel values are formatted.
		date.clear();
		date.set(FIRST_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1);
		return format.format(date.getTime());
	}

	/**
	 * Remembers the shown date for restoreDate and writes it to the field values.
	 */
	public void commitDate() {
		committedDate = getDateString();
		setdateString(committedDate);
	}

	public void restoreDate() {
		// Before any commit there is nothing to restore.
		if (committedDate != null)
			setDateValue(committedDate);
	}
}
