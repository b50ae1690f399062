package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.reminders;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.Node;

import reminderdata.MonthDataSource;
import reminderdata.ReminderCache;
import reminderdata.ReminderLoader;
import app.lookup.ResourceLoader;
import app.resources2.ResourceIds;
import logging.Logger;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.state.AppConfig;
import app.style.CssAttributes;
import app.ui.AppUtils;
import app.ui.HttpClient;

/**
 * This is the main class for the calendar operations. It builds the day, week and month
 * views into one view and handles the setup, updating and navigation through all views.
 */
public class Reminder {
	/** The previously selected day cell of the month grid */
	private static View selectedDayView;
	/** The previously selected row of the week list */
	private static View selectedWeekView;
	/** A transient memory area, also used for requests */
	private Hashtable<String, String> requestParams = null;
	private AppUtils layoutHelper;
	public Calendar calendar = Calendar.getInstance();
	Context context;
	AppConfig appConfig;
	CssAttributes viewButtonStyle = (appConfig = AppConfig.getInstance()).styleSheet.getStyle("ReminderViewBtn");
	CssAttributes titleStyle = appConfig.styleSheet.getStyle("ReminderTitle");
	
	CssAttributes navigateStyle = appConfig.styleSheet.getStyle("ReminderNavigate");
/** The visible view that is persisting to the user */
	private CalendarAdapter monthAdapter;
	/** A subadapter to the visible view listing reminders for each day of the Month*/
	private ReminderSubAdapter dayAdapter;
	private ReminderSubAdapter reminderListAdapter;
	private ReminderLoader weekDataSource;
	private MonthDataSource monthDataSource;

	//	time and date formatting variables
	private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM-yyyy");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("dd EEEE MMM yyyy");
	
	
	LinearLayout rootLayout;
	RelativeLayout outerLayout;
	RelativeLayout contentLayout;
	RelativeLayout buttonBarLayout;
	RelativeLayout navRowLayout;
	RelativeLayout dateHeaderLayout;
	RelativeLayout gridContainerLayout;
	RelativeLayout listHeaderLayout;
	
	RelativeLayout .LayoutParams addButtonParams;
	RelativeLayout .LayoutParams dateHeaderParams;
	RelativeLayout .LayoutParams gridParams;
	RelativeLayout .LayoutParams headerSpacerParams;
	RelativeLayout .LayoutParams belowTodayParams;
	RelativeLayout .LayoutParams belowHeaderParams;
	RelativeLayout .LayoutParams belowGridParams;
	RelativeLayout .LayoutParams centeredParams;
	RelativeLayout .LayoutParams leftOfButtonParams;
	RelativeLayout .LayoutParams rightOfButtonParams;
	RelativeLayout .LayoutParams centerParams;
	RelativeLayout .LayoutParams rightAlignParams;
	RelativeLayout .LayoutParams centerTitleParams;
	RelativeLayout .LayoutParams monthLayoutParams;
	RelativeLayout .LayoutParams belowWeekParams;
	
	/** The user-visible grid of the calendar view to display */
	private GridView calendarGrid;
	private ListView dayList;
	private Button addButton;
	//Today views
	RelativeLayout dayLayout;
	private Button dayButton;
	private Button weekButton;
	private Button monthButton;
	public Button arrowLeftButton;
	public Button arrowRightButton;
	 RelativeLayout weekLayout;
	RelativeLayout monthLayout;
	private Today todayView;
	private Week weekView;
	CssAttributes brLayoutStyle = appConfig.styleSheet.getStyle("ReminderBRLayout");
	CssAttributes trLayoutStyle = appConfig.styleSheet.getStyle("ReminderTRLayout");
	CssAttributes selDayStyle = appConfig.styleSheet.getStyle("ReminderSelDay");
	CssAttributes dayStyle = appConfig.styleSheet.getStyle("ReminderDay");
	CssAttributes todayStyle = appConfig.styleSheet.getStyle("ReminderToday");
	CssAttributes buttonPadStyle = appConfig.styleSheet.getStyle("ButtonPad");
	
	public TextView dateCopyText;
	/** Flags for the current view mode */
	public boolean monthMode, weekMode, dayMode;
	private boolean weekReloadPending = false;
	private boolean monthReloadPending = false;
	private int monthStep;
	private int[] screenSize;
	public TextView dateText;
	/** A user-visible element that is the navigation-bar context-sensitive text */
	public TextView monthLabel;
	/** The content received from the server */
	private String lastResponse, responseData;
	private String requestType = "";
	/** Dialog for use with pending requests to the server */
	private Dialog progressDialog = null;


	/**
	 * Interface for inter-thread communication and handling of responses to requests
	 */
	final Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			// Every response is stored twice: lastResponse keeps a copy that later handling cannot
			// overwrite through responseData.
			responseData = m.obj.toString();
			lastResponse = responseData;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// This compares references, not string contents. It skips the cache only while
			// requestType still holds the same "addreminder" literal set by the add button. Each
			// month request resets it before it is sent.
			if (requestType != "addreminder") {
				// The ReminderCache is built from the response for its side effect only; the local
				// variable is not read afterwards.
				ReminderCache handleRd = new ReminderCache(responseData);
			}
			// Only one follow-up runs per response, in this order of priority: a pending week
			// reload, then a pending day refresh, then a month step. A response with neither flag
			// set always moves the month grid by monthStep.
			if (weekReloadPending) {
				updateWeekView();
				weekReloadPending = false;
			} else {
				if (monthReloadPending) {
					refreshDayView();
					monthReloadPending = false;
				} else {
					updateMonthView();
					// In this branch only the week flag is cleared, even though it is already
					// false here.
					weekReloadPending = false;
				}
			}
		}

	};
	/**
	 * Sends the reminder request (RRREM62) through the hosting activity
	 */
	public void loadReminders(){
		// The context passed to buildView must be a BaseActivity, otherwise this cast throws
		// ClassCastException.
		BaseActivity view = (BaseActivity)context;
		requestParams = new Hashtable<String, String>();
		requestParams.put("fldServiceType", "REM");
		requestParams.put("fldRequestId", "RRREM62");
		// The request table is handed to the hosting activity before the thread starts, so the
		// RequestThread can read it from there.
		view.setTable(requestParams);
		
		new RequestThread(context,null, (BaseActivity)context,
				"P", new ResponseHandler(context,
						view, null, "P")).start();
	}
	
	/**
	 * Sets up the initial view for the reminder calendar.
	 * Creates item instances for objects, loads cached reminders, and
	 * creates the views and text with contextual information
	 * @param context : Display context for the application
	 * @param node : Reminder cache from the server
	 * @return LinearLayout : return the initialized view
	 */
	public  LinearLayout buildView(Context context,Node node) {//contains the entire view
		layoutHelper = new AppUtils();
		//Start from the request date
		calendar = layoutHelper.getRequestDate();
		screenSize = new int[2];
		AppConfig config = AppConfig.getInstance();
		// The fresh array created above is replaced by the shared config array. Index 1 feeds
		// widthScale and index 0 feeds heightScale, the reverse of the usual order. Throughout
		// this method, percentOfHeight sizes widths and percentOfWidth sizes heights.
		screenSize = config.screenSize;
 		layoutHelper.widthScale = screenSize[1];
		layoutHelper.heightScale = screenSize[0];
		this.context = context;
		weekDataSource = new ReminderLoader();//populates dates for the weekview header
		monthDataSource = new MonthDataSource();//populates the dates for the calendar
		monthAdapter = new CalendarAdapter(context);//populates the items for the calendar
		dayAdapter = new ReminderSubAdapter(context,(BaseActivity)context);
		calendarGrid = new GridView(context);
		requestParams = new Hashtable<String, String>();		
		try{
		// Without a usable dialog, progressDialog stays null. Every show and dismiss call in this
		// class is guarded against that case.
		progressDialog = ((BaseActivity) context).getDialog();
		}
		catch (Exception x)
		{
			
		}
		dayList = new ListView(context);
		reminderListAdapter = new ReminderSubAdapter(context,(BaseActivity)context);
		// The cache is filled twice from the same node, once in the constructor and once through
		// load().
		ReminderCache handleRd = new ReminderCache(node);//populates with cached reminders
		handleRd.load(node);//populates the cache from the server response
		
		//Initialize the views
		rootLayout = new LinearLayout(context);	//first big view to hold all definitions together
		outerLayout = new FCRelativeLayout(context,brLayoutStyle);
		contentLayout = new FCRelativeLayout(context,brLayoutStyle);	
		navRowLayout = new FCRelativeLayout(context,trLayoutStyle);
		buttonBarLayout = new FCRelativeLayout(context,trLayoutStyle);
		//Build the views and set their layout constraints[rules]
		rootLayout.setBackgroundColor(Color.BLACK);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		outerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// Fixed ids are needed because the RelativeLayout rules (BELOW, RIGHT_OF, LEFT_OF) refer
		// to siblings by id. Ids must be unique within each parent, or those rules resolve to the
		// wrong view.
		outerLayout.setId(1111); 
		navRowLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, layoutHelper.percentOfWidth(6)));
		navRowLayout.setId(4444);
		centeredParams = new RelativeLayout.LayoutParams(layoutHelper.percentOfHeight(45), layoutHelper.percentOfWidth(6));
		centeredParams.addRule(RelativeLayout.CENTER_IN_PARENT);	
		buttonBarLayout.setLayoutParams(centeredParams);
		buttonBarLayout.setId(43423);
		
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		contentLayout.setId(5555);
		monthLayout = new FCRelativeLayout(context, brLayoutStyle);
		dateHeaderLayout = new RelativeLayout(context);
		gridContainerLayout = new FCRelativeLayout(context,brLayoutStyle);
		
		monthLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		monthLayout.setId(6666);
		dateHeaderParams = new RelativeLayout.LayoutParams(layoutHelper.percentOfHeight(99), layoutHelper.percentOfWidth(5));
		dateHeaderParams.topMargin = layoutHelper.percentOfHeight(2);
		dateHeaderLayout.setLayoutParams(dateHeaderParams);
		dateHeaderLayout.setBackgroundColor(Color.parseColor(layoutHelper.getParam("PARAM.HEADER.DATE.BG", context)));
		dateHeaderLayout.setMinimumWidth(layoutHelper.percentOfHeight(98));
		dateHeaderLayout.setId(3333);
		listHeaderLayout = new RelativeLayout(context);
		headerSpacerParams = new RelativeLayout.LayoutParams(layoutHelper.percentOfHeight(98), layoutHelper.percentOfWidth(5));
		listHeaderLayout.setLayoutParams(headerSpacerParams);
		listHeaderLayout.setMinimumWidth(layoutHelper.percentOfHeight(99));
		listHeaderLayout.setMinimumHeight(layoutHelper.percentOfWidth(20));
		gridContainerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,layoutHelper.percentOfWidth(80)));
		gridContainerLayout.setId(45412);
		
		weekLayout = new FCRelativeLayout(context,brLayoutStyle);
		weekLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		weekLayout.setId(8888);
		dayLayout = new FCRelativeLayout(context,brLayoutStyle);//todayLayout
		dayLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		dayLayout.setId(1013);
		ResourceLoader item = new ResourceLoader(context);
		RelativeLayout.LayoutParams arrowParam = new RelativeLayout.LayoutParams(navigateStyle.parseWidthDimension("0.0625"),navigateStyle.parseDimension("0.040"));
		arrowParam.addRule(RelativeLayout.CENTER_VERTICAL);//vertically centers the arrows
		
		/**
		 * Initialize the buttons and textviews, set their params from their styles
		 * and then position them within their respective parent views
		 */
		arrowLeftButton = new FCButton(context,navigateStyle);
		arrowLeftButton.setId(7);
		arrowLeftButton.setClickable(true);
		arrowLeftButton.setBackgroundDrawable(new BitmapDrawable(item.loadBitmap("arrow_left", context)));
		arrowLeftButton.setLayoutParams(arrowParam);
		monthLabel = new FCTextView(context,titleStyle);
		monthLabel.setId(8);
		monthLabel.setClickable(false);
		arrowRightButton = new FCButton(context,navigateStyle);
		arrowRightButton.setId(9);
		arrowRightButton.setBackgroundDrawable(new BitmapDrawable(item.loadBitmap("arrow_right", context)));
		arrowRightButton.setClickable(true);
		arrowRightButton.setLayoutParams(arrowParam);
		dateText = new TextView(context);//displays date of selected day
		dateText.setId(10);
		dateText.setVisibility(TextView.GONE);
		dateCopyText = new TextView(context);
		dateCopyText.setId(11);
		dateCopyText.setVisibility(TextView.GONE);
		dayButton = new FCButton(context,viewButtonStyle);
		dayButton.setWidth(layoutHelper.percentOfHeight(15));
		dayButton.setHeight(layoutHelper.percentOfWidth(5));
		dayButton.setText(ResourceIds.getTodayString(context));
		dayButton.setId(21);
		weekButton = new FCButton(context,viewButtonStyle);
		weekButton.setWidth(layoutHelper.percentOfHeight(15));
		weekButton.setHeight(layoutHelper.percentOfWidth(5));
		weekButton.setText(ResourceIds.getWeekString(context));
		weekButton.setId(22);
		monthButton = new FCButton(context,viewButtonStyle);
		monthButton.setWidth(layoutHelper.percentOfHeight(15));
		monthButton.setHeight(layoutHelper.percentOfWidth(5));
		monthButton.setText(ResourceIds.getMonthString(context));
		monthButton.setId(23);	
		monthButton.setClickable(true);
		addButton = new FCButton(context,buttonPadStyle);
		addButtonParams = new RelativeLayout.LayoutParams(layoutHelper.percentOfHeight(10), layoutHelper.percentOfWidth(5));
		// This rule names buttonBarLayout, which is only added to navRowLayout after addButton.
		// RelativeLayout resolves rules at layout time, so the order of adding does not matter.
		addButtonParams.addRule(RelativeLayout.RIGHT_OF, buttonBarLayout.getId());
		addButtonParams.leftMargin = layoutHelper.percentOfHeight(5);
		addButton.setLayoutParams(addButtonParams);
		addButton.setText("+");
		addButton.setId(14);

		leftOfButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		leftOfButtonParams.addRule(RelativeLayout.LEFT_OF, weekButton.getId());
		rightOfButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rightOfButtonParams.addRule(RelativeLayout.RIGHT_OF, weekButton.getId());
		centerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// A value of -1 is RelativeLayout.TRUE. Verb rules such as CENTER_HORIZONTAL take TRUE or
		// 0, not a view id.
		centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		belowTodayParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		belowTodayParams.addRule(RelativeLayout.BELOW, navRowLayout.getId());
		belowWeekParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		belowWeekParams.addRule(RelativeLayout.BELOW, navRowLayout.getId());
		monthLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		monthLayoutParams.addRule(RelativeLayout.BELOW, navRowLayout.getId());
		//Rules to assist in alignment
		centerTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		centerTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		rightAlignParams = new RelativeLayout.LayoutParams(navigateStyle.parseWidthDimension("0.0625"),navigateStyle.parseDimension("0.040"));
		rightAlignParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		belowHeaderParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		belowHeaderParams.addRule(RelativeLayout.BELOW, dateHeaderLayout.getId());
		belowGridParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		belowGridParams.addRule(RelativeLayout.BELOW, gridContainerLayout.getId());
		//include the calendar grid in a view at the RelativeLayout level for use below
		gridParams = new  RelativeLayout.LayoutParams(layoutHelper.percentOfHeight(99),layoutHelper.percentOfWidth(50));
		calendarGrid.setLayoutParams(gridParams);
		calendarGrid.setBackgroundColor(0);
		calendarGrid.setId(5);
		calendarGrid.setNumColumns(7);//configures the grid for 7 days of the week
		//Add the currently initialized views to their appropriate parent
		buttonBarLayout.addView(weekButton,centerParams);
		buttonBarLayout.addView(dayButton,leftOfButtonParams);
		buttonBarLayout.addView(monthButton,rightOfButtonParams);
		navRowLayout.addView(addButton);
		todayView = new Today(context);
		// These reassignments replace the dayLayout and weekLayout built above. From here on, the
		// views added to the tree come from Today and Week.
		dayLayout = todayView.createLayout(context);
		weekView = new Week(context);			
		weekLayout = weekView.buildView(context);
		
		// weekLayout, dayLayout and monthLayout all sit BELOW the nav row at the same spot. Only
		// one is meant to be visible at a time, and the mode buttons switch them with GONE and
		// VISIBLE.
		contentLayout.addView(weekLayout,belowWeekParams);
		contentLayout.addView(navRowLayout);
		contentLayout.addView(dayLayout,belowTodayParams);
		navRowLayout.addView(buttonBarLayout);
		listHeaderLayout.addView(dayList);
		dateHeaderLayout.addView(arrowLeftButton);//icon
		dateHeaderLayout.addView(monthLabel,centerTitleParams);//text field which contains mmm-yyyy
		dateHeaderLayout.addView(arrowRightButton,rightAlignParams);//icon
		monthLayout.addView(dateHeaderLayout);
		monthLayout.addView(gridContainerLayout,belowHeaderParams);
		monthLayout.addView(listHeaderLayout,belowGridParams);
		gridContainerLayout.addView(calendarGrid);
		contentLayout.addView(monthLayout,monthLayoutParams);
		outerLayout.addView(contentLayout);
		rootLayout.addView(outerLayout);//add the entire view to the root view
		
		
		try {
			//Start at the first day of the month
			if(dateText.getText().equals("")){
				String dateString = "01-"+(Calendar.getInstance().get(Calendar.MONTH)+1)
				+"-"+Calendar.getInstance().get(Calendar.YEAR);
				Date myDate = dateFormat.parse(dateString);
				calendar.setTime(myDate);
			}
			else{
				Date myDate = dateFormat.parse(dateText.getText().toString());
				calendar.setTime(myDate);
				// The month is normalised to its first day so that getMonthDays always receives
				// day 1. For example, "17-05-2024" becomes "01-5-2024".
				String dateString = "01-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.YEAR);
				Date mDate = dateFormat.parse(dateString);
				calendar.setTime(mDate);
			}
		}
		catch (Exception x) {
			Logger.log(Log.getStackTraceString(x));
		}
		// dateText holds the selected date as dd-MM-yyyy. Most navigation methods parse it back
		// with the same format, so anything else written here breaks them.
		dateText.setText(dateFormat.format(calendar.getTime()));
		monthLabel.setText(monthFormat.format(calendar.getTime()));
		//send date parts to the Month source to be distributed and set the title text for the header
		monthAdapter.setDates(monthDataSource.getMonthDays(calendar));
		monthAdapter.setMonth((String) monthLabel.getText());
		//use the month adapter initially
		calendarGrid.setAdapter(monthAdapter);
		
		
		/**
		 * Initialize the click listeners for the various views and the items within
		 * as well as the onItemClick listeners which get called on user interaction
		 */
		/**
		 * Arrow keys for the today view
		 */
		todayView.forwardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextDay();
			}
		});
		todayView.backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				previousDay();
			}
		});
		
				/*
				 * Arrow keys for the month view
				 */
				arrowRightButton.setOnClickListener(new OnClickListener(){
					public void onClick(View arg0){
						changeMonth(1);
						// The reminder list under the grid belongs to the previous month's
						// selection, so it is cleared when the month changes.
						if(dayList.getCount()>0){
							dayList.setAdapter(null);
						}
					}
				});
				arrowLeftButton.setOnClickListener(new OnClickListener(){
					public void onClick(View arg0){
						changeMonth(-1);
						
						if(dayList.getCount()>0){
							dayList.setAdapter(null);
						}						
					}
				});
				
				/*
				 * Arrow keys for the Week view
				 */
				weekView.nextButton.setOnClickListener(new OnClickListener(){
					public void onClick(View arg0){
						nextWeek();
					}
				});
				weekView.prevButton.setOnClickListener(new OnClickListener(){
					public void onClick(View arg0){
						previousWeek();
					}
				});
				
				/*
				 * Topbar buttons for switching between view modes
				 */
				dayButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						monthLayout.setVisibility(LinearLayout.GONE);
						weekLayout.setVisibility(LinearLayout.GONE);
						dayLayout.setVisibility(LinearLayout.VISIBLE);
						dayMode = true;
						monthMode = false;
						weekMode = false;
						showToday(); 			
					}
				});
				weekButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						dateCopyText.setText("");
						monthLayout.setVisibility(LinearLayout.GONE);
						dayLayout.setVisibility(LinearLayout.GONE);
						weekLayout.setVisibility(LinearLayout.VISIBLE);
						dayMode = false;
						monthMode = false;
						weekMode = true;
						showWeekView();
					}
				});
				monthButton.setOnClickListener(new OnClickListener(){//opens the month view
					public void onClick(View v){
						weekLayout.setVisibility(LinearLayout.GONE);
						dayLayout.setVisibility(LinearLayout.GONE);
						monthLayout.setVisibility(LinearLayout.VISIBLE);
						dayMode = false;
						monthMode = true;
						weekMode = false;
						showMonthView();
					}
				});
				
				addButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						requestType = "addreminder";
						if (progressDialog != null) {
							progressDialog.show();
						}
						loadReminders();
					}
				});
				
				/*
				 * OnClickListener for the month grid view to display current day info in the dayView
				 */
				calendarGrid.setOnItemClickListener(new OnItemClickListener(){
					public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
						Date selectedDt = new Date();
						int index;
						Calendar selectedCal = Calendar.getInstance();
						RelativeLayout v1 = (RelativeLayout)v;
						String dayText;
						View child = v1.getChildAt(0);
						View child1 = v1.getChildAt(1);		
						// Cells with no second child are blank padding days outside the month.
						// Clicking one changes nothing.
						if(child1 == null){
							/*Non existing day field
							*/
						} 		
						else{ 	
							dayText = (String) ((TextView) child1).getText();
							AppUtils.applyBackground(context, v, selDayStyle, false);
							//Format and use the date to load it into the day view. requires call to the sub-adapter of the calendar
							if(layoutHelper.isNumeric(dayText)){	
								if(selectedDayView != null){										
									// The previous cell's day number is read from its second
									// child. This assumes every selected cell has the same layout
									// as the current one.
									String previousDayText =  (String) ((TextView) ((RelativeLayout)selectedDayView).getChildAt(1)).getText(); 
									//get the date to check the background color of the previous selection
									Calendar selectedCal1 = Calendar.getInstance();
									Calendar viewCal1 = Calendar.getInstance();
									Date viewDate = new Date();
									try {
										viewDate = dateFormat.parse(dateText.getText().toString());
									}
									catch (ParseException e) {
										Logger.log(Log.getStackTraceString(e));
									}
									viewCal1.setTime(viewDate);
									index = Integer.parseInt(previousDayText);
									// The previous cell's date is rebuilt from the month in
									// dateText and its own day number. The today style is restored
									// only when that date equals the current date.
									viewCal1.set(viewCal1.get(Calendar.YEAR),viewCal1.get(Calendar.MONTH),index);
									//now use the dates to set the background color of the previous selection
									if(!dateFormat.format(selectedCal1.getTime()).equals(dateFormat.format(viewCal1.getTime()))){
										//associate the none-today inital view background
										AppUtils.applyBackground(context, selectedDayView, dayStyle, false);
									}
									else{
										//make it be the today background
										AppUtils.applyBackground(context, selectedDayView, todayStyle, false);
									}
								}
								// selectedDayView is static, so the last selection is shared
								// across Reminder instances and outlives the view it came from.
								selectedDayView = v;
								final String monthText = (String) monthLabel.getText();
								Date myDt = null;
								try{
									myDt = monthFormat.parse(monthText);
								}
								catch(Exception x){
									Logger.log(Log.getStackTraceString(x));
								}
								// If monthLabel fails to parse, myDt is null and this line throws
								// NullPointerException. The label is normally set only from
								// monthFormat.
								int month = myDt.getMonth();
								String year = yearFormat.format(myDt);
								// The date string is built as d-M-yyyy, for example day 7 of
								// "Aug-2024" gives "7-8-2024". dd-MM-yyyy accepts this when
								// parsing.
								String dt = Integer.parseInt(dayText) + "-" + (month+1) + "-"+Integer.parseInt(year);
								try{
									selectedDt = dateFormat.parse(dt);
								}
								catch (java.text.ParseException e1){
									Logger.log(Log.getStackTraceString(e1));
								}
										
								//Load the selected day info from the cached items generated
								selectedCal.setTime(selectedDt);
								dayList.setCacheColorHint(0);
								reminderListAdapter.setSelectedDay(dateFormat.format(selectedCal.getTime()));
								dayList.setAdapter(reminderListAdapter);
							}
				// If the tapped cell is numeric, this writes the selected date. If it is not
				// numeric, selectedCal still holds the current time, so dateText jumps to today.
				dateText.setText(dateFormat.format(selectedCal.getTime()));
				dateCopyText.setText(dateFormat.format(selectedCal.getTime()));
						}
					}
				});					
								
				
				weekView.reminderList.setOnItemClickListener(new OnItemClickListener(){
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						String dayText = (String) weekView.reminderList.getItemAtPosition(position);
						Calendar cal;
						// Only one week row is highlighted at a time. The previous row is reset to
						// the list colour before the new row is marked.
						if(selectedWeekView != null){
							selectedWeekView.setBackgroundColor(Color
									.parseColor(layoutHelper.getParam("PARAM.WEEK.LIST", context)));
						}
						selectedWeekView = arg1;
						
						selectedWeekView.setBackgroundColor(Color
								.parseColor(layoutHelper.getParam(
										"PARAM.SEL.WEEK.DATE", context)));
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");	
						// This parse only checks dateText; its result is not used. openDayDetails
						// receives the row text directly.
						try{
							Date myDt = dateFormat.parse((String) dateText.getText());
							cal = Calendar.getInstance();
							cal.setTime(myDt);
							cal.get(Calendar.YEAR);
						}
						catch(ParseException x){
							Logger.log(Log.getStackTraceString(x));
						}

						openDayDetails(dayText);					
				}
				});
				
				// The screen starts in day mode. showToday also issues the first month request,
				// and that request clears monthReloadPending when its response arrives.
				monthLayout.setVisibility(LinearLayout.GONE);
				weekLayout.setVisibility(LinearLayout.GONE);
				dayLayout.setVisibility(LinearLayout.VISIBLE);
				/*
				 * Load the view for today before returning it
				 */
				showToday();
		return rootLayout;
	}//end of buildview

	/**
	 * Opens the details of the given date
	 * @param date
	 */
	public void openDayDetails(String date){
		new DataLoader(context).load(date);
	}
	/**
	 * Updates the day and date headers to display the new day in Day view
	 * and retrieves records from the onscreen dataset necessary to populate the list
	 */
	public void nextDay(){
		dateCopyText.setText("");
		// DAY_OF_WEEK with add() moves one day and rolls into the next month or year, the same as
		// DATE.
		calendar.add(Calendar.DAY_OF_WEEK, +1);	
		try {
			Calendar cal0 = Calendar.getInstance();
			//convert calendar to date and tell next month in relation to this month/date
			if(cal0.get(Calendar.YEAR)*12+cal0.get(Calendar.MONTH) < calendar.get(Calendar.YEAR)*12+calendar.get(Calendar.MONTH)){//tells if user have crossed into next month
			//now check if date that he has just visited is the first date of the month
			if(calendar.get(Calendar.DATE) == 1){
			// When a new month is reached, the day view refreshes only once the response arrives
			// (monthReloadPending), so it is drawn from the new cache.
			requestReminders("&fldmonth="+(calendar.get(Calendar.MONTH)+1)+
					"&fldyear="+calendar.get(Calendar.YEAR)+"&");
					monthReloadPending = true;
					return;
			}
			}
		} catch (Exception x) {
			Logger.log(Log.getStackTraceString(x));
		}
		refreshDayView();
	}
	/**
	 * Updates the view for week-mode to highlight the next week's date(s)
	 */
	public void nextWeek(){
		Calendar cal1 = Calendar.getInstance();
		try {
			dateCopyText.setText("");
			String datepart = dateText.getText().toString();
			Date date = dateFormat.parse(datepart);
			cal1.setTime(date);
			// If dateText fails to parse, cal1 stays at the current time and the week is taken
			// from today.
			cal1.add(Calendar.DATE, +7);		
		} catch (Exception x) {
			Logger.log(Log.getStackTraceString(x));
		}	
		weekView.dateItems.clear();
		weekView.dateItems.addAll(weekDataSource.getWeekDates(cal1,false));//returns a list of dates of the week
		// getWeekDates is expected to return at least seven dd-MM-yyyy strings; indexes 0 and 6
		// are the first and last day of the week.
		String beginDate = weekView.dateItems.get(0);
		String endDate = weekView.dateItems.get(6);
		try {
			Date myDt1 = dateFormat.parse(beginDate);
			Date myDt2 = dateFormat.parse(endDate);
			Calendar cal0 = Calendar.getInstance();
			cal0.setTime(myDt2);
			int mth1, mth2, yr1;
			mth1 = myDt1.getMonth() + 1;
			mth2 = myDt2.getMonth()+1;
			yr1 = cal0.get(Calendar.YEAR);
			// A week that spans two months asks for the later month before redrawing. For example,
			// 29-07 to 04-08 requests fldmonth=8, and the redraw happens in the response handler.
			if(mth1 != mth2){
			String param = "&fldmonth="+(mth2) + "&fldyear="+yr1+"&";		
			weekReloadPending = true;
			requestReminders(param);
			}
			else{
				updateWeekView();
			}
		} catch (ParseException x) {
		Logger.log(Log.getStackTraceString(x));
		}
	}
	/**
	 * Updates the view for week-mode to highlight the previous week's date(s)
	 */
	public void previousWeek(){
		Calendar cal1 = Calendar.getInstance();
		try {
			dateCopyText.setText("");
			String datepart = dateText.getText().toString();
			Date date = dateFormat.parse(datepart);
			cal1.setTime(date);
			cal1.add(Calendar.DATE, -7);		
		} catch (Exception x) {
			Logger.log(Log.getStackTraceString(x));
		}	
		Calendar weekEnd = (Calendar) cal1.clone();
		weekEnd.add(Calendar.DATE, 6);
		Calendar now = Calendar.getInstance();
		//the week ends in a month before the current one: the dates and title stay as they are
		if(now.get(Calendar.YEAR)*12+now.get(Calendar.MONTH) > weekEnd.get(Calendar.YEAR)*12+weekEnd.get(Calendar.MONTH)){
			return;
		}
		weekView.dateItems.clear();
		weekView.dateItems.addAll(weekDataSource.getWeekDates(cal1,false));//returns a list of dates of the week
		String beginDate = weekView.dateItems.get(0);
		String endDate = weekView.dateItems.get(6);
		try {
			Date myDt1 = dateFormat.parse(beginDate);
			Date myDt2 = dateFormat.parse(endDate);
			Calendar cal0 = Calendar.getInstance();
			cal0.setTime(myDt1);
			int mth1, mth2, yr1;
			mth1 = myDt1.getMonth() + 1;
			mth2 = myDt2.getMonth()+1;
			yr1 = cal0.get(Calendar.YEAR);
			if(mth1 != mth2){
			// Going backwards, a split week requests the earlier month, with the year of the
			// week's first day. For example, 27-12-2023 to 02-01-2024 requests fldmonth=12 and
			// fldyear=2023.
			String param = "&fldmonth="+(mth1) + "&fldyear="+yr1+"&";		
			weekReloadPending = true;
			requestReminders(param);
			}
			else{
				updateWeekView();
			}
		} catch (ParseException x) {
		Logger.log(Log.getStackTraceString(x));
		}
	}
	/**
	 * Moves the Day view to the previous day, but not before today
	 */
	public void previousDay(){
		dateCopyText.setText("");

		calendar.add(Calendar.DAY_OF_WEEK, -1);	
		Calendar cal0, cal1;
		try {
			cal0 = Calendar.getInstance();
			cal1 = Calendar.getInstance();
			// The day view cannot go back before today; the step is undone when it would.
			if(layoutHelper.compareDatesOnly(calendar.getTime(), cal0.getTime()) < 0){
				calendar.add(Calendar.DAY_OF_WEEK, +1);	
				return;
				
			}
			// cal0 and cal1 are both the current time, so this condition is never true and the
			// request branch cannot run.
			if(cal0.get(Calendar.MONTH) < cal1.get(Calendar.MONTH)){
			//now check if date that he has just visited is the first date of the month
			if(calendar.get(Calendar.DATE) == 1){
			requestReminders("&fldmonth="+(cal0.get(Calendar.MONTH)+1)+
					"&fldyear="+cal0.get(Calendar.YEAR)+"&");
					monthReloadPending = true;
					return;
			}
			}
		} catch (Exception x) {
			Logger.log(Log.getStackTraceString(x));
		}
		refreshDayView();
	}
	public void refreshDayView(){
		// The adapter selects the day by its dd-MM-yyyy key. That is the same format the list
		// adapters receive elsewhere in this class.
		dayAdapter.setSelectedDay(dateFormat.format(calendar.getTime()));
		todayView.dayList.setAdapter(dayAdapter);
		todayView.titleView.setText(dayFormat.format(calendar.getTime()));
		dateText.setText(dateFormat.format(calendar.getTime()));
	}
	/**
	 * Sends a request to the server
	 * @param reqType : The month query of the request (&fldmonth=..&fldyear=..&)
	 */
	public void requestReminders(final String reqType) {
		requestType = "";
		// The request runs on a worker thread. Its result reaches the UI only through
		// responseHandler, which runs on the thread that created it.
		Thread t = new Thread(new Runnable() {
			public void run() {		
				HttpClient client = new HttpClient();
				String queueUrl;
				queueUrl = reqType;			
				// reqType already ends in "&", so the request-id parameter is appended directly.
				// For example: "&fldmonth=5&fldyear=2024&<name>=RRREM61".
				queueUrl += layoutHelper.getParam("PARAM.NAME.REQUESTID", context) + "=RRREM61";
				Object statusResponse = client.sendRequest(queueUrl, context);
				Message handlerMessage = responseHandler.obtainMessage();
				handlerMessage.obj = statusResponse;
				responseHandler.sendMessage(handlerMessage);	
			}//end of run
		});
		t.start();
	}
	/**
	 * When the month is changed, requests the new data from the server
	 * @param b the direction of cycle(back or forward)
	 */
	public void changeMonth(int b){
		// The step is stored in a field because updateMonthView applies it later, when the
		// response arrives. The calendar moves only after the server answers.
		monthStep = b;
		requestType = "";
		if (progressDialog != null) {
			progressDialog.show();
		}
		Thread t = new Thread(new Runnable() {
			public void run() {		
				HttpClient client = new HttpClient();
				// A null query means the target month is in the past. No request is sent and the
				// calendar is not moved.
				String queueUrl=buildMonthQuery(calendar.getTime(),monthStep);
				if(queueUrl != null){			
					queueUrl += layoutHelper.getParam("PARAM.NAME.REQUESTID", context) + "=RRREM61";
					//blocks till data is received from the server
					Object statusResponse = client.sendRequest(queueUrl, context);
					Message handlerMessage = responseHandler.obtainMessage();
					handlerMessage.obj = statusResponse;
					responseHandler.sendMessage(handlerMessage);	
					}
				else{
					if(progressDialog != null)
					progressDialog.dismiss();
				}
			}//end of run
		});
		t.start();	
	}
	
	/**
	 * Left from when this class was an activity; nothing calls it now that it only builds views.
	 */
	public void onConfigurationChanged(Configuration _newConfig) {
		int nOrientation = _newConfig.orientation;
	}
	/**
	 * Left from when this class was an activity; nothing calls it now that it only builds views.
	 */
	public void onActivityResult(int arg0, int arg1, Intent arg2) {

	}
	/**
	 * Left from when this class was an activity; nothing calls it now that it only builds views.
	 */
	public void onCreate(Bundle arg0) {
	}
	/**
	 * Resets the view to the default position(today)
	 */
	public void showToday(){

		if(dayList.getCount() > 0){
			dayList.setAdapter(null);
		}
		
		// The active mode button is marked with this blue, and the others are set to dark grey.
		// The other mode methods use the same scheme.
		dayButton.setBackgroundColor(0xFF0772e3);
		weekButton.setBackgroundColor(Color.DKGRAY);
		monthButton.setBackgroundColor(Color.DKGRAY);
		try {
		Calendar cal1 = Calendar.getInstance();
		calendar.setTime(cal1.getTime());
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
		todayView.titleView.setText(dayFormat.format(calendar.getTime()));
		dateText.setText(dateFormat.format(calendar.getTime()));
		dateCopyText.setText("");
		dayAdapter.setSelectedDay(dateFormat.format(calendar.getTime()));
		todayView.dayList.setAdapter(dayAdapter);		
		//Request the reminders for the month of the request date
		Calendar requestDate = layoutHelper.getRequestDate();
		requestReminders("&fldmonth="+(requestDate.get(Calendar.MONTH)+1)+
				"&fldyear="+requestDate.get(Calendar.YEAR)+"&");
		monthReloadPending = true;
	}
	/**
	 * Updates the title and date fields to match the current, and calls
	 * the sub-adapter to open the view and populate its requested info.
	 */
	public void showMonthView(){
			Date dt1;

			String monthText;
			monthButton.setBackgroundColor(0xFF0772e3);
			dayButton.setBackgroundColor(Color.DKGRAY);
			weekButton.setBackgroundColor(Color.DKGRAY);
			try {//used to handle mode switching from week view to month view
				// This compares references, not contents. dateCopyText is taken whenever its text
				// object is not the "" literal set elsewhere. After a tap on the grid, it holds
				// the tapped date.
				if(dateCopyText.getText() != ""){
					monthText = dateCopyText.getText().toString();
				}
				else{
					monthText = dateText.getText().toString();
				}			
				Date datein = dateFormat.parse(monthText);
				calendar.setTime(datein);

			} catch (Exception e) {
				Logger.log(Log.getStackTraceString(e));
			}
			monthLabel.setText(monthFormat.format(calendar.getTime()));		
			String date1 = "01-"+(calendar.get(Calendar.MONTH)+1)+"-"+(calendar.get(Calendar.YEAR));	
			try {
				dt1 = dateFormat.parse(date1);
			} catch (ParseException e) {
			dt1 = null;
			Logger.log(Log.getStackTraceString(e));
			}
			// If the parse failed, dt1 is null and setTime throws NullPointerException. The string
			// built just above is normally valid.
			calendar.setTime(dt1);
			monthAdapter.setDates(monthDataSource.getMonthDays(calendar));		
			monthAdapter.setMonth((String) monthLabel.getText());
			calendarGrid.setAdapter(monthAdapter);
	}
	/**
	 * Fills the week view header and list with the dates of the current week
	 * and the cached reminders
	 */
	public void updateWeekView(){
		weekView.titleView.setText(weekDataSource.getWeekTitle());
		dateText.setText(weekDataSource.getSelectedDate());
		populateList(weekView.dateItems, weekView.reminderList);
		weekView.populateWeek(context,weekView.dateItems);
	}
	/**
	 * Switches to the week view of the selected date
	 */
	public void showWeekView(){
		if(dayList.getCount() > 0){
			dayList.setAdapter(null);
		}
		weekButton.setBackgroundColor(0xFF0772e3);
		dayButton.setBackgroundColor(Color.DKGRAY);
		monthButton.setBackgroundColor(Color.DKGRAY);
		try {//potential problem if dateText contains non date format info 
			String datepartt = dateText.getText().toString();
			Date datein1 = dateFormat.parse(datepartt);
			calendar.setTime(datein1);
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
		weekView.dateItems.clear();//first clear existing list to make room for dates
		Calendar calendar0 = Calendar.getInstance();
		// A copy of the calendar's date is made so that getWeekDates can change it without moving
		// calendar.
		calendar0.set(Calendar.YEAR,calendar.get(Calendar.YEAR));
		calendar0.set(Calendar.MONTH,calendar.get(Calendar.MONTH));
		calendar0.set(Calendar.DATE,calendar.get(Calendar.DATE));
		weekView.dateItems.addAll(weekDataSource.getWeekDates(calendar0,true));//returns a list of dates of the week
		weekView.titleView.setText(weekDataSource.getWeekTitle());
		dateText.setText(weekDataSource.getSelectedDate());
		populateList(weekView.dateItems, weekView.reminderList);
		// updateWeekView sets the title, date and list again. This repeats the three lines just
		// above.
		updateWeekView();
	}
	
	public void populateList(ArrayList<String> dates, ListView list){
		BaseAdapter adapter;
		// The week list gets its own adapter; any other list shows the dates as plain text rows.
		if(list.equals(weekView.reminderList)){
			adapter = new WeekListAdapter(context);	
			((WeekListAdapter)adapter).setDates(dates);
		}
		else{
			adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dates);
		}
		list.setAdapter(adapter);
	}
	
	/**
	 * Moves the month view by the last month step and refreshes the title,
	 * date fields and the calendar grid
	 */
	public void updateMonthView(){
		dateCopyText.setText("");
		// This is called only from the response handler, once per change, so monthStep is applied
		// exactly once for each request.
		calendar.add(Calendar.MONTH, monthStep);
		dateText.setText(dateFormat.format(calendar.getTime()));
		monthLabel.setText(monthFormat.format(calendar.getTime()));
		monthAdapter.setDates(monthDataSource.getMonthDays(calendar));
		monthAdapter.setMonth((String) monthLabel.getText());
		calendarGrid.setAdapter(monthAdapter);
	}
	/**
	 * Builds the month query for the month b steps away from date,
	 * or null when that month lies before the current month of this year
	 */
	public String buildMonthQuery(Date date, int b){
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date);
		int year1;
		int month,nextmonth;
		cal1.add(Calendar.MONTH, b);
		// Within the current year, months before the current one are refused. For example, in June
		// 2024 with a target of May 2024, the method returns null. In another year, past or
		// future, any month is allowed.
		if(cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)){	
			nextmonth = 1+ cal2.get(Calendar.MONTH);
			month = 1+ cal1.get(Calendar.MONTH);
			year1 = cal1.get(Calendar.YEAR);
			if(nextmonth > month){//cancel the request
				return null;
					}
		}
		else{
			month = 1+ cal1.get(Calendar.MONTH);
			year1 = cal1.get(Calendar.YEAR);
		}
		
		// The result is always "&fldmonth=M&fldyear=YYYY&". The month is 1-based and has no
		// leading zero.
		return "&fldmonth="+month+
		"&fldyear="+year1+"&";			
	}

	/*
	 * Left from when this class was an activity: plain methods now; the dialog and the request table come from the screen's activity
	 */
	public void setAccountList(ArrayList list) {}

	public String getSelectedValue() {
		return null;
	}

	public void setSelectedValue(String value) {}

	public ArrayList getAccountList() {
		return null;
	}

	public void setFieldList(ArrayList list) {}

	public BTType getBTType() {
		return null;
	}

	public void putValue(String key, Object value) {}

	public CaptchaType getCaptchaType() {
		return null;
	}

	public void setTable(Hashtable table) {}

	public HashMap<String, ArrayList<Boolean>> getCheckStates() {
		return null;
	}

	public void putParam(String key, String value) {}

	public int getSelectedIndex() {
		return 0;
	}

	public void setFieldMap(HashMap map) {}

	public ArrayList getFieldList() {
		return null;
	}

	public void putList(String key, ArrayList<String> list) {}

	public HashMap getFieldMap() {
		return null;
	}

	public void setResponseText(String text) {}

	public Hashtable getInputTable() {
		return null;
	}

	public void putOptions(String key, ArrayList<String> list) {}

	public int getItemCount() {
		return 0;
	}

	public HashMap getValueMap() {
		return null;
	}

	public void setTextView(FCTextView view) {}

	public ArrayList getItemList() {
		return null;
	}

	public void setValueMap(HashMap map) {}

	public HashMap getLabelMap() {
		return null;
	}

	public HashMap getDataMap() {
		return null;
	}

	public View getMainView() {
		return null;
	}

	public ArrayList getOptionList() {
		return null;
	}

	public ArrayList getRowList() {
		return null;
	}

	public Hashtable getFieldTable() {
		return null;
	}

	public PasswordStrengthType getPasswordStrengthType() {
		return null;
	}

	public Hashtable getValueTable() {
		return null;
	}

	public ArrayList getValueList() {
		return null;
	}

	public Dialog getDialog() {
		// This gives BaseActivity code access to the dialog that this view shows and dismisses.
		return progressDialog;
	}

	public ArrayList getLabelList() {
		return null;
	}

	public ArrayList getKeyList() {
		return null;
	}

	public HashMap getOptionMap() {
		return null;
	}

	public Hashtable getTable() {
		// The request table is exposed here so that request code can read the table filled by
		// loadReminders.
		return requestParams;
	}

	public HashMap getKeyMap() {
		return null;
	}

	public HashMap getItemMap() {
		return null;
	}

	public HashMap getRowMap() {
		return null;
	}

	public String getResponseText() {
		return null;
	}

	public HashMap getAccountMap() {
		return null;
	}

	public FCTextView getTextView() {
		return null;
	}

	public ArrayList getDataList() {
		return null;
	}

	public HashMap getParamMap() {
		return null;
	}

	public void setMessage(String message) {}

	public void setItemList(ArrayList list) {}

	public void setBTType(BTType type) {}

	public void setCaptchaType(CaptchaType type) {}

	public void setCheckStates(HashMap<String, ArrayList<Boolean>> map) {}

	public void setSelectedIndex(int index) {}

	public void setOptionList(ArrayList list) {}

	public void setInputTable(Hashtable table) {}

	public void setItemCount(int count) {}

	public void setLabelMap(HashMap map) {}

	public void setDataMap(HashMap map) {}

	public void setOptionMap(HashMap map) {}

	public void setRowList(ArrayList list) {}

	public void setPasswordStrengthType(PasswordStrengthType type) {}

}
