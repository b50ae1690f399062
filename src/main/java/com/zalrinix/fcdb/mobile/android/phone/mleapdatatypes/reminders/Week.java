/*
 * Builds a week screen with three parts: a header holding previous and next arrow buttons and a
 * title, a side list of the week's dates shown through WeekListAdapter, and a grid of seven rows.
 * Each grid row is a horizontal strip of buttons for that day's reminders. buildView must run
 * first: it stores the context, creates the helpers and all views, fills dateItems from
 * ReminderLoader.getWeekDates for reminder.calendar, and then calls populateWeek. populateWeek
 * goes through the first seven dates. For each one, selectDay loads that day's entry into
 * currentKey, selectedDay and dayCache, and then createDayRow turns those entries into buttons, so
 * the two calls share state and must stay paired in that order. Tapping a button sends a
 * reminder-open request on a RequestThread.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.reminders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import app.lookup.ResourceLoader;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.ui.AppUtils;
import app.state.AppConfig;
import app.style.CssAttributes;
import logging.Logger;
import reminderdata.ReminderCache;
import reminderdata.ReminderEntry;
import reminderdata.ReminderLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

public class Week extends Activity{
	
AppConfig appConfig;
CssAttributes titleStyle = (appConfig = AppConfig.getInstance()).styleSheet.getStyle("ReminderTitle");
CssAttributes buttonStyle = appConfig.styleSheet.getStyle("ReminderNavigate");
/**
 * Maps each date key seen by selectDay to its ReminderEntry, or to null when ReminderCache has
 * none for that key.
 */
private HashMap<String, Object> dayCache = new HashMap<String, Object>();
private String currentKey =	null;
private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
RelativeLayout.LayoutParams headerParams , bodyParams , titleParams , nextParams , gridParams , centerParams , dayEndParams , sideEndParams ;
private RelativeLayout rootLayout , dateHeader , bodyLayout , sideBar , gridLayout ;
public Button prevButton , nextButton;	
public TextView titleView;	
public ListView reminderList;
public ArrayList<String> dateItems;
ReminderEntry selectedDay; 
ReminderLoader reminderLoader;
AppUtils appUtils;
Reminder reminder = new Reminder();
Context context;
/**
 * The seven day rows are stacked inside gridLayout, and each row holds one dayScroll strip.
 */
private RelativeLayout dayRow1 , dayRow2 , dayRow3 , dayRow4 , dayRow5 , dayRow6 , dayRow7;
public HorizontalScrollView dayScroll1 , dayScroll2, dayScroll3, dayScroll4, dayScroll5, dayScroll6, dayScroll7;
	/**
	 * The constructor stores nothing. context is set only by buildView, so buildView must run
	 * before populateWeek, createDayRow or openReminder.
	 */
	public Week(Context ctx){}
	
	/**
	 * Each strip must be emptied before populateWeek adds a new row, because a
	 * HorizontalScrollView accepts only one direct child and throws on a second.
	 */
	public void clearDayViews() {
		if (dayScroll1.getChildCount() > 0)
			dayScroll1.removeAllViews();
		if (dayScroll2.getChildCount() > 0)
			dayScroll2.removeAllViews();
		if (dayScroll3.getChildCount() > 0)
			dayScroll3.removeAllViews();
		if (dayScroll4.getChildCount() > 0)
			dayScroll4.removeAllViews();
		if (dayScroll5.getChildCount() > 0)
			dayScroll5.removeAllViews();
		if (dayScroll6.getChildCount() > 0)
			dayScroll6.removeAllViews();
		if (dayScroll7.getChildCount() > 0)
			dayScroll7.removeAllViews();
	}

	/**
	 * Reads dateItems and this.context rather than its arguments, and needs at least seven dates.
	 * The date at index i fills strip i+1, and i+1 is the rowIndex that chooses the button style.
	 */
	public void populateWeek(Context ctx, ArrayList<String> list) {
		clearDayViews();
		selectDay(dateItems.get(0));
		dayScroll1.addView(createDayRow(this.context, 1));
		
		selectDay(dateItems.get(1));
		dayScroll2.addView(createDayRow(this.context, 2));
		
		selectDay(dateItems.get(2));
		dayScroll3.addView(createDayRow(this.context, 3));
		
		selectDay(dateItems.get(3));
		dayScroll4.addView(createDayRow(this.context, 4));
		
		selectDay(dateItems.get(4));
		dayScroll5.addView(createDayRow(this.context, 5));
		
		selectDay(dateItems.get(5));
		dayScroll6.addView(createDayRow(this.context, 6));
		
		selectDay(dateItems.get(6));
		dayScroll7.addView(createDayRow(this.context, 7));
	}

	/**
	 * Creates every view and helper, fills dateItems and the side list, builds the seven empty
	 * strips, populates them, and assembles header and body into the returned root layout.
	 */
	public RelativeLayout buildView(Context ctx){
		
		this.context = ctx;
		appUtils = new AppUtils();
		reminderLoader = new ReminderLoader();
		new DataLoader(context);
		dateItems = new ArrayList<String>();
		reminderList = new ListView(context);
		rootLayout = new RelativeLayout(context);
		dateHeader = new RelativeLayout(context);
		bodyLayout = new RelativeLayout(context);
		sideBar = new RelativeLayout(context);

		
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rootLayout.setBackgroundColor(Color.BLACK);
		// These ids give RelativeLayout rules something to refer to. BELOW rules refer to
		// dateHeader's 9999, and RIGHT_OF rules refer to sideBar's 1011.
		rootLayout.setId(8888);
		
		// The header spans 99% of the width and 5% of the height, with a top margin of 2% of the
		// width. Its colour comes from the PARAM.HEADER.DATE.BG parameter.
		headerParams = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(99), appUtils.percentOfHeight(5));
		headerParams.topMargin = appUtils.percentOfWidth(2);
		dateHeader.setLayoutParams(headerParams);
		dateHeader.setBackgroundColor(Color.parseColor(AppUtils.getParam("PARAM.HEADER.DATE.BG",
				context)));
		dateHeader.setMinimumWidth(appUtils.percentOfWidth(75));

		dateHeader.setId(9999);
		
		bodyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				appUtils.percentOfHeight(80)));
		bodyLayout.setBackgroundColor(Color.BLACK);
		bodyLayout.setId(1010);
		
		sideBar.setLayoutParams(new ViewGroup.LayoutParams(appUtils.percentOfWidth(20),
				appUtils.percentOfHeight(80)));
		sideBar.setBackgroundColor(Color.BLACK);
		sideBar.setId(1011);
		
		dayRow1 = new RelativeLayout(context);
		dayRow2 = new RelativeLayout(context);
		dayRow3 = new RelativeLayout(context);
		dayRow4 = new RelativeLayout(context);
		dayRow5 = new RelativeLayout(context);
		dayRow6 = new RelativeLayout(context);
		dayRow7 = new RelativeLayout(context);
		
		// Each row is 80% wide and 9% tall. Only the first row gets a top margin; every later row
		// is placed BELOW the previous one.
		RelativeLayout.LayoutParams row1Params = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		row1Params.topMargin = appUtils.percentOfHeight(2);
		dayRow1.setLayoutParams(row1Params);
		dayRow1.setBackgroundColor(Color.TRANSPARENT);
		dayRow1.setId(8821);
		

		RelativeLayout.LayoutParams row2Params = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		// dayRow1 received its id just above. The rule reads getId at this point, so each row's id
		// must be set before the next row's rule is built; otherwise the rule would point at no
		// view.
		row2Params.addRule(RelativeLayout.BELOW,dayRow1.getId());
		dayRow2.setLayoutParams(row2Params);
		dayRow2.setBackgroundColor(Color.TRANSPARENT);
		dayRow2.setId(8822);
		

		RelativeLayout.LayoutParams row3Params = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		row3Params.addRule(RelativeLayout.BELOW,dayRow2.getId());
		dayRow3.setLayoutParams(row3Params);	
		dayRow3.setBackgroundColor(Color.TRANSPARENT);
		dayRow3.setId(8823);
		

		RelativeLayout.LayoutParams row4Params = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		row4Params.addRule(RelativeLayout.BELOW,dayRow3.getId());
		dayRow4.setLayoutParams(row4Params);
		dayRow4.setBackgroundColor(Color.TRANSPARENT);
		dayRow4.setId(8824);
		

		RelativeLayout.LayoutParams row5Params = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		row5Params.addRule(RelativeLayout.BELOW,dayRow4.getId());
		dayRow5.setLayoutParams(row5Params);
		dayRow5.setBackgroundColor(Color.TRANSPARENT);
		dayRow5.setId(8825);

		RelativeLayout.LayoutParams row6Params = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		row6Params.addRule(RelativeLayout.BELOW,dayRow5.getId());
		dayRow6.setLayoutParams(row6Params);
		dayRow6.setBackgroundColor(Color.TRANSPARENT);
		dayRow6.setId(8826);
		
		RelativeLayout.LayoutParams row7Params = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		row7Params.addRule(RelativeLayout.BELOW,dayRow6.getId());
		dayRow7.setLayoutParams(row7Params);
		dayRow7.setBackgroundColor(Color.TRANSPARENT);
		dayRow7.setId(8827);
		
		gridLayout = new RelativeLayout(context);
		gridLayout.setLayoutParams(new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(70)));
		((RelativeLayout.LayoutParams)gridLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, sideBar.getId());
		((RelativeLayout.LayoutParams)gridLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, dateHeader.getId());
		((RelativeLayout.LayoutParams)gridLayout.getLayoutParams()).topMargin = appUtils.percentOfHeight(2);
		gridLayout.setId(1012);
		ResourceLoader resourceLoader = new ResourceLoader(context);
		
		// Button width and height come from buttonStyle, which parses the fractional strings.
		// prevButton keeps these params with CENTER_VERTICAL. nextButton is later added with
		// nextParams, which replace them.
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonStyle.parseWidthDimension("0.0625"), buttonStyle.parseDimension("0.040"));
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		prevButton = new FCButton(context, buttonStyle);
		prevButton.setId(4);
		prevButton.setLayoutParams(buttonParams);
		prevButton.setBackgroundDrawable(new BitmapDrawable(resourceLoader.loadBitmap("arrow_left",context)));
		prevButton.setClickable(true);
		
		titleView = new FCTextView(context, titleStyle);
		titleView.setId(5);
		titleView.setClickable(false);
		
		nextButton = new FCButton(context, buttonStyle);
		nextButton.setId(6);
		nextButton.setLayoutParams(buttonParams);
		nextButton.setBackgroundDrawable(new BitmapDrawable(resourceLoader.loadBitmap("arrow_right", context)));
		nextButton.setClickable(true);
		
		titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, the value that on/off rules such as CENTER_HORIZONTAL and
		// ALIGN_PARENT_RIGHT require.
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);

		nextParams = new RelativeLayout.LayoutParams(buttonStyle.parseWidthDimension("0.0625"), buttonStyle.parseDimension("0.040"));
		nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		
		bodyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bodyParams.addRule(RelativeLayout.BELOW, dateHeader.getId());
				
		centerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
		
		dayEndParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dayEndParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		
		gridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		gridParams.addRule(RelativeLayout.RIGHT_OF, sideBar.getId());


		sideEndParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		sideEndParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

		
		//Set Layout-Params				
		RelativeLayout.LayoutParams reminderListParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
		reminderListParams.leftMargin = appUtils.percentOfWidth(1);
		reminderListParams.topMargin = appUtils.percentOfWidth(1);
		// The list fills the side bar below a top margin of 2% of the height. Its background
		// colour comes from the PARAM.WEEK.LIST parameter.
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
		listParams.topMargin = appUtils.percentOfHeight(2);
		reminderList.setLayoutParams(listParams);
		reminderList.setBackgroundColor(Color.parseColor(AppUtils.getParam("PARAM.WEEK.LIST",context)));
		reminderList.setId(5555);
		reminderList.setClickable(true);
		// A transparent cache colour hint stops the list's scrolling cache from painting a solid
		// colour over the background.
		reminderList.setCacheColorHint(Color.TRANSPARENT);
		
		// dateItems is filled in place with the week's dates, and the same list object is then
		// handed to the side list's adapter.
		dateItems.clear();
		dateItems.addAll(reminderLoader.getWeekDates(reminder.calendar, true));
		titleView.setText(reminderLoader.getWeekTitle());
		WeekListAdapter weekAdapter = new WeekListAdapter(context);
		weekAdapter.setDates(dateItems);
		reminderList.setAdapter(weekAdapter);
		
		dayScroll1 = new HorizontalScrollView(context);
		dayScroll2 = new HorizontalScrollView(context);
		dayScroll3 = new HorizontalScrollView(context);
		dayScroll4 = new HorizontalScrollView(context);
		dayScroll5 = new HorizontalScrollView(context);
		dayScroll6 = new HorizontalScrollView(context);
		dayScroll7 = new HorizontalScrollView(context);
		
		// Each strip gets its own params object, 80% wide and 9% tall to match its row.
		RelativeLayout.LayoutParams dayScrollParams1 = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		RelativeLayout.LayoutParams dayScrollParams2 = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		RelativeLayout.LayoutParams dayScrollParams3 = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		RelativeLayout.LayoutParams dayScrollParams4 = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		RelativeLayout.LayoutParams dayScrollParams5 = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		RelativeLayout.LayoutParams dayScrollParams6 = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		RelativeLayout.LayoutParams dayScrollParams7 = new RelativeLayout.LayoutParams(appUtils.percentOfWidth(80), appUtils.percentOfHeight(9));
		
		dayScroll1.setLayoutParams(dayScrollParams1);
		dayScroll2.setLayoutParams(dayScrollParams2);
		dayScroll3.setLayoutParams(dayScrollParams3);
		dayScroll4.setLayoutParams(dayScrollParams4);
		dayScroll5.setLayoutParams(dayScrollParams5);
		dayScroll6.setLayoutParams(dayScrollParams6);
		dayScroll7.setLayoutParams(dayScrollParams7);
		
		dayRow1.addView(dayScroll1);
		dayRow2.addView(dayScroll2);
		dayRow3.addView(dayScroll3);
		dayRow4.addView(dayScroll4);
		dayRow5.addView(dayScroll5);
		dayRow6.addView(dayScroll6);
		dayRow7.addView(dayScroll7);
		
		gridLayout.addView(dayRow1);
		gridLayout.addView(dayRow2);
		gridLayout.addView(dayRow3);
		gridLayout.addView(dayRow4);
		gridLayout.addView(dayRow5);
		gridLayout.addView(dayRow6);
		gridLayout.addView(dayRow7);
		// Runs only after dateItems is filled and the strips are attached to their rows, because
		// it reads dateItems at indexes 0 to 6 and adds into each strip.
		populateWeek(context, dateItems);
		
		//Populate the layout
		dateHeader.addView(prevButton);
		dateHeader.addView(titleView, titleParams);
		dateHeader.addView(nextButton, nextParams);
		sideBar.addView(reminderList);
		bodyLayout.addView(sideBar);
		// Adding with gridParams makes those params the grid's layout params, which place it to
		// the right of sideBar.
		bodyLayout.addView(gridLayout, gridParams);
		rootLayout.addView(dateHeader);
		// bodyParams places the body below dateHeader by its id.
		rootLayout.addView(bodyLayout, bodyParams);
		
		return rootLayout;
	}

	/**
	 * Builds one strip from selectedDay, which is the entry for the key last passed to selectDay.
	 * A key with no entry gives a strip with an empty container.
	 */
	public HorizontalScrollView createDayRow(Context context, int rowIndex) {
		
		// The number of style classes comes from a parameter, and rowIndex modulo that number
		// picks the style name suffix. With 3 classes, rows 1 to 7 use suffixes 1, 2, 0, 1, 2, 0,
		// 1.
		int taskBtnClasses = Integer.parseInt(AppUtils.getParam("PARAM.COUNT.REMINDERTASKBTN.CLASSES", context));
		// The button count is the length of selectedDay's entries array when dayCache holds a
		// non-null value for currentKey, and 0 otherwise.
		int taskButtons = (dayCache.get(currentKey)!=null) ? selectedDay.entries.length : 0;
		FCButton[] taskBtn = new FCButton[taskButtons];
		for(int i=0; i < taskButtons; i++){
			
			//TaskButton
			RelativeLayout.LayoutParams taskBtnParams = new RelativeLayout.LayoutParams(200, appUtils.percentOfHeight(9));
			taskBtnParams.rightMargin = 10;
			int resId = rowIndex%taskBtnClasses;
			CssAttributes taskBtnStyle = appConfig.styleSheet.getStyle("ReminderTaskbtn"+resId);
			taskBtn[i] = new FCButton(context, taskBtnStyle);
			taskBtn[i].setLayoutParams(taskBtnParams);
			taskBtn[i].setText(selectedDay.entries[i].title);
			taskBtn[i].setTextColor(Color.BLACK);
			// The entry is stored in the button's tag, so the shared click logic gets it from the
			// clicked view.
			taskBtn[i].setTag(selectedDay.entries[i]);
			
			taskBtn[i].setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					ReminderEntry reminderEntry = (ReminderEntry)v.getTag();
					String date = reminderEntry.date;
					String currentDate = null;
					String selectedDate = null;
					try {
						// The entry's date is normalised to dd-MM-yyyy text so it can be compared
						// as a string with the request date; a match sends "true".
						Date dateObj  = dateFormat.parse(date);
						selectedDate = dateFormat.format(dateObj);
						currentDate = dateFormat.format(appUtils.getRequestDate().getTime());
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
		}
		
		//Parent Container
		HorizontalScrollView daySV = new HorizontalScrollView(context);
		daySV.setBackgroundColor(Color.TRANSPARENT);
		// Color.TRANSPARENT has the value 0, and a resource id of 0 removes the background.
		daySV.setBackgroundResource(Color.TRANSPARENT);
		
		//Scrollable Container
		LinearLayout btnContainer = new LinearLayout(context);
		btnContainer.setOrientation(LinearLayout.HORIZONTAL);
		btnContainer.setLayoutParams(new AbsListView.LayoutParams(700, appUtils.percentOfHeight(9)));
		btnContainer.setBackgroundColor(Color.TRANSPARENT);
		btnContainer.setBackgroundResource(Color.TRANSPARENT);
		
		// Buttons are added in the order of the entries array, inside a container 700 pixels wide
		// that the strip scrolls.
		for(int j = 0; j < taskButtons; j++){
			btnContainer.addView(taskBtn[j]);
		}
		
		daySV.addView(btnContainer);
		return daySV;
	}
	
	/**
	 * Sets currentKey and selectedDay for the next createDayRow call and records the key in
	 * dayCache.
	 */
	public void selectDay(String key) {
		currentKey = key;
		if (ReminderCache.reminders.get(key) != null) {
			selectedDay = (ReminderEntry) ReminderCache.reminders.get(currentKey);
			dayCache.put(currentKey, selectedDay);
		} else
			dayCache.put(currentKey, null);
		// Reading back from dayCache sets selectedDay to null for a key without reminders, instead
		// of leaving the previous day's entry in place.
		selectedDay = (ReminderEntry) dayCache.get(currentKey);
	}

	/**
	 * Casts context to BaseActivity and puts the request fields into a table, adding fldisToday
	 * only when the flag equals "true". It sets the table on the activity and starts a
	 * RequestThread with a ResponseHandler.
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
		RequestThread thread = new RequestThread(context, null, baseActivity, "P", new ResponseHandler(context, baseActivity, null, "P"));
		thread.start();
	}	
	
}
