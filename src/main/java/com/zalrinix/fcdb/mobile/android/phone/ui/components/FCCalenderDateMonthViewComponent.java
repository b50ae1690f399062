/*
 * Shows one month at a time as a grid of day buttons, with previous and next arrows and a
 * month-year label, and writes the picked day into a shared Hashtable under a field name. The
 * outer view parses the starting date, works out the range end with computeEndDate, and then
 * builds a GridCellAdapter. The adapter's printMonth reads the outer display fields and range
 * dates and encodes every grid slot as a "day-style-monthName-year" string. getView turns each
 * string into a styled button, and a click on a selectable day stores "day-month-year". The arrow
 * clicks change the outer month fields and call refreshGrid, which builds a fresh adapter from
 * them.
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.style.CssAttributes;
import logging.Logger;
import app.resources2.ResourceIds;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Listens to the previous and next arrow images; clicks on day buttons go to the adapter instead.
 */
public class FCCalenderDateMonthViewComponent extends RelativeLayout implements
		OnClickListener {
	/**
	 * monthsDiff and yearsDiff are filled by computeEndDate; yearsDiff scales the end month into
	 * endAbsoluteMonth.
	 */
	private int monthsDiff, yearsDiff;
	/**
	 * todayDayOfMonth is written by the adapter constructor from the device clock;
	 * endAbsoluteMonth is the end month counted on from startMonth's year, so it can exceed 12.
	 */
	private int todayDayOfMonth,
			endAbsoluteMonth;
	private int daysDiff;
	
	/**
	 * Holds one encoded string per grid slot in week rows starting on Sunday, and also handles
	 * clicks on the day buttons it inflates.
	 */
	public class GridCellAdapter extends BaseAdapter implements OnClickListener {
		private final Context context;

		// Each cell is encoded as "day-style-monthName-year"
		private final List<String> cells;

		private int daysInMonth;
		private View prevButtonView, nextButtonView;
		private Button cellButton;
		private final String[] monthNames = { "January", "February", "March",
				"April", "May", "June", "July", "August", "September",
				"October", "November", "December" };

		/**
		 * February is listed with 28 days; printMonth adds the leap day for February or for the
		 * March grid's leading cells.
		 */
		private final int[] daysPerMonth = { 31, 28, 31, 30, 31, 30, 31, 31,
				30, 31, 30, 31 };

		/**
		 * Cells come from the outer displayMonth, displayYear, initialDate and endDate, so those
		 * must be set before an adapter is constructed; the month and year arguments only appear
		 * in the log.
		 */
		public GridCellAdapter(Context context, int datetextViewResourceId,
				int day, int month, int year, View prevButtonView,
				View nextButtonView) {
			this.context = context;
			cells = new ArrayList<String>();
			Logger.log("GridCellAdapter", "==> Passed in Date FOR Month: "
					+ month + " " + "Year: " + year);
			Calendar calendar = Calendar.getInstance();
			// Stores today's day of month and day of week in outer fields, whatever month is being
			// displayed.
			setCurrentDayOfMonth(calendar.get(Calendar.DATE));
			setCurrentDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
			Logger.log("GridCellAdapter", "New Calendar:= "
					+ calendar.getTime().toString());
			Logger.log("GridCellAdapter", "CurrentDayOfWeek :"
					+ getCurrentDayOfWeek());
			Logger.log("GridCellAdapter", "CurrentDayOfMonth :"
					+ getCurrentDayOfMonth());
			this.prevButtonView = prevButtonView;
			this.nextButtonView = nextButtonView;
			// The whole cell list is built here, once per adapter; month changes make a new
			// adapter rather than refilling this one.
			printMonth(initialDate, endDate);
		}

		private String getMonthName(final int month) {
			return monthNames[month];
		}

		private int getDaysInMonth(final int month) {
			return daysPerMonth[month];
		}

		private void printMonth(final Date startDate, Date endDate) {
			Logger.log("GridCellAdapter", "==> printMonth: mm: " + displayMonth
					+ " " + "yy: " + displayYear);
			int trailingSpaces = 0;
			int daysInPreviousMonth;
			int nextMonth = 0, displayNextYear = displayYear;
			int previousMonth = 11, displayPreviousYear = displayYear;
			// Zero-based index for the arrays; this local hides the outer currentMonth field,
			// which is why later code names the outer one with
			// FCCalenderDateMonthViewComponent.this.
			int currentMonth = displayMonth - 1;
			getMonthName(currentMonth);
			daysInMonth = getDaysInMonth(currentMonth);

			GregorianCalendar cal = new GregorianCalendar(displayYear,
					currentMonth, 1);
			// The adjacent months wrap around the year: December's next month is January of
			// displayYear + 1, and January's previous month is December of displayYear - 1.
			if (currentMonth == 11) {
				previousMonth = currentMonth - 1;
				daysInPreviousMonth = getDaysInMonth(previousMonth);
				displayPreviousYear = displayYear;
				displayNextYear = displayYear + 1;
				nextMonth = 0;
			} else if (currentMonth == 0) {
				previousMonth = 11;
				displayPreviousYear = displayYear - 1;
				displayNextYear = displayYear;
				daysInPreviousMonth = getDaysInMonth(previousMonth);
				nextMonth = 1;
			} else {
				previousMonth = currentMonth - 1;
				displayNextYear = displayYear;
				displayPreviousYear = displayYear;
				daysInPreviousMonth = getDaysInMonth(previousMonth);
				nextMonth = currentMonth + 1;
			}

			// Number of leading slots before day 1, with Sunday as 0; a month starting on a
			// Wednesday (DAY_OF_WEEK 4) gets 3 leading cells.
			int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
			trailingSpaces = currentWeekDay;
			// The leap check uses the displayed year; for March the extra day goes to February,
			// the month feeding the leading cells.
			if (cal.isLeapYear(cal.get(Calendar.YEAR))) {
				if (displayMonth == 2) {
					++daysInMonth;
				} else if (displayMonth == 3) {
					++daysInPreviousMonth;
				}
			}

			for (int i = 0; i < trailingSpaces; i++) {
				// Counts back to the last days of the previous month: with 3 leading slots and a
				// 30-day previous month the cells are 28, 29 and 30, all grey.
				cells.add((daysInPreviousMonth - trailingSpaces + 1 + i) + "-"
						+ greyStyle + "-" + getMonthName(previousMonth) + "-"
						+ displayPreviousYear);
			}

			// single selection mode: every day of the month is selectable
			if (selectionMode == 0) {
				for (int i = 1; i <= daysInMonth; i++) {

					cells.add(i + "-BLUE-" + getMonthName(currentMonth) + "-"
							+ displayYear);

				}
			} else {

				// Range mode: each day is styled by whether it lies in the range from startDate to
				// endDate and by whether it falls on a weekend.
				for (int i = 1; i <= daysInMonth; i++) {

					try {

						// The month and day are not zero-padded, giving text such as year-3-5;
						// SimpleDateFormat still parses these numeric fields, giving midnight in
						// the default time zone.
						String date = displayYear + "-" + displayMonth + "-"
								+ i;

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.ENGLISH);

						Date currentDate = sdf.parse(date);

						// Moves the shared outer calendar; refreshGrid sets it again after
						// building the adapter, so the month label is not taken from this value.
						calendar.setTime(currentDate);

						Date dateobj = calendar.getTime();

						// True only on the month shown first, since the outer currentMonth starts
						// equal to startMonth and moves by one per arrow click.
						if (FCCalenderDateMonthViewComponent.this.currentMonth == startMonth) {

							// startDay is the day of month of the date given to setupCalendar, the
							// day before the range starts, so it is marked with currentDateStyle.
							if (startDay == calendar.get(Calendar.DAY_OF_MONTH)) {

								if (isWeekend(calendar.get(Calendar.DAY_OF_WEEK))) {

									cells.add(String.valueOf(i)
											+ "-"
											+ currentDateStyle
											+ "-"
											+ getMonthName(currentMonth)
											+ "-" + displayYear);

								} else {
									cells.add(String.valueOf(i)
											+ "-"
											+ currentDateStyle
											+ "-"
											+ getMonthName(currentMonth)
											+ "-" + displayYear);
								}

							} else if (dateobj.getDate() == startDate.getDate()) {

								if (isWeekend(calendar.get(Calendar.DAY_OF_WEEK))) {

									cells.add(String.valueOf(i)
											+ "-"
											+ weekendBlackStyle
											+ "-"
											+ getMonthName(currentMonth)
											+ "-" + displayYear);

								} else {
									cells.add(i + "-BLUE-"
											+ getMonthName(currentMonth) + "-"
											+ displayYear);
								}

							} else {

								// Both bounds are strict, so endDate's own day is outside the
								// range; with startDate on the 15th and endDate on the 18th, the
								// 16th and 17th match here and the 18th is styled white.
								if (dateobj.compareTo(startDate) > 0
										&& dateobj.compareTo(endDate) < 0) {

									if (isWeekend(calendar
											.get(Calendar.DAY_OF_WEEK))) {

										cells.add(String.valueOf(i)
												+ "-"
												+ weekendBlackStyle
												+ "-"
												+ getMonthName(currentMonth)
												+ "-" + displayYear);

									} else {
										cells.add(i + "-BLUE-"
												+ getMonthName(currentMonth)
												+ "-" + displayYear);
									}

								} else {
									if (isWeekend(calendar
											.get(Calendar.DAY_OF_WEEK))) {

										cells.add(String.valueOf(i)
												+ "-"
												+ weekendWhiteStyle
												+ "-"
												+ getMonthName(currentMonth)
												+ "-" + displayYear);

									} else {

										cells.add(i + "-" + whiteStyle + "-"
												+ getMonthName(currentMonth)
												+ "-" + displayYear);
									}
								}
							}

						} else {

							if (dateobj.compareTo(startDate) > 0
									&& dateobj.compareTo(endDate) < 0) {

								// Outside the first month, an in-range day whose number equals
								// startDay is tagged BLUE, weekend or not.
								if (startDay == calendar
										.get(Calendar.DAY_OF_MONTH)) {

									if (isWeekend(calendar
											.get(Calendar.DAY_OF_WEEK))) {

										cells.add(String.valueOf(i)
												+ "-BLUE-"
												+ getMonthName(currentMonth)
												+ "-" + displayYear);

									} else {
										cells.add(String.valueOf(i)
												+ "-BLUE-"
												+ getMonthName(currentMonth)
												+ "-" + displayYear);
									}

								} else {

									if (isWeekend(calendar
											.get(Calendar.DAY_OF_WEEK))) {

										cells.add(String.valueOf(i)
												+ "-"
												+ weekendBlackStyle
												+ "-"
												+ getMonthName(currentMonth)
												+ "-" + displayYear);

									} else {
										cells.add(i + "-BLUE-"
												+ getMonthName(currentMonth)
												+ "-" + displayYear);
									}
								}

							} else {

								if (startDay == calendar
										.get(Calendar.DAY_OF_MONTH)) {

									if (isWeekend(calendar
											.get(Calendar.DAY_OF_WEEK))) {

										cells.add(String.valueOf(i)
												+ "-"
												+ weekendWhiteStyle
												+ "-"
												+ getMonthName(currentMonth)
												+ "-" + displayYear);

									} else {
										cells.add(String.valueOf(i) + "-"
												+ whiteStyle + "-"
												+ getMonthName(currentMonth)
												+ "-" + displayYear);
									}

								} else {

									if (isWeekend(calendar
											.get(Calendar.DAY_OF_WEEK))) {

										cells.add(String.valueOf(i)
												+ "-"
												+ weekendWhiteStyle
												+ "-"
												+ getMonthName(currentMonth)
												+ "-" + displayYear);

									} else {

										cells.add(String.valueOf(i) + "-"
												+ whiteStyle + "-"
												+ getMonthName(currentMonth)
												+ "-" + displayYear);
									}
								}
							}
						}

					} catch (ParseException e) {
						// A day that fails to parse is only logged and gets no cell, so the grid
						// then has fewer slots.
						Logger.log(Log.getStackTraceString(e));
					}
				}
			}

			// Pads the grid with days of the next month until it fills whole weeks
			for (int i = 0; i < (cells.size()) % 7; i++) {
				Logger.log("GridCellAdapter",
						"NEXT MONTH:= " + getMonthName(nextMonth));
				// Next-month days are numbered from 1 and styled grey with the next month's name
				// and year.
				cells.add((i + 1) + "-" + greyStyle + "-"
						+ getMonthName(nextMonth) + "-" + displayNextYear);
			}

			// Arrow visibility is only changed in range mode; with selectionMode 0 the arrows keep
			// whatever visibility they have.
			if (selectionMode != 0) {

				// Both sides use month counts that keep going past 12: a range from month 11 to
				// month 2 of the next year gives endAbsoluteMonth 14, and three next clicks bring
				// currentMonth from 11 to 14.
				if (!(startMonth == endAbsoluteMonth && FCCalenderDateMonthViewComponent.this.currentMonth == (endAbsoluteMonth))) {

					if (FCCalenderDateMonthViewComponent.this.currentMonth > startMonth
							&& FCCalenderDateMonthViewComponent.this.currentMonth < endAbsoluteMonth) {

						nextButtonView.setVisibility(View.VISIBLE);
						prevButtonView.setVisibility(View.VISIBLE);

					} else if (FCCalenderDateMonthViewComponent.this.currentMonth == startMonth
							&& FCCalenderDateMonthViewComponent.this.currentMonth < endAbsoluteMonth) {

						// On the first month the previous arrow is hidden, so the view cannot go
						// before the range.
						prevButtonView.setVisibility(View.INVISIBLE);
						nextButtonView.setVisibility(View.VISIBLE);

					} else {

						if (FCCalenderDateMonthViewComponent.this.currentMonth > startMonth
								&& FCCalenderDateMonthViewComponent.this.currentMonth == (endAbsoluteMonth)) {

							prevButtonView.setVisibility(View.VISIBLE);
							nextButtonView.setVisibility(View.INVISIBLE);
						}
					}

				} else {

					// The whole range lies in a single month and that month is shown, so both
					// arrows are hidden.
					nextButtonView.setVisibility(View.INVISIBLE);
					prevButtonView.setVisibility(View.INVISIBLE);
				}
			}
		}

		/**
		 * Sets the day of month.
		 * 
		 * @param day
		 *            the day of month
		 */
		private void setCurrentDayOfMonth(int day) {
			todayDayOfMonth = day;
		}

		/**
		 * Gets the day of month.
		 * 
		 * @return the day of month
		 */
		public int getCurrentDayOfMonth() {
			return todayDayOfMonth;
		}

		/**
		 * Gets the current day of week.
		 * 
		 * @return the current day of week
		 */
		public int getCurrentDayOfWeek() {
			return todayDayOfWeek;
		}

		/**
		 * Returns a 1-based month number because i is incremented after the match: "March" gives
		 * 3, and an unknown name gives 0.
		 */
		public int getMonthNumber(String monthName) {

			boolean found = false;
			int i = 0;
			while (!found && i < monthNames.length) {
				found = monthName.equalsIgnoreCase(monthNames[i]);
				i++;
			}
			if (found) {
				return i;
			} else {
				return 0;
			}
		}

		@Override
		public String getItem(int position) {
			return cells.get(position);
		}
		
		/**
		 * Looks the weekday name up in weekdayNames by Calendar day constant and compares it
		 * without case against the comma-separated "weekends" string resource; loadWeekdayNames
		 * must have run first.
		 */
		public boolean isWeekend(int dayOfWeek) {

			String weekends = FCCalenderDateMonthViewComponent.this.context.getResources().getString(
					ResourceIds.getStringIdByName("weekends", FCCalenderDateMonthViewComponent.this.context));

			String[] weekendDays = weekends.split(",");

			String dayName = (String) weekdayNames.get(dayOfWeek);

			boolean weekend = false;
			for (int i = 0; i < weekendDays.length; i++) {

				if (weekendDays[i].equalsIgnoreCase(dayName)) {
					weekend = true;
					break;
				}
			}

			return weekend;
		}

		@Override
		public int getCount() {
			return cells.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("static-access")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the grid offers one, so every property set below must be
			// set again for each position.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(ResourceIds
						.getDateGridCellLayout(FCCalenderDateMonthViewComponent.this.context), parent, false);
			}
			cellButton = (Button) row.findViewById(ResourceIds
					.getCalendarDayGridCellId(FCCalenderDateMonthViewComponent.this.context));
			// The listener is registered before setClickable(false) below, so grey and white cells
			// end up not clickable.
			cellButton.setOnClickListener(this);
			Logger.log("GridCellAdapter", "Current Day: "
					+ getCurrentDayOfMonth());
			// The fields are split on "-", so style tokens and month names must not contain a
			// hyphen.
			String[] day_color = cells.get(position).split("-");
			String theday = day_color[0];
			String themonth = day_color[2];
			String theyear = day_color[3];

			// getMonthNumber gives a 1-based month, so the tag reads as day-month-year, for
			// example 5-3-year.
			String mmonth = getMonthNumber(themonth) + "";

			cellButton.setText(theday);
			// Base tag without a style; selectable styles below replace it with a "~style" suffix,
			// which onClick uses to tell what was clicked.
			cellButton.setTag(theday + "-" + mmonth + "-" + theyear);
			Logger.log("GridCellAdapter", "Setting GridCell " + theday + "-"
					+ mmonth + "-" + theyear);

			Context outerContext = FCCalenderDateMonthViewComponent.this.context;

			// Grey marks days of the adjacent months; this check stands outside the chain below,
			// but grey matches none of the later styles.
			if (day_color[1].equals(greyStyle)) {
				cellButton.setTextColor(outerContext.getResources().getColor(
						ResourceIds.getWhiteColor()));
				cellButton.setClickable(false);
			}

			if (day_color[1].equals(whiteStyle)) {

				cellButton.setTextColor(outerContext.getResources().getColor(
						ResourceIds.getLightGray02Color()));
				cellButton.setClickable(false);

			} else if (day_color[1].equals("BLUE")) {

				cellButton.setTag(theday + "-" + mmonth + "-" + theyear + "~"
						+ day_color[1]);

				cellButton.setTextColor(outerContext.getResources().getColor(
						ResourceIds.getBlackColor()));

			} else if (day_color[1].equals(disabledCurrentDateStyle)) {

				cellButton.setTextColor(outerContext.getResources().getColor(
						ResourceIds.getLightGray02Color()));
				cellButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
				cellButton.setClickable(false);

			} else if (day_color[1].equals(weekendBlackStyle)) {

				cellButton.setTag(theday + "-" + mmonth + "-" + theyear + "~"
						+ day_color[1]);

				cellButton.setTextColor(outerContext.getResources().getColor(
						ResourceIds.getBlackColor()));

			} else if (day_color[1].equals(weekendWhiteStyle)) {

				cellButton.setTag(theday + "-" + mmonth + "-" + theyear + "~"
						+ day_color[1]);

				cellButton.setTextColor(outerContext.getResources().getColor(
						ResourceIds.getLightGray02Color()));

			} else if (day_color[1].equals(weekendGreyStyle)) {

				cellButton.setTag(theday + "-" + mmonth + "-" + theyear + "~"
						+ day_color[1]);

				cellButton.setTextColor(outerContext.getResources().getColor(
						ResourceIds.getWeekendColor()));

			} else if (day_color[1].equals(currentDateStyle)) {

				cellButton.setTextColor(outerContext.getResources().getColor(
						ResourceIds.getSkyColor()));
				cellButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			}

			return row;
		}

		/**
		 * Needs a non-null selectedButton; onClick only calls this once a first button has been
		 * recorded. The old button goes back to black before the new one is recorded.
		 */
		public void selectButton(Button button) {

			selectedButton.setPressed(false);
			selectedButton.setTextColor(FCCalenderDateMonthViewComponent.this.context.getResources().getColor(
					ResourceIds.getBlackColor()));
			selectedButton.invalidate();
			selectedButton = button;
		}

		/**
		 * Sets the current day of week.
		 * 
		 * @param currentWeekDay
		 *            the new current day of week
		 */
		public void setCurrentDayOfWeek(int currentWeekDay) {
			todayDayOfWeek = currentWeekDay;
		}

		/**
		 * Writes into the caller-owned table under fieldName and keeps the same string for
		 * getDateString.
		 */
		public void storeSelectedDate(String date) {
			fieldValues.put(fieldName, date);
			selectedDateString = date;
		}

		@Override
		public void onClick(View view) {

			Button button = (Button) view;

			String objTag = (String) view.getTag();

			// Tags with a "~style" suffix split into two parts; tags without one give a single
			// part.
			String[] objTags = objTag.split("~");

			String date = objTags[0];
			Log.e("Selected date", objTag);
			if (objTags.length == 2) {

				// Only BLUE and weekendBlackStyle days can be picked; the picked button turns
				// orange and any earlier pick goes back to black.
				if (objTags[1].equals("BLUE")
						|| objTags[1].equals(weekendBlackStyle)) {
					if (selectedButton == null) {
						selectedButton = button;
					} else {

						selectButton(button);
					}

					button.setTextColor(FCCalenderDateMonthViewComponent.this.context.getResources().getColor(
							ResourceIds.getOrangeColor()));
					button.setPressed(false);
					Logger.log("GridCellAdapter", "Parsed Date: " + date);
					storeSelectedDate(date);

				} else {
					// Clicking a weekend day that is outside the range drops any date stored for
					// this field.
					if (fieldValues.get(fieldName) != null) {
						fieldValues.remove(fieldName);
					}
				}

			} else {

				// A tag without a style suffix is stored only in single selection mode.
				if (selectionMode == 0) {

					Logger.log("GridCellAdapter", "Parsed Date: " + date);
					storeSelectedDate(date);
				}
			}
		}
	}

	/**
	 * Android DateFormat pattern for the label: full month name followed by a four-digit year.
	 */
	private static String monthYearPattern = "MMMM yyyy";

	/**
	 * The style tokens are embedded in the cell strings and compared by value in getView and
	 * onClick.
	 */
	private String whiteStyle = "WHITE";

	private String disabledCurrentDateStyle = "DISCURRDATE";

	private String currentDateStyle = "DISCURRDATE";

	private String greyStyle = "GREY";

	private String weekendWhiteStyle = "WWHITE";

	private String weekendGreyStyle = "WGREY";

	private String weekendBlackStyle = "WBLACK";

	/**
	 * Stays null until a day is picked.
	 */
	private String selectedDateString = null;

	private GridCellAdapter adapter;

	private Context context;

	private Calendar calendar;

	private int displayYear;

	/**
	 * displayMonth runs 1 to 12 and wraps at the year boundary.
	 */
	private int displayMonth;

	/**
	 * Starts equal to displayMonth but is not wrapped by the arrows, so it can go past 12 or below
	 * 1, matching startMonth and endAbsoluteMonth.
	 */
	private int currentMonth;

	private int displayDay, endDay;
	private int startDay;

	/**
	 * 0 means every day of the month is selectable; any other value turns on range styling and
	 * arrow limits.
	 */
	private int selectionMode;

	private TextView monthLabel;

	private GridView calendarGrid;

	public ImageView prevButton, nextButton;

	/**
	 * The last day button highlighted orange; it is reset to black when another day is picked.
	 */
	private Button selectedButton;

	/**
	 * Keyed by the Calendar.SUNDAY to Calendar.SATURDAY constants and filled from a string
	 * resource by loadWeekdayNames.
	 */
	private Hashtable weekdayNames = new Hashtable();

	/**
	 * Supplied by the caller and shared with it; picks are put here under fieldName.
	 */
	private Hashtable fieldValues;

	private CssAttributes paddingSpec;

	private String fieldName;

	/**
	 * Built from outputformatString and used to parse initialDateString, both here and again in
	 * resetDate.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * First holds the parsed starting date; computeEndDate then replaces it with the day after,
	 * which becomes the range start.
	 */
	private Date initialDate;

	private String initialDateString;

	private int endYear;

	private int endMonth;

	private int startYear;

	private int startMonth;

	/**
	 * Range end: days from this instant onward are outside the range.
	 */
	private Date endDate;

	private int todayDayOfWeek;

	/**
	 * Only builds the layout; setupCalendar is not run, so fields such as calendar, adapter and
	 * fieldValues stay null.
	 */
	public FCCalenderDateMonthViewComponent(Context context) {

		super(context);
	}

	public FCCalenderDateMonthViewComponent(Context context,
			AttributeSet attrs,
			MleapDataTypeAbstract dimensions, String enteredVal,
			String mapString, String fieldName, Hashtable fieldValuesTable,
			String inputFormatString, int selectionMode,
			String outputformatString) {
		// Delegates with a defStyle of 0.
		this(context, attrs, 0, dimensions, enteredVal, mapString, fieldName,
				fieldValuesTable, inputFormatString, selectionMode,
				outputformatString);

	}

	public FCCalenderDateMonthViewComponent(Context context,MleapDataTypeAbstract dimensions, String value,String prompt, String fieldName,
			Hashtable fieldValues2, String initialDateString, int selectionMode,String acceptedInputDateFormat) {
		// Passes a null AttributeSet; value, prompt, initialDateString and acceptedInputDateFormat
		// become enteredVal, mapString, inputFormatString and outputformatString.
		this(context, null, dimensions, value, prompt, fieldName,fieldValues2, initialDateString, selectionMode,acceptedInputDateFormat);

	}

	public FCCalenderDateMonthViewComponent(Context context, AttributeSet attrs,
			int defStyle,
			MleapDataTypeAbstract dimensions, String enteredVal,
			String mapString, String fieldName, Hashtable fieldValuesTable,
			String inputFormatString, int selectionMode,
			String outputformatString) {
		
		super(context, attrs);
		this.context = context;
		paddingSpec = dimensions.dimensions;
		this.fieldValues = fieldValuesTable;
		this.fieldName = fieldName;
		dateFormat = new SimpleDateFormat(outputformatString);
		try {
			// inputFormatString is the date text and outputformatString is its pattern; on a parse
			// failure this is only logged, and initialDate stays null when it reaches
			// setupCalendar.
			this.initialDate = dateFormat.parse(inputFormatString);
		} catch (ParseException e) {
			Logger.log(Log.getStackTraceString(e));
		}
		this.initialDateString = inputFormatString;

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FCRelativeLayoutParams layoutParams = new FCRelativeLayoutParams(
				dimensions.width, dimensions.height);

		this.selectionMode = selectionMode;

		try {
			// Inflates the calendar layout into this view; setupCalendar later finds the arrows,
			// label and grid inside it, so it has to run after this.
			layoutInflater.inflate(ResourceIds
					.getMonthDateCalendarViewLayout(this.context), this, true);
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}

		// positionX, positionY, offsetX and offsetY become the left, top, right and bottom
		// margins.
		layoutParams.setMargins(dimensions.positionX, dimensions.positionY,
				dimensions.offsetX, dimensions.offsetY);
		setLayoutParams(layoutParams);
		setPadding(paddingSpec.paddingLeft, paddingSpec.paddingTop, paddingSpec.paddingRight,
				paddingSpec.paddingBottom);

		// selectionMode is also passed as the day count, so the range length equals the mode
		// value.
		setupCalendar(initialDate, selectionMode);
	}

	/**
	 * Builds a new adapter from the current display fields and month counter, so those must be
	 * updated before the call.
	 */
	private void refreshGrid(int displayDay, int displayMonth, int displayYear) {
		adapter = new GridCellAdapter(context, ResourceIds
				.getCurrentMonthId(context), displayDay, displayMonth,
				displayYear, prevButton, nextButton);
		// The label is set after the adapter is built because printMonth moves the shared
		// calendar; this puts it on day 1 of the displayed month.
		calendar.set(displayYear, displayMonth - 1, 1);
		monthLabel
				.setText(DateFormat.format(monthYearPattern, calendar.getTime()));
		adapter.notifyDataSetChanged();
		calendarGrid.setAdapter(adapter);
	}

	public void computeEndDate(Date startDate, int startDay, int startMonth,
			int startYear, int getNumberOfDays) {
		// The calendar was already moved one day past dateToSetup by setupCalendar, so the end
		// date is that day plus getNumberOfDays. This call also moves the shared calendar.
		calendar.add(Calendar.DAY_OF_MONTH, getNumberOfDays);
		// Stores the range start; the startDay argument is not kept, so the outer startDay still
		// holds the day of the setup date.
		this.initialDate = startDate;
		this.startMonth = startMonth;
		this.startYear = startYear;
		endDate = calendar.getTime();
		endDay = calendar.get(Calendar.DAY_OF_MONTH);
		Logger.log("END DATE:" + endDay);

		Logger.log("number of days diff:" + daysDiff);

		// endMonth is 1-based, like startMonth.
		endMonth = calendar.get(Calendar.MONTH) + 1;

		Logger.log("END DATE:" + endMonth);

		monthsDiff = Math.abs(this.startMonth - endMonth);

		Logger.log("number of month diff:" + monthsDiff);

		endYear = calendar.get(Calendar.YEAR);

		Logger.log("END DATE:" + endYear);

		yearsDiff = Math.abs(this.startYear - endYear);

		// With a start in month 11 and an end in month 2 of the next year, yearsDiff is 1 and
		// endAbsoluteMonth is 2 + 12 = 14.
		endAbsoluteMonth = endMonth + (12 * yearsDiff);

		Logger.log("number of year diff:" + yearsDiff);

	}

	/**
	 * Can run more than once: it creates a new calendar, finds the views again and rebuilds the
	 * adapter, which lets resetDate start over.
	 */
	public void setupCalendar(Date dateToSetup, int getNumberOfDays) {

		Logger.log(">>>>Number of days to be added is=" + getNumberOfDays);

		calendar = Calendar.getInstance(Locale.getDefault());

		calendar.setTime(dateToSetup);

		startDay = calendar.get(Calendar.DAY_OF_MONTH);

		// The display and the range start on the day after dateToSetup; if dateToSetup is the last
		// day of a month, the grid opens on the next month with displayDay 1.
		calendar.add(Calendar.DATE, 1);

		calendar.setTime(calendar.getTime());

		displayDay = calendar.get(Calendar.DAY_OF_MONTH);

		displayMonth = calendar.get(Calendar.MONTH) + 1;

		currentMonth = displayMonth;

		displayYear = calendar.get(Calendar.YEAR);

		Logger.log("MyCalendarActivity", "Calendar Instance:= " + "Month: "
				+ displayMonth + " Year: " + displayYear);

		prevButton = (ImageView) findViewById(ResourceIds
				.getPrevMonthId(context));

		prevButton.setOnClickListener(this);

		nextButton = (ImageView) findViewById(ResourceIds
				.getNextMonthId(context));

		nextButton.setOnClickListener(this);
		monthLabel = (TextView) findViewById(ResourceIds
				.getCurrentMonthId(context));
		// Set before computeEndDate moves the shared calendar on to the end date.
		monthLabel
				.setText(DateFormat.format(monthYearPattern, calendar.getTime()));

		// Passes the day after dateToSetup as the range start; afterwards the shared calendar
		// points at the end date.
		computeEndDate(calendar.getTime(), displayDay, displayMonth,
				displayYear, getNumberOfDays);

		// Must run before the adapter is built because printMonth calls isWeekend, which reads
		// weekdayNames.
		loadWeekdayNames();

		calendarGrid = (GridView) findViewById(ResourceIds
				.getCalendarId(context));

		adapter = new GridCellAdapter(context, ResourceIds
				.getCurrentMonthId(context), displayDay, displayMonth,
				displayYear, prevButton, nextButton);

		adapter.notifyDataSetChanged();

		calendarGrid.setAdapter(adapter);

	}

	/**
	 * The "weekdays" resource must hold at least seven comma-separated names in Sunday-first
	 * order; fewer causes an ArrayIndexOutOfBoundsException. Running it again overwrites the same
	 * seven keys.
	 */
	public void loadWeekdayNames() {

		String weekDays = context.getResources()
				.getString(
						ResourceIds.getStringIdByName("weekdays",
								this.context));

		String[] weekdays = weekDays.split(",");

		weekdayNames.put(Calendar.SUNDAY, weekdays[0]);

		weekdayNames.put(Calendar.MONDAY, weekdays[1]);

		weekdayNames.put(Calendar.TUESDAY, weekdays[2]);

		weekdayNames.put(Calendar.WEDNESDAY, weekdays[3]);

		weekdayNames.put(Calendar.THURSDAY, weekdays[4]);

		weekdayNames.put(Calendar.FRIDAY, weekdays[5]);

		weekdayNames.put(Calendar.SATURDAY, weekdays[6]);
	}

	/**
	 * Drops the stored value and rebuilds the calendar from the original date text, so the display
	 * returns to the starting month.
	 */
	public void resetDate() {

		try {
			fieldValues.remove(fieldName);
			setupCalendar(dateFormat.parse(initialDateString), selectionMode);
		} catch (ParseException e) {
			Logger.log(Log.getStackTraceString(e));
		}

		invalidate();

	}

	/**
	 * Returns the last picked day as day-month-year with a 1-based month, or null if none was
	 * picked.
	 */
	public String getDateString() {

		return selectedDateString;
	}

	@Override
	public void onClick(View v) {

		if (v == prevButton) {

			// Going back from January gives December of the previous year.
			if (displayMonth <= 1) {
				displayMonth = 12;
				displayYear -= 1;
			} else {
				displayMonth -= 1;
			}
			// currentMonth moves by one without wrapping, so it stays comparable to startMonth and
			// endAbsoluteMonth.
			currentMonth = currentMonth - 1;
			Logger.log("MyCalendarActivity",
					"Setting Prev Month in GridCellAdapter: " + "Month: "
							+ displayMonth + " Year: " + displayYear);
			refreshGrid(displayDay, displayMonth, displayYear);
		}

		if (v == nextButton) {

			// displayMonth is at most 12, so this catches December and moves to January of the
			// next year.
			if (displayMonth > 11) {
				displayMonth = 1;
				currentMonth = currentMonth + 1;
				displayYear += 1;
			} else {
				displayMonth += 1;
				currentMonth = currentMonth + 1;
			}
			Logger.log("MyCalendarActivity",
					"Setting Next Month in GridCellAdapter: " + "Month: "
							+ displayMonth + " Year: " + displayYear);
			refreshGrid(displayDay, displayMonth, displayYear);
		}
	}

	/**
	 * Later picks go under the new key; a value already stored under the old name stays in the
	 * table.
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

}
