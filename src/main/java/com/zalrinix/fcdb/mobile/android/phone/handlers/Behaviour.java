/*
 * Interprets the action strings attached to screen fields, with one public method per action. Each
 * method splits its argument on ';', '@', ',', '^' or '~', drops everything from the first '}',
 * finds views with AppUtils.findViewByTag and reads the MleapDataType kept under that key in the
 * view's tag HashMap. Showing, hiding, enabling or disabling a field runs through vis and
 * updateMandatoryFields, which move field keys between the activity's getSections and getHistory
 * lists and recurse into child tables through getCounters. Several methods share the params field
 * and the flags on the AppConfig singleton, and fireRequest starts the network requests that
 * render results.
 */
package com.zalrinix.fcdb.mobile.android.phone.handlers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.InputType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.ListType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.RadioButtonGroupType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.SegmentedButtonGroupType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.SpinnerType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.TableType;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.CalendarPopup;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCEditText;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCListView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRadioGroup;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCSpinner;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import app.style.StyleSheet;

import app.state.AppConfig;
import logging.Logger;
import qrcore.QrHelper;
import social.FacebookSession;
import social.ResumeHandler;
import app.dialog.ErrorDialog;
import app.nfc.NfcController;
import app.resources2.ResourceIds;
import app.ui.AppUtils;
import app.restore.BaseBehaviour;
import app.restore.DateStore;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;

/**
 * Keeps its own references to the constructor arguments so that fireRequest can build render
 * handlers with the same layout attributes and style sheet.
 */
public class Behaviour extends BaseBehaviour{
	private Context context;
	private StyleSheet screenCallback;
	private int[] layoutAttrs;
	private AppConfig appState;
	private BaseActivity activity;
	/**
	 * Points at whichever properties table a method last assigned, usually
	 * activity.getProperties(). addChildTableParams and removeChildTableParams use it without
	 * assigning it, so a method that sets it, such as updateNextScreenParams, must run first on
	 * the same instance.
	 */
	private Hashtable<String, String> params;
	private ViewGroup container;
	
	
	
	
	public Behaviour(Context context, int[] layoutAttrs, StyleSheet screenCallback,ViewGroup container) {
		super(context, layoutAttrs, screenCallback, container);
		
		// A process-wide singleton that holds flags and lists shared between handlers, such as
		// dismissing, components, resetWithFilterFlag and sumUpdateFlag.
		this.appState = AppConfig.getInstance();
		this.screenCallback = screenCallback;
		this.layoutAttrs = layoutAttrs;
		this.context = context;
		this.container = container;
	}



	/**
	 * this method is used by other api's to join param
	 */
	private String joinParams(String appendRequestId,String appendStyle, String appendScreen) {
		// Builds the "id,container,screen}" form that fireRequest splits on commas. For example,
		// ("X", "", "P") gives "X,,P}", which fireRequest reads as request id X, no container and
		// screen P.
		return appendRequestId  +","+  appendStyle + ","+  appendScreen +"}";
	}
	
	/**
	 * this method is used to set any double value to a particular format like "0.00"
	 */
	public static String customFormat(String pattern, double value ) {
		 // The pattern follows DecimalFormat syntax with its default half-even rounding, so
		 // ("0.00", 3.456) returns "3.46". A malformed pattern makes the constructor throw
		 // IllegalArgumentException.
		 DecimalFormat myFormatter = new DecimalFormat(pattern);
		 String output = myFormatter.format(value);
		 return output;
	}
	
	
	/**
	 * this method is used to set the default values for spinners and segmented controls on add click of the child tables 
	 */
	private void triggerDefaultSelections(ArrayList<String> otherFields, BaseActivity activity){
		// Each name is a view tag. Views that are not found are skipped, and the only types
		// handled are spinners and segmented or radio groups, which are set to their first entry.
		for (String fieldName: otherFields) {
			View v = AppUtils.findViewByTag(fieldName, activity);
			if (v != null) {
				MleapDataTypeAbstract mldt = (MleapDataTypeAbstract) ((HashMap) v
						.getTag()).get("MleapDataType");
				if (mldt instanceof SpinnerType) {
					Spinner spinner = (Spinner) ((FCRelativeLayout) v)
							.getChildAt(0);
					// The first entry of the tag's "listValues" decides the spinner case. When it
					// is blank, no selection event is fired. Otherwise the listener is called
					// directly for position 0, because the spinner may already sit at position 0
					// and setting it again would not raise the event.
					String isBlank = ((ArrayList<String>) ((HashMap) v.getTag()).get("listValues")).get(0);
					if (!AppUtils.isBlank(isBlank)) {
						spinner.getOnItemSelectedListener().onItemSelected(
								spinner, spinner.getSelectedView(), 0, spinner.getItemIdAtPosition(0));
					}
				} else if (mldt instanceof SegmentedButtonGroupType || mldt instanceof RadioButtonGroupType) {
					int index = 0;
					RadioGroup rdGroup = (FCRadioGroup) ((FrameLayout) v)
							.getChildAt(0);
					// The group is the first child of the FrameLayout, and clicking its first
					// button runs the group's normal click handling.
					rdGroup.getChildAt(index).performClick();
				}
			}
		}
	}
	
	/* this function is used to create date details formation using Y , M , D */
	public static String getDateDetails(String[] dateDetails) {
		// Expects years, months and days at indexes 0 to 2, with "0" meaning absent, and appends
		// unit labels to those entries in place. The "," value means nothing has been collected
		// yet. Walking from index 2 down to 0 and prepending gives the order years, months, days.
		// For example, ["1","0","5"] becomes "1 Year(s),5 Day(s)", and all zeros give "".
		String otherDate = ",";
		boolean isDateDetailsAvailable = false;
		if (!dateDetails[0].equalsIgnoreCase("0")) {
			dateDetails[0] += " Year(s)";
		}
		if (!dateDetails[1].equalsIgnoreCase("0")) {
			dateDetails[1] += " Month(s)";
		}
		if (!dateDetails[2].equalsIgnoreCase("0")) {
			dateDetails[2] += " Day(s)";
		}
		for (int i = 2; i >= 0; i--) {
			if (!dateDetails[i].equalsIgnoreCase("0")) {
				if (otherDate.equalsIgnoreCase(",")) {
					otherDate = dateDetails[i];
				} else {
					otherDate = dateDetails[i] + "," + otherDate;
				}
				isDateDetailsAvailable = true;
			}
		}
	
		if (!isDateDetailsAvailable) {
			otherDate = "";
		}
		return otherDate;
	}
	/**
	 * this is to handle mandatory fields for child tables
	 */
	public void addChildTableMandatoryFields(ArrayList counterEntry,BaseActivity activity){
		// Restores fields to the getSections list for each child-table key, then recurses into
		// that key's own children through getCounters. Keys listed in getItems or getSuggestions
		// are skipped, and every other key needs a list in getErrors.
		ArrayList<String> tempElements = new ArrayList<String>();
		ArrayList<String> triggerThese = new ArrayList<String>();
		ArrayList items = activity.getItems();
		ArrayList history = activity.getHistory();
		for (String scrKey : (ArrayList<String>) counterEntry) {
			if(items.contains(scrKey) || activity.getSuggestions().contains(scrKey)){
				continue;
			}
			tempElements = new ArrayList<String>();
			tempElements = (ArrayList<String>) activity.getErrors().get(scrKey);
			for (String element : tempElements) {
				// this is for default selections of spinner and segmented control Start
				triggerThese = AppUtils.getKeysByValue(element, activity);
				triggerDefaultSelections(triggerThese, activity);				
				// this is for default selections of spinner and segmented control End				
				if (history.contains(element) && ! activity.getSections().contains(element)) {
					activity.getHistory().remove(element);
					activity.getSections().add(element);
				}
			}
			ArrayList counter = (ArrayList<String>) activity.getCounters().get(scrKey);
	
			// Recursion stops at keys that have no child list or an empty one.
			if(counter != null && counter.size() > 0)
				addChildTableMandatoryFields(counter, activity);
		}
	}
	/**
	 * this is to handle params for child tables
	 */
	
	public void addChildTableParams(ArrayList counterEntry,BaseActivity activity){
		// Works like addChildTableMandatoryFields, but also moves each field's stored value from
		// getSettings back into params. params must already point at the properties table.
		ArrayList<String> tempElements = new ArrayList<String>();
		ArrayList items = activity.getItems();
		ArrayList history = activity.getHistory();
		for (String scrKey : (ArrayList<String>) counterEntry) {
			if(items.contains(scrKey) || activity.getSuggestions().contains(scrKey)){
				continue;
			}
			tempElements = new ArrayList<String>();
			tempElements = (ArrayList<String>) activity.getErrors().get(scrKey);
			for (String element : tempElements) {
				String value = (String) activity.getSettings().get(element);
				if (value != null) {
					// Moving the value out of getSettings means that a later
					// removeChildTableParams can put it back there through setAttribute.
					params.put(element, value);
					activity.getSettings().remove(element);
				}
				if (history.contains(element)) {
					activity.getHistory().remove(element);
					activity.getSections().add(element);
				}
	
			}
			ArrayList counter = (ArrayList<String>) activity.getCounters().get(scrKey);
	
			if(counter != null && counter.size() > 0)
				addChildTableParams(counter, activity);
		}
	}
	/**
	 * this is to check a favorite item checked / unchecked before Add button is pressed
	 */
	
	public void checkFavorite(String msg,BaseActivity activity){
		// The argument format is "flag;message@url". Flag A shows the error when the checkedItems
		// count equals the totalItems count. Flag E shows it when totalItems is empty. In other
		// cases the url is fired, and any other flag does nothing.
		String[] args=msg.split(";");
		String flag=args[0];args=args[1].split("@");
		String message=args[0];String url=args[1];
		Boolean showError=false;
		if(flag.equals("A")){
			if(appState.checkedItems.size()==appState.totalItems.size()){
				showError=true;
			}else{
				fireRequest(url, activity);
			}
		}
		else if(flag.equals("E")){
			if(appState.totalItems.size()==0){
				showError=true;
			}else{
				fireRequest(url, activity);
			}
		}
		if(showError){
			String err=message;
			// A message that starts with "K_" is treated as a localisation key and not as literal
			// text.
			if(err.startsWith("K_")){
				err=AppUtils.getLocalizedString(message, context);
			}
			ErrorDialog eDialog=new ErrorDialog(context,activity,false);
			eDialog.showError(err.toString());
		}
	
	}
	/**
	 * this is to hide view if a condition is true
	 */
	public void checkVisibiltyCallVis(String argument,BaseActivity activity){
		// The format is "tag^visArgs". vis runs only if the tagged view exists and is currently
		// VISIBLE, so INVISIBLE and GONE views block it.
		String fields[]=argument.split("\\^");
		View value=AppUtils.findViewByTag(fields[0],activity);
		if (value!=null  && value.getVisibility()==View.VISIBLE ){
			this.vis(fields[1],activity);
		}
	
	}
	/**
	 * this mehod is is for checking whether any valid params of next is available in current screen
	 */
	@SuppressWarnings("unchecked")
	public boolean checkinNextScreenParams(String argument,BaseActivity activity){
		// Each comma-separated name is mapped through getDetailMap to a display key and compared,
		// ignoring case, with every property key. The result is true only when the number of
		// matches equals the number of names. For example, "a,b" with a→X, b→Y and property keys
		// {X, Y, Z} gives 2 matches out of 2, so true. A name missing from the detail map maps to
		// null and never matches.
		String[] fields=argument.split(",");
		String displayKey="";
		boolean exists=false;
		int count=0;
		Hashtable<String,String> map =null;
		map=activity.getProperties();
		Set<String> keySet=map.keySet();
	
		for (String key : keySet) {
			for(int i=0;i<fields.length;i++){
				displayKey=(String) activity.getDetailMap().get(fields[i]);
				if(key.equalsIgnoreCase(displayKey)){
					count++;
				}
			}
		}
	
		if(count==fields.length){
			exists=true;
		}
	
		return exists;
	}
	/**
	 * this mehod is is for clearing the field after a time period
	 */
	public void clearField(String msg,BaseActivity activity){
		// The delay and the resets happen in ClearFieldTask on a new thread, so the caller returns
		// at once.
		Thread thread=new Thread(new ClearFieldTask(this,msg,activity));
		thread.start();
	}
	
	
	/**
	 * Removes each listed property key. A key that is absent but contains "RR" instead clears all
	 * properties, the config and the properties of appState.lastActivity, then ends the loop.
	 */
	public void clearParams(String argument,BaseActivity activity){
		String[] arr1=argument.split("\\}");
		String[] arr= arr1[0].split(",");
	
		// The comma split is empty only when the part before '}' is nothing but commas, for
		// example ",}". That case clears everything in the same way as the "RR" branch.
		if(arr.length!=0){
			for(int i=0;i<arr.length;i++){
				if (activity.getProperties().containsKey(arr[i])) {
					activity.getProperties().remove(arr[i]);
				} else if(arr[i].contains("RR")) {
					activity.getProperties().clear();
					activity.getConfig().clear();
					if(appState.lastActivity!=null){
						appState.lastActivity.getProperties().clear();
					}
					break;
				}
			}
		}
		else{
			activity.getProperties().clear();
			activity.getConfig().clear();
			if(appState.lastActivity!=null){
				appState.lastActivity.getProperties().clear();
			}
		}
	}
	/**
	 * this method clears pop up windows if any present
	 */
	public void clearPopUp(String argument,BaseActivity activity){
		// Dismisses pop-ups from the most recently opened to the first. Exceptions for one window
		// are logged so that the remaining windows are still dismissed.
		int openWindows=appState.components.size();
		int index;
		for(int i=1;i<=openWindows;i++){
			try{
				index=openWindows-i;
				// Raising dismissing before the dismiss call tells the onDismiss listener in
				// showPopUpTable not to copy the pop-up's field values back into attributes.
				appState.dismissing= true;
				appState.components.get(index).dismiss();
				// Spins until that onDismiss listener sets dismissing back to false, so each
				// dismissal has finished before the next one starts.
				while(appState.dismissing){}
			}catch(Exception e){
				Logger.log(Log.getStackTraceString(e));
			}
		}
	}
	/**
	 * this mehod is is for clearing the target tables
	 */
	public void clearTargetTables(String msg,BaseActivity activity) {
		// The argument is a comma list of tags. Only tags that resolve to a RelativeLayout lose
		// their child views, and other views are left untouched.
		String[] values=msg.split("\\,");
		for (String fieldName : values) {
			View v=getViewForField(fieldName,activity);
			if(v instanceof RelativeLayout)
			{
				((FCRelativeLayout)v).removeAllViews();
			}
			
		}
	}


	/**
	 * This method is used to select different url based on a selected item type
	 */
	@SuppressWarnings("unchecked")
	public void dealCheck(String argument,BaseActivity activity){
		// The format is "N|Y,field1,field2@url1,url2}". N fires url1 at once. Y fires url1 when
		// the two property values are equal and url2 otherwise. Both go out with screen "P". Any
		// parse failure or missing property is logged and nothing is fired.
		try {
			String first=argument.split("\\}")[0];
			String[] fields=first.split("@");
			String fields1=fields[0];
			String neg=((fields1.split(","))[0]);
			String field1=((fields1.split(","))[1]);
			String field2=((fields1.split(","))[2]);
			String fields2=fields[1];
			String url1=fields2.split(",")[0];
			String url2=fields2.split(",")[1];
			String url;
			if(neg.equals("N")){
				url=joinParams(url1, "", "P");
				fireRequest(url, activity);
				return;
			}
			else if(neg.equals("Y")){
				String val1=activity.getProperties().get(field1);
				String val2=activity.getProperties().get(field2);
				if(val1.equals(val2)){
					url=joinParams(url1, "", "P");
				}else{
					url=joinParams(url2, "", "P");
				}
				fireRequest(url, activity);
				return;
			}
		} 
		catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * This method is used to disable the views in a seg control
	 */
	public void disableSegmented(String msg,BaseActivity activity){
		// The format is "tag@index}". Only segmented controls are affected, and the button at that
		// index stays visible but stops responding to clicks.
		String[] fields=msg.split("@");
		View v = AppUtils.findViewByTag(fields[0], activity);
		MleapDataTypeAbstract mleapDataType = (MleapDataTypeAbstract) ((HashMap<?, ?>) v.getTag()).get("MleapDataType");
		if (mleapDataType instanceof SegmentedButtonGroupType) {
			RadioButton rb=(RadioButton) (((FCRadioGroup) ((FrameLayout)v).getChildAt(0)).getChildAt((Integer.parseInt(fields[1].split("\\}")[0]))));
			if(rb!=null){
				rb.setClickable(false);
			}
		}
	}


	/**
	 * This method is used to check the fields before firing an url
	 */
	public void fill(String argument,BaseActivity activity){
		// Handles ';' entries in order, each either "check@tag" or "fire@url". The first empty
		// checked field shows its error and returns, so any fire entries after it do not run.
		String[] fields2=argument.split(";");
		for(int k=0;k<fields2.length;k++){
			String field=fields2[k];
			String[] fields=field.split("@");
			if("check".equals(fields[0])){
				field=fields[1].contains("}")?fields[1].split("\\}")[0]:fields[1];
				View v=AppUtils.findViewByTag(field, activity);
				FCEditText fcEditText=(FCEditText)v;
				String content=fcEditText.getText().toString();
				if(!(content.length()>0)){
					MleapDataTypeAbstract mleapDataType=(MleapDataTypeAbstract)((HashMap)fcEditText.getTag()).get("MleapDataType");
					String msg="";
					// Only an InputType supplies an error message and error styling. For any other
					// type, an empty message is shown.
					if(mleapDataType instanceof InputType ){
						AppUtils.applyStyle(context,v,true);
						InputType inputType=(InputType)mleapDataType;
						msg= inputType.getErrMessage();
					}
					ErrorDialog errorDialog=new ErrorDialog(context,activity,false);
					errorDialog.showError(msg);
					return;
				}
			}
			else if("fire".equals(fields[0])){
				String url=fields[1].contains("}")?fields[1].split("\\}")[0]:fields[1];
				// With empty container and screen parts, fireRequest takes its default path and
				// renders into the activity's content layout.
				String str=joinParams(url, "", "");
				fireRequest(str, activity);
	
			}
	
		}
	}
	
	/**
	 * This method is used to validate a field and fire a url
	 */
	public void fillCheck(String argument,BaseActivity activity){
		// Reads ';' entries of the form "msgKey@field". A "fire@url" entry fires at once and
		// returns, but only if no missing field has been found yet, and its url must already be in
		// fireRequest's comma form. Every field that resolves through getActivityValue and is
		// absent from the properties adds its message, and all messages are shown together.
		String[] fields2=argument.split(";");
		StringBuilder sb = new StringBuilder();
		params = activity.getProperties();
		boolean check = false;
		for(int k=0;k<fields2.length;k++){
			String field=fields2[k];
			String[] fields=field.split("@");
			field=fields[1];
			String msgKey=fields[0];
			if(AppUtils.isBlank(field))
				continue;
			if("fire".equalsIgnoreCase(msgKey) && !check){
				fireRequest(field, activity);
				return;
			}
			field=AppUtils.getActivityValue(field, activity);
			if(AppUtils.isBlank(field))
				continue;
			// If params is null, no field can count as missing, so no error is shown.
			if(params!=null && !params.containsKey(field)){
				if(msgKey.startsWith("K_")){
					msgKey=AppUtils.getLocalizedString(msgKey, context);
				}
				sb.append(msgKey);
				sb.append("\n");
				check=true;
			}
		}
		if(check){
			ErrorDialog errorDialog=new ErrorDialog(context,activity,false);
			errorDialog.showError(sb.toString());
		}
	}


	


	/**
	 * The format is "filterName@tag,match}". When the part after the comma is missing or blank,
	 * the filter is applied with a null match value.
	 */
	public void filter(String msg, BaseActivity activity) {
		String[] args = msg.split("\\,");
		String toMatch = null;
		if (args.length > 1 && !AppUtils.isBlank(args[1])) {
			toMatch = args[1].split("\\}")[0];
		}

		args = args[0].split("@");
		String filterName = args[0];
		String fieldName = args[1];
		fieldName = fieldName.contains("}") ? fieldName.split("\\}")[0]
				: fieldName;
		View v = AppUtils.findViewByTag(fieldName, activity);
		if (v != null) {
			MleapDataTypeAbstract mleapDataTypeAbstract = (MleapDataTypeAbstract) ((HashMap) v.getTag()).get("MleapDataType");
			mleapDataTypeAbstract.filterView(toMatch, filterName);
		}
	}

	/**
	 * This method is used to fire a url
	 */
	public void fireRequest(String msg, BaseActivity activity) {
		// The format is "requestId,container,screen[,detailKey]}" and needs at least three comma
		// parts. A screen part of just "}" splits into an empty array, which is why that case
		// yields an empty screen name.
		String[] arr = msg.split(",");
		String requestID = arr[0];
		String container = arr[1];
		String screenName;
		if (arr[2].contains("}")) {
			String[] args3 = arr[2].split("\\}");
			screenName = args3.length != 0 ? args3[0] : "";
		} else {
			screenName = arr[2];
		}
		
		params = activity.getProperties();
		String checkItem = null;
		// An optional fourth part names a detail-map key. If the property behind it is blank,
		// nothing is fired at all.
		if (arr.length == 4) {
			String[] args4 = arr[3].split("\\}");
			String key = args4[0];
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap = activity.getDetailMap();
			String detailKey = hashMap.get(args4[0]);
			
			checkItem = params.get(detailKey);
	
			if (AppUtils.isBlank(checkItem)) {
				return;
			}
		}
	
		// A blank request id falls back to the value stored under the property name configured as
		// PARAM.NAME.REQUESTID.
		if (AppUtils.isBlank(requestID)) {
			requestID = params.get(AppUtils.getParam("PARAM.NAME.REQUESTID",
					context));
		}
	
		// To add push token as a parameter
		if ("RRLGN62".equalsIgnoreCase(requestID)) {
			params.put("fldUdfPushToken",
					AppUtils.getGcmRegistrationId(context, activity));
		}
	
		// The id is written into the properties, and the table is handed to the activity before
		// any thread starts, so the request reads the updated table.
		if (!AppUtils.isBlank(requestID)) {
			params.put(
					AppUtils.getParam("PARAM.NAME.REQUESTID", context),
					requestID);
			activity.setTable(params);
	
			// When the container tag does not resolve to a view, nothing is fired for it, although
			// the id has already been stored.
			if (!AppUtils.isBlank(container)) {
				ViewGroup view = (ViewGroup) AppUtils.findViewByTag(container,
						activity);
				if (view != null) {
					// setting the progress bar visible as we are firing a url
					activity.getDialog().show();
					RenderHandler responseHandler = new RenderHandler(
							context, layoutAttrs, view, screenCallback,
							activity, false, false);
					ResponseHandler networkHandler = new ResponseHandler(
							context, activity, responseHandler, null);
					new RequestThread(context, responseHandler, activity, null,
							networkHandler).start();
				}
			}
	
			// The container and screen paths are independent checks, so an argument with both
			// parts starts two request threads.
			if (!AppUtils.isBlank(screenName)) {
				// setting the progress bar visible as we are firing a url
				activity.getDialog().show();
				ResponseHandler networkHandler = new ResponseHandler(context,
						activity, null, screenName);
				new RequestThread(context, null, activity, screenName,
						networkHandler).start();
			}
	
			// The fallback when both parts are blank renders the response into the activity's
			// content layout.
			if (AppUtils.isBlank(container) && AppUtils.isBlank(screenName)) {
				Dialog dialog = activity.getDialog();
				// To make it non-cancelable.
				dialog.setCancelable(false);
				// setting the progress bar visible as we are firing a url
				dialog.show();
				RelativeLayout view = (RelativeLayout) activity.getContentLayout();
	
				RenderHandler responseHandler = new RenderHandler(
						context, layoutAttrs, view, screenCallback,
						activity);
				ResponseHandler networkHandler = new ResponseHandler(
						context, activity, responseHandler, null);
				new RequestThread(context, responseHandler, activity, null,
						networkHandler).start();
			}
		}
	}

	/**
	 * this is for generating mobile remote login
	 */
	public void genMRL(String argument,BaseActivity activity) {
		// The format is "x@tag}", and only the tag is used. The activity is stored in a field
		// because the Runnable reads it through Behaviour.this, so a later call on this instance
		// replaces it.
		String[] fields1 = argument.split("@");
		this.activity=activity;	
	
		final String fieldName = fields1[1].split("\\}")[0];
	
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Resetting the singleton first means the command and the extra go to a freshly
				// created helper, not to one left over from an earlier scan or generation.
				QrHelper.resetInstance();
				QrHelper.getInstance(Behaviour.this.activity).handleCommand("G");
				QrHelper.getInstance(Behaviour.this.activity).intent.putExtra("qrviewkey", fieldName);
				Behaviour.this.activity.sendBroadcast(QrHelper.getInstance(Behaviour.this.activity).intent);
				return;
			}
		});
		
	}
	
	/**
	 * Drops everything from the first '}', so "amt}" and "amt" find the same view. Returns null
	 * when no view has that tag.
	 */
	public View getViewForField(String value,BaseActivity activity){
		View v;
		if (value.contains("}")) {
			value = value.split("\\}")[0];
			v =  AppUtils.findViewByTag(value, activity);
		} else {
			v = AppUtils.findViewByTag(value, activity);
		}
		return v;
	}


	public void invokeSocial(String argument,BaseActivity activity) {
	
		// The format is "channel@message}". The share and post run on the UI thread with a freshly
		// reset ResumeHandler.
		String[] fields1 = argument.split("@");
		final String socialChannel=fields1[0];
	
		this.activity=activity;
		final String message=fields1[1].split("\\}")[0];
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ResumeHandler.resetInstance();
				FacebookSession.share(Behaviour.this.activity, socialChannel);
				ResumeHandler.getInstance(Behaviour.this.activity).post(message);
			}
		});
		
	}
					
	
	/**
	 * This method is used to set itemcount
	 */
	public void itemCount(String argument,BaseActivity activity){
		// The format is "source@target}". The count stays 0 unless the source is an
		// FCRelativeLayout whose first child is a list. The target is written only if it is an
		// FCTextView.
		String[] fields = argument.split("@");
		String source = fields[0];
		String target = fields[1].split("\\}")[0];
		Integer itemCount = 0;
		View v = AppUtils.findViewByTag(source, activity);
		if(v instanceof FCRelativeLayout){
			Object child = ((FCRelativeLayout) v).getChildAt(0);
			if( child instanceof ListView){
				itemCount = ((FCListView) child).getAdapter().getCount();
			}
		}
		View targetView = AppUtils.findViewByTag(target, activity);
		if(targetView instanceof FCTextView){
			((FCTextView)targetView).setText(itemCount.toString());
		}
	}

	/**
	 * this is for loading the image
	 */
	public void lin(String argument,BaseActivity activity) {
		// The format is "imageSource@target}". The image is loaded through the target's data type,
		// and targets without a tag are skipped.
		String[] fields = argument.split("@");
		String source = fields[0];
		String target = fields[1].split("\\}")[0];
	
		View v = AppUtils.findViewByTag(target, activity);
		if(v.getTag() != null) {
		MleapDataTypeAbstract mleapDataType = (MleapDataTypeAbstract) ((HashMap)v.getTag()).get("MleapDataType");
		mleapDataType.loadImageFromNetwork(source);
		}
	}

	/**
	 * this is for enabling mandatory fields on click
	 */
	public void mandatory(String argument,BaseActivity activity) {
		// The regex splits on '/', '{' or '}' and keeps the text before the first of them. Each
		// ';' entry "k1,k2@t1,t2" enables and makes clickable every target, but only when
		// checkinNextScreenParams finds all the keys.
		String[] actionPairs = argument.split("[/{/}]")[0].split("\\;");
		for(int i = 0; i<actionPairs.length; i++){
			String[] targetsMap = actionPairs[i].split("@");
			if(targetsMap.length > 0){
				boolean isExists = checkinNextScreenParams(targetsMap[0],activity);
				if (isExists){
					String[] targets = targetsMap[1].split("\\,");
					for (String fieldName : targets) {
						View v = getViewForField(fieldName, activity);
						v.setEnabled(true);
						v.setClickable(true);
					}
				}
			}
		}
	}
	
	/**
	 * this is for match password
	 */
	public void matchPassword(String argument,BaseActivity activity){
		// Accepts "a,b@item;params}" or "a,b@item;c,d@item2;params}", where each pair names two
		// FCEditText tags to compare. A successful match fires the final part with screen "V".
		String[] argumentSplit = argument.split(";");
		String paramsToSend = null;
		String[] viewsToValidate=null;
		String viewToValidate=null;
		String[] fields=null;
		String field1=null;
		String field2=null;
		View firstView=null;
		View secondView=null;
		String error=null;
		ErrorDialog errorDialog;
		Boolean success=true;
		String item="";
		ArrayList errors= new ArrayList();
		ArrayList blankItems=new ArrayList();
		if(argumentSplit.length==2){
			fields=argumentSplit[0].split("@");
			viewToValidate=fields[0];
			viewsToValidate=viewToValidate.split("\\,");
			item=fields[1].contains("}") ? fields[1].split("\\}")[0]
					: fields[1];
			firstView=(View)AppUtils.findViewByTag(viewsToValidate[0], activity);
			secondView=(View)AppUtils.findViewByTag(viewsToValidate[1], activity);
			field1=((FCEditText)firstView).getText().toString();
			field2=((FCEditText)secondView).getText().toString();
			if(!field1.equals(field2)){
				success=false;
				errors.add(item);
			}
			else if((field1.length()==0)||(field2.length()==0)){
				if(field1.length()==0){
					AppUtils.applyStyle(context,firstView, true);
				}
				if(field2.length()==0){
					AppUtils.applyStyle(context,secondView, true);
				}
				success=false;
				blankItems.add(item);
			}
			if (success) {
				paramsToSend = argumentSplit[1].split("\\}")[0];
			}
		}
		else if(argumentSplit.length==3){
			for (int i = 0; i < (argumentSplit.length - 1); i++) {
				if(argumentSplit[i].length() > 0){
					fields=argumentSplit[i].split("@");
					viewToValidate=fields[0];
					viewsToValidate=viewToValidate.split("\\,");
					item=fields[1].contains("}") ? fields[1].split("\\}")[0]
							: fields[1];
					firstView=AppUtils.findViewByTag(viewsToValidate[0], activity);
					secondView=AppUtils.findViewByTag(viewsToValidate[1], activity);
					field1=((FCEditText)firstView).getText().toString();
					field2=((FCEditText)secondView).getText().toString();
					if(!field1.equals(field2)){
						success=false;
						errors.add(item);
					}
					else if((field1.length()==0)||(field2.length()==0)){
						if(field1.length()==0){
							AppUtils.applyStyle(context,firstView, true);
						}
						if(field2.length()==0){
							AppUtils.applyStyle(context,secondView, true);
						}
						success=false;
						blankItems.add(item);
					}
				}
			}
			if (success) {
				paramsToSend = argumentSplit[2].split("\\}")[0];
			}
		}
		// Blank fields take priority over mismatches. A single mismatch picks the login message
		// when its item is "Login" and the transaction message otherwise, and several mismatches
		// use the generic message.
		if (success) {
			String url = joinParams(paramsToSend, "", "V");
			fireRequest(url, activity);
		}
		else if (blankItems.size()>0) {
			error=context.getString(ResourceIds.getPasswordBlankString(context));
			errorDialog=new ErrorDialog(context,activity,false);
		
			errorDialog.showError(error);
		}
		else if(errors.size()>0){
			if(errors.size()==1){
				if ("Login".equalsIgnoreCase((String) errors.get(0)))
					error = context.getString(ResourceIds.getLoginPasswordNotMatchString(context));
				else
					error = context.getString(ResourceIds.getTxnPasswordNotMatchString(context));
			}

			else
				error=context.getString(ResourceIds.getPasswordNotMatchString(context));
				
			errorDialog=new ErrorDialog(context,activity,false);
			errorDialog.showError(error);
	}
}
	/**
	 * this method is to save post login an url to fire after login success
	 */
	public void navPostLogin(String args,BaseActivity activity){
		// Drops the last character, which is the closing '}', then reads ';' entries of the form
		// "value@key".
		args=args.substring(0,(args.length())-1);
		
		String[] arr=args.split(";");
		String[] arr1;
		
			for(String key:arr){
				arr1=key.split("@");
				// A "currentrequestid" entry with a non-blank value replaces postLoginParams with
				// a copy of all current properties. Entries handled before it are therefore
				// discarded, while entries after it are added to the copy.
				if(arr1[1].equalsIgnoreCase("currentrequestid"))
				{	
					if (!AppUtils.isBlank(arr1[0])) {
						appState.postLoginParams = new Hashtable<String,String>(activity.getProperties());
					}
				}
				else
				{	
					appState.postLoginParams.put(arr1[1], arr1[0]);
				}
	
			}
			// Set after all entries are stored, so whatever reads postLoginReady sees the complete
			// table.
			appState.postLoginReady = true;
	}
	
	
	/**
	 * Returns the text up to four characters past the second '-'. For example, "ab-cd-efghij"
	 * gives "ab-cd-efgh". When fewer than four characters follow, substring throws, the exception
	 * is logged, and the result stays "".
	 */
	public String parseDateString(String str){
		
		String dateStr="";
		try {
			char[] s = str.toCharArray();
			int num1 = 0;
			for (int i = 0; i < s.length; i++) {
				if (s[i] == '-') {
					if (++num1 == 2) {
						dateStr = str.substring(0, i + 5);
						Logger.log("" + dateStr);
					}
				}
			}
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
		return dateStr;
	}
	
	
	public void readNFC(String argument,BaseActivity activity){
		this.activity=activity;
		
		// The activity is kept in a field for the Runnable. The controller is reset, then given
		// the two commands in that order on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NfcController.resetInstance();
				NfcController.getInstance(Behaviour.this.activity).handleCommand("R");
				NfcController.getInstance(Behaviour.this.activity).handleCommand("NFCS");
				return;
				
			}
		});
		   
	}
	
/**
 * this function is to remove the mandatory fields 
 */
	public void removeChildTableMandatoryFields(
			ArrayList counterEntry,BaseActivity activity) {
		// The reverse of addChildTableMandatoryFields: fields move from getSections back to
		// getHistory, recursing through getCounters. Unlike the add path, keys in getItems or
		// getSuggestions are not skipped.
		ArrayList<String> tempElements = new ArrayList<String>();
		ArrayList sections = activity.getSections();
		for (String scrKey : (ArrayList<String>) counterEntry) {
			tempElements = new ArrayList<String>();
			tempElements = (ArrayList<String>) activity.getErrors().get(scrKey);
			for (String element : tempElements) {
				if (sections.contains(element)) {
					activity.getHistory().add(element);
					activity.getSections().remove(element);
				}
	
			}
			ArrayList counter = (ArrayList<String>) activity.getCounters().get(scrKey);
			if(counter != null && counter.size() > 0)
				removeChildTableMandatoryFields(counter, activity);
	
		}
	}
/**
 * 	This function is to  remove the child table params
 */
	public void removeChildTableParams(ArrayList counterEntry,BaseActivity activity) {
		// For each child-table field, a non-blank value in params is stored as an activity
		// attribute and removed from params. The field is then moved to getHistory, and the method
		// recurses through getCounters. params must already be assigned.
		ArrayList<String> tempElements = new ArrayList<String>();
		ArrayList sections = activity.getSections();
		for (String scrKey : (ArrayList<String>) counterEntry) {
			tempElements = new ArrayList<String>();
			tempElements = (ArrayList<String>) activity.getErrors().get(scrKey);
			for (String element : tempElements) {
				if (!AppUtils.isBlank((String) params.get(element))) {
					activity.setAttribute(element, params.get(element));
					params.remove(element);
	
				}
				if (sections.contains(element)) {
					activity.getHistory().add(element);
					activity.getSections().remove(element);
				}
	
			}
			ArrayList counter = (ArrayList<String>) activity.getCounters().get(scrKey);
			if(counter != null && counter.size() > 0)
				removeChildTableParams(counter ,activity);
		}
	}
	
	/**
	 * 	This function is to empty the fields marked with emptyValue
	 */
	public void res(String msg,BaseActivity activity){
		// Only ';' entries of the form "emptyValue@tag" have any effect. Input fields are cleared
		// and spinners go back to position 0, and the inner loop does real work only at index 0.
		String[] strArr = msg.split(";");
		int len = strArr.length;
		for(int i = 0 ; i< len ;i++){
			String  str = strArr[i];
			String[] fields = str.split("@");
			int innerLen = fields.length;
			for(int j =0 ; j  < innerLen  ; j++) {
				if(j==0 && fields[j].equalsIgnoreCase("emptyValue")){
					View v  = getViewForField(fields[j+1], activity);
					Object type = ((HashMap<?, ?>) v.getTag()).get("MleapDataType");
					if(type instanceof InputType){
						((FCEditText)v).setText("");
					}
					if(type instanceof SpinnerType){
						((FCSpinner)((ViewGroup)v).getChildAt(0)).setSelection(0);
					}
				}
			}
		}
	}
	
	/**
	 * Comma-separated tags. Views without a tag map entry for MleapDataType are skipped.
	 */
	public void reset(String msg,BaseActivity activity){
		String[] fieldNames=msg.split(",");
		for (int i = 0; i < fieldNames.length; i++) {
			View v=getViewForField(fieldNames[i], activity);
			
			if(v!=null){
				MleapDataTypeAbstract mdt =(MleapDataTypeAbstract) ((HashMap<?, ?>) v.getTag()).get("MleapDataType");
				if(mdt!=null){
					// Lowering resetInProgress marks this as a plain reset, whereas vis raises it
					// before it resets a field it hides.
					appState.resetInProgress=false;
					mdt.resetView();
				}
			}
		}
	}
	
	/**
	 * this method is to reset the segmented control and the views below by filter
	 */
	public void resetWithFilter(String msg,BaseActivity activity){

		// The format is "filter~value@sourceTag}". The method does nothing while sum is writing
		// its total. Together, sumUpdateFlag and resetWithFilterFlag let each of the two handlers
		// ignore calls made while the other is inside setText.
		if (!appState.sumUpdateFlag) {
			String[] first = msg.split("~");
			String filterToMatch = first[0];
			String[] second = first[1].split("\\}");
			second = second[0].split("@");
			// the string to set on other views
			String toSet = second[0];
			// view name on which action has to be done
			String sourceView = second[1];
			// method to reset the targetViews on the basis of filter parameter
			// passed
			View source = AppUtils.findViewByTag(sourceView, activity);
			if (source != null) {
				if(source.getTag() != null) {
				MleapDataTypeAbstract mleapDataType = (MleapDataTypeAbstract) ((HashMap)source.getTag()).get("MleapDataType");
				if (mleapDataType instanceof ListType) {
					ArrayList listFilter = (ArrayList) ((HashMap)source.getTag()).get("listFilters");
					int lenCon = listFilter.size();
					int index = 0;
					// index counts matching filters, not list positions. With listFilters
					// ["a","b","a"] and filter "a", rows 0 and 1 are changed, not rows 0 and 2.
					for (int k = 0; k < lenCon; k++) {
						if (((String) listFilter.get(k)).equalsIgnoreCase(filterToMatch)) {
							// Walks from the list's row down to the row's second child group,
							// which holds the row's editable fields.
							LinearLayout view = (LinearLayout) ((LinearLayout) ((LinearLayout) ((FCListView) ((LinearLayout) ((FCRelativeLayout)source)
									.getChildAt(0)).getChildAt(0))
									.getChildAt(index)).getChildAt(0))
									.getChildAt(1);
							int childLength = view.getChildCount();
							for (int i = 0; i < childLength; i++) {
								View sourceChild = view.getChildAt(i);
								if (sourceChild instanceof FCEditText) 

								{
									EditText et = (FCEditText) sourceChild;
									// Only fields that already hold text are overwritten with the
									// value.
									if (!AppUtils.isBlank(et.getText().toString())) {
										appState.resetWithFilterFlag = true;
										et.setText(toSet);
										appState.resetWithFilterFlag = false;
									}
	
								}
							}
							index += 1;
						}
					}
				}
			}
			}			
		}
	}
	
	/**
	 * Comma-separated tags. Tables reset through resetWithLabels and every other type through
	 * resetView. An unknown tag gives a null view here.
	 */
	public void resetWithLabels(String msg,BaseActivity activity){
		String msg1 = msg.split("\\}")[0];
		String[] fieldNames = msg1.split(",");
		for (int i = 0; i < fieldNames.length; i++) {
			View v = getViewForField(fieldNames[i], activity);
			MleapDataTypeAbstract mdt = ((MleapDataTypeAbstract) ((HashMap) v
					.getTag()).get("MleapDataType"));
			if (mdt != null) {
				if (mdt instanceof TableType) {
					((TableType) mdt).resetWithLabels();
				} else {
					mdt.resetView();
				}
			}
		}
	}
	
	/**
	 * this is for saving qr code picture
	 */
	public void saveMRL(String msg,BaseActivity activity) {
		// The format is "x@tag}". The screenshot of the tagged view is taken on the UI thread,
		// with the activity read from the field.
		String args[] = msg.split("@");
		final String viewId = args[1].split("\\}")[0];
		this.activity=activity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View view = AppUtils.findViewByTag(viewId, Behaviour.this.activity);
				AppUtils.takeScreenshot(Behaviour.this.activity, Behaviour.this.activity, false, view);
				return;
			}
		});
	
	}
	
	/**
	 * this is for scanning QR code
	 */
	public void scanMRL(String argument,BaseActivity activity) {
		// The helper is reset and given the scan command on the UI thread, using the stored
		// activity.
		this.activity=activity;	
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QrHelper.resetInstance();
				QrHelper.getInstance(Behaviour.this.activity).handleCommand("S");
				return;
				}
		});
	}
	
	/**
	 * Same sequence as readNFC, with a different second command.
	 */
	public void scanNFC(String argument,BaseActivity activity) {
		this.activity=activity;	
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NfcController.resetInstance();
				NfcController.getInstance(Behaviour.this.activity).handleCommand("R");
				NfcController.getInstance(Behaviour.this.activity).handleCommand("NFCR");
				return;
			}
		});
	}
	
	public void seTRadio(String argument,BaseActivity activity) {
		// Splits on '/', '@', '{' or '}', so "2@group}" selects button 2 in the RadioGroup that is
		// the first child of the tagged FrameLayout.
		String[] fields = argument.split("[/@/{/}]");
	
		int index = Integer.parseInt(fields[0]);
		View v = getViewForField(fields[1], activity);
	
		RadioGroup rdGroup = (RadioGroup) ((FrameLayout) v).getChildAt(0);
		RadioButton button = (RadioButton) rdGroup.getChildAt(index);
		button.performClick();
	
	}
	
	/**
	 * The format is "s@list;h@list}". 's' checks all rows, 'h' unchecks them, and any other action
	 * letter does nothing.
	 */
	public void selectAll(String msg,BaseActivity activity){
	
		msg=msg.split("\\}")[0];
		String[] listTables=msg.split("\\;");
	
		for (int i = 0; i < listTables.length; i++) {
			// Only the first character of the action part counts, so "select" acts like 's'.
			char action=(listTables[i].split("@")[0]).charAt(0);
			String fcListTableView=(listTables[i].split("@")[1]);
	
			View view=AppUtils.findViewByTag(fcListTableView, activity);
			MleapDataTypeAbstract tmpControl=(MleapDataTypeAbstract)((HashMap<?, ?>)view.getTag()).get("MleapDataType");
			if(tmpControl!=null){
				switch(action){
				case 's':
					tmpControl.checkAll();
					break;
	
				case 'h':
					tmpControl.uncheckAll();
				default:
					;
				}
			}
		}
	}
	
	/**
	 * this is for selecting the segmented control value
	 */
	public void selectSegmented(String msg,BaseActivity activity){
		// The format is "tag@index}". Only segmented controls are affected.
		String[] fields=msg.split("@");
		View v = AppUtils.findViewByTag(fields[0], activity);
		MleapDataTypeAbstract mleapDataType = (MleapDataTypeAbstract) ((HashMap<?, ?>) v.getTag()).get("MleapDataType");
		if (mleapDataType instanceof SegmentedButtonGroupType) {
			RadioButton rb=(RadioButton) (((FCRadioGroup) ((FrameLayout)v).getChildAt(0)).getChildAt((Integer.parseInt(fields[1].split("\\}")[0]))));
			if(rb!=null){
				// segmentedSelecting is raised before the click. Nothing in this method lowers it
				// again.
				appState.segmentedSelecting=true;
				rb.performClick();
			}
		}
	}
	
	/**
	 * this is for setting the param as field value 
	 */
	public void set(String msg,BaseActivity activity) {
		// Reads ';' entries of the form "source@dest". Three '@' parts mean the source itself held
		// an '@', so the first two parts are rejoined into the source.
		String[] fields = msg.split("\\}")[0].split(";");
		for (int i = 0; i < fields.length; i++) {
			String[] entries = fields[i].split("@");
	
			if (entries.length > 2) {
				entries[0] = entries[0] + "@" + entries[1];
				entries[1] = entries[2];
			}
	
			View fields0 = getViewForField(entries[0], activity);
			View fields1 = getViewForField(entries[1], activity);
			// When the source is a view, text is copied only between two EditTexts. Any other
			// pairing skips the entry.
			if (fields0 != null) {
				if (fields1 instanceof EditText && fields0 instanceof EditText) {
					EditText destinationView = (FCEditText) fields1;
					EditText sourceView = (FCEditText) fields0;
					CharSequence sequence = sourceView.getText();
					destinationView.setText(sequence);
				} else {
					continue;
				}
	
			} else if (fields1 == null) {
				params = activity.getProperties();
				params.put(entries[1], entries[0]);
				activity.setTable(params);
			} else {
				// When only the dest is a view, the source string itself is shown as literal text.
				if (fields1 instanceof EditText) {
					EditText destinationView = (FCEditText) fields1;
					destinationView.setText(entries[0]);
				} else if (fields1 instanceof TextView) {
					((FCTextView) fields1).setText(entries[0]);
				}
			}
	
		}
	}
	
	/**
	 * this is to show amount in XX YY where XX - currency and YY - amount field
	 */
	public void setAmount(String arguments,BaseActivity activity){
		// Reads ';' entries of the form "amount^currency@dest". The text becomes "currency
		// amount", or "symbol amount" when the PARAM.VALUE.CURRENCY.SYMBOL.REQUIRED param is YES.
		// For example, "100^USD@fld" gives "USD 100".
		arguments=arguments.split("\\}")[0];
		String[] fields=arguments.split(";");
		for (int i = 0; i < fields.length; i++) {
			String field=fields[i];
			String[] subFields=field.split("@");
			String destination=subFields[1];
			String source=subFields[0];
			View v=getViewForField(destination, activity);
			if(v!=null){
				if(v instanceof EditText){
					try{
						// Currency.getInstance throws IllegalArgumentException for an unknown
						// code, and the catch then falls back to the raw code. getSymbol uses the
						// default locale.
						if("YES".equalsIgnoreCase(AppUtils.getParam("PARAM.VALUE.CURRENCY.SYMBOL.REQUIRED", context))){
							((FCEditText)v).setText(Currency.getInstance(source.split("\\^")[1]).getSymbol()+" "+source.split("\\^")[0]);
						}
						else{
							((FCEditText)v).setText(source.split("\\^")[1]+" "+source.split("\\^")[0]);
						}
					}catch(Exception ex){
						((FCEditText)v).setText(source.split("\\^")[1]+" "+source.split("\\^")[0]);
					}
					}
				else if(v instanceof TextView){
					// EditText is checked first, so this branch handles read-only text views.
					try{
						if("YES".equalsIgnoreCase(AppUtils.getParam("PARAM.VALUE.CURRENCY.SYMBOL.REQUIRED", context))){
							((FCTextView)v).setText(Currency.getInstance(source.split("\\^")[1]).getSymbol()+" "+source.split("\\^")[0]);
						}
						else{
							((FCTextView)v).setText(source.split("\\^")[1]+" "+source.split("\\^")[0]);
						}
					}catch(Exception ex){
						((FCTextView)v).setText(source.split("\\^")[1]+" "+source.split("\\^")[0]);
					}
				}	
			}
		}
	}
	
	/**
	 * this is to show the amount in the format defined in the style sheet
	 */
	public void setAmt(String arguments,BaseActivity context){
		try {
			String arguments1 = arguments.split("\\}")[0];
			// StringTokenizer drops empty tokens, so an empty entry shifts the later fields left.
			// More than six tokens overflow the array and are caught below.
			StringTokenizer tokens = new StringTokenizer(arguments1, ",@");
			String[] fields = new String[6];
			int index = 0;
			while (tokens.hasMoreElements()) {
				fields[index] = tokens.nextToken();
				index++;
			}
			// The DecimalFormat pattern is read from the param named currency.suffix. For example,
			// tokens USD, 12.5, 2 look up "USD.2".
			String code = fields[0] + "." + fields[2];
			String currencyCode;
			try{
			// Unknown currency codes fall back to the code text itself.
			currencyCode=Currency.getInstance(fields[0]).getSymbol();
			}
			catch(IllegalArgumentException e){
				currencyCode=fields[0];	
			}
			String format = "";
			try {
				format = fields[4].trim();
			} catch (ArrayIndexOutOfBoundsException ex) {
	
			}
	
			// fields: currency, amount, format key suffix, text for a zero amount, format flag, target view
			String destitnationVar = AppUtils.getParam(code, context);
			if (!AppUtils.isBlank(fields[5])) {
				View destitationView = getViewForField(fields[5], context);
				if (!AppUtils.isBlank(fields[3])) {
					// The zero text is used only when the amount string is exactly "0.000000". A
					// value starting with "K_" is localised.
					if (fields[1].equalsIgnoreCase("0.000000")) {
						if (fields[3].contains("K_")) {
							((TextView) destitationView)
									.setText(AppUtils.getLocalizedString(
											fields[3],
											destitationView.getContext()));
							return;
						}
						((TextView) destitationView).setText(fields[3]);
					} else {
						// Format flag N shows the number without the currency prefix. Any other
						// flag prefixes the symbol with no space.
						if (!AppUtils.isBlank(format)
								&& format.equalsIgnoreCase("N")) {
							((TextView) destitationView)
									.setText(customFormat(destitnationVar,
											Double.parseDouble(fields[1])));
						} else {
							((TextView) destitationView)
									.setText(currencyCode
											+ customFormat(destitnationVar,
													Double.parseDouble(fields[1])));
						}
					}
				} else {
					if (!AppUtils.isBlank(format)
							&& format.equalsIgnoreCase("N")) {
						((TextView) destitationView)
								.setText(customFormat(destitnationVar,
										Double.parseDouble(fields[1])));
					} else {
						((TextView) destitationView)
								.setText(currencyCode
										+ customFormat(destitnationVar,
												Double.parseDouble(fields[1])));
					}
	
				}
			}
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	
	}
	
	/**
	 * To set the fb accessToken
	 */
	public void setFBAccessToken(String msg,BaseActivity activity){
		this.params=activity.getProperties();
		// The property name is the argument without its last character, which is the closing '}'.
		String argName=msg.substring(0, msg.length()-1);
		String argVal=FacebookSession.getAccessToken();
		
		params.put(argName, argVal);
		
		activity.setTable(params);
	}
	
	/**
	 * this is to add the given offsets to a date and show the result in a field
	 */
	@SuppressWarnings("deprecation")
	public void setFutureDate(String msg,BaseActivity activity){
		
		try{
			String str = msg.split("\\}")[0];
			// The date part is cut by parseDateString to end four characters after its second '-',
			// and is then parsed as day-month-year.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			StringTokenizer tokens = new StringTokenizer(str, ",@");
			String[] fields = new String[5];
			int index = 0;
			while (tokens.hasMoreElements()) {
				fields[index] = tokens.nextToken();
				index++;
			}
			String dateStr = fields[0];
			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			Date date = sdf.parse(parseDateString(dateStr));
			calendar.setTime(date);
			int createYear = calendar.get(Calendar.YEAR);
			int createMonth = calendar.get(Calendar.MONTH);
			int createDay = calendar.get(Calendar.DAY_OF_MONTH);
			String datesString =null;
			if (fields[1] != null)
				calendar.add(Calendar.DAY_OF_MONTH,(Integer.parseInt(fields[3])));
			if (fields[2] != null)
				calendar.add(Calendar.MONTH,Integer.parseInt(fields[2]));
			if (fields[3] != null)
				calendar.add(Calendar.YEAR,Integer.parseInt(fields[1]));
	        // The shifted date is saved in DateStore before it is formatted.
	        DateStore.store(calendar.getTime());

			
			// Day and month are not zero-padded, and one is added to the month because Calendar
			// counts months from zero.
			datesString = calendar.get(Calendar.DAY_OF_MONTH) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ ((calendar.get(Calendar.YEAR) ));
	
			if (!AppUtils.isBlank(fields[4])) {
				TextView tv = (TextView) getViewForField(fields[4], activity);
				tv.setText(datesString);
			}
	
			
			
		// The same text is also stored as a property under the target field's name.
		params=activity.getProperties();
		params.put(fields[4], datesString);
		}catch(Exception e){
			Logger.log(Log.getStackTraceString(e));
		}
	}
	
	/**
	 * this function is for setting header label
	 */
	public void setHeader(String msg,BaseActivity activity){
		// The header shows the text before the first '@'.
		String[] fields=msg.split("@");
		String headerLabel=fields[0];
		activity.getTextView().setText(headerLabel);
	}
	
	/**
	 * this function is for setting request data
	 */
	public void setRequestData(String argument,BaseActivity activity){
	
	}
	
	/**
	 * this method is for setting the date details
	 */
	public void setT(String msg,BaseActivity activity){
		// Splits on '/', ',', '@', '{' or '}' into years, months, days and the target tag.
		String[] fields = msg.split("[/,/@/{/}]");
		String otherDate =getDateDetails(fields);
		for (int i = 0; i < fields.length; i++) {
			if (i == 0) {
				// getDateDetails has already appended unit labels to fields[0], so it is blank
				// only if the argument left it empty.
				if (!AppUtils.isBlank(fields[i])) {
					((TextView) getViewForField(fields[3], activity)).setText(otherDate);
				}
			}
		}
	}
	
	/**
	 * this method is for show dash board
	 */
	public void showDash(String argument,BaseActivity activity) {
		// Opens the screen class configured for "D". FLAG_ACTIVITY_CLEAR_TOP removes the
		// activities above it if it is already running. Lookup and start failures are caught
		// without being logged.
		String className = AppUtils.getScreenClassName("D", activity);
		Class clazz;
		try {
			clazz = Class.forName(className);
			Intent intent = new Intent(activity, clazz);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		} catch (Exception e) {
							}
	}
	
	/**
	 * The format is "popupId,offx,offy}", where the offsets are integers for showAt.
	 */
	public void showPopUpTable(String msg,BaseActivity activity){
		msg=msg.split("\\}")[0];
		final String popupId=msg.split(",")[0];
		int offx=Integer.parseInt(msg.split(",")[1]);
		int offy=Integer.parseInt(msg.split(",")[2]);
		this.activity=activity;
		View popUp=null;
		try{
			popUp=(View)AppUtils.findViewByTag(popupId, activity);
			Hashtable props=this.activity.getProperties();
			ArrayList listFields=(ArrayList) this.activity.getErrors().get(popupId);
			// Values of the pop-up's fields move from getSettings into the properties while the
			// pop-up is open. The onDismiss listener below reverses this.
			if(listFields.size() > 0 ){
			for(Object listField:listFields){
				if(!AppUtils.isBlank((String)this.activity.getSettings().get((String)listField))){
					props.put((String)listField,((String)this.activity.getSettings().get((String)listField)));
					this.activity.getSettings().remove((String)listField);
				}
			}
			}
			}catch(Exception e){
				System.err.println("Entry for ===>" + popupId +" not found in popUps hashtable");
				Logger.log(Log.getStackTraceString(e));
			}
		// The view is detached from its current parent because an Android view can belong to only
		// one parent before it is placed in the pop-up.
		ViewGroup parent=(ViewGroup) popUp.getParent();
		if(parent!=null){
			parent.removeView(popUp);
		}
		MleapDataTypeAbstract mleapDataType=(MleapDataTypeAbstract)((HashMap<?, ?>)popUp.getTag()).get("MleapDataType");
		final CalendarPopup popup=new CalendarPopup(context,popUp,activity.getContentLayout(),false,mleapDataType.width,mleapDataType.height);
		popup.showAt(offx,offy);
		// Registering the pop-up in appState.components lets clearPopUp find and dismiss it.
		appState.components.add(popup);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				try{
					// Removal failures are ignored, so the rest of the cleanup still runs.
					appState.components.remove(popup);
				}catch(Exception e){
					
				}
				popup.getContentView().removeAllViews();
				// When clearPopUp triggered the dismissal, the field values are left in the
				// properties and not moved to attributes.
				if(!appState.dismissing){
				Hashtable props=Behaviour.this.activity.getProperties();
				ArrayList listFields=(ArrayList)Behaviour.this.activity.getErrors().get(popupId);
				if(listFields!=null && listFields.size() > 0 ){
				for(Object listField:listFields){
					Behaviour.this.activity.setAttribute((String)listField, props.get(listField));
					props.remove(listField);
				}
				}
				}
				// Resetting the flag releases clearPopUp's wait loop.
				appState.dismissing=false;
			}
	
	
		});
	}
	
	/**
	 * The format is "filter~targetTag@sourceTag}". It does nothing while resetWithFilter is
	 * writing.
	 */
	public void sum(String msg,BaseActivity activity){
		
		Logger.log("i came inside reset with filter with FCDB_INSTANCE.resetWithFilterFlag=== "+appState.resetWithFilterFlag);
		if(!appState.resetWithFilterFlag){
			String[] first=msg.split("~");
			String filterToMatch=first[0];
			String[] second=first[1].split("\\}");
			second=second[0].split("\\@");
			// view whose list receives the sum
			String targetViewName=second[0];
			// view whose list values are summed
			String sourceViewName=second[1];
			View sourceView=AppUtils.findViewByTag(sourceViewName, activity);
			double sum=0;
			if(sourceView!=null){
				String toAdd="";
	
	              if(sourceView.getTag()!=null) {
	                 MleapDataTypeAbstract mleapDataType =(MleapDataTypeAbstract)((HashMap)sourceView.getTag()).get("MleapDataType");
	    			 if(mleapDataType instanceof ListType){
			          ArrayList listFilter=(ArrayList)((HashMap)sourceView.getTag()).get("listFilters");
			          int lenCon=listFilter.size();
			          int index=0;
			          // Rows match filters in the same way as in resetWithFilter, with the nth
			          // matching filter using row n.
			          for(int k=0;k<lenCon;k++){
				      if(((String)listFilter.get(k)).equalsIgnoreCase(filterToMatch)){
					      LinearLayout view=(LinearLayout)((LinearLayout)((LinearLayout)((FCListView)((LinearLayout)((FCRelativeLayout)sourceView).getChildAt(0)).getChildAt(0)).getChildAt(index)).getChildAt(0)).getChildAt(1);
					      int childLength=view.getChildCount();
					      for(int i=0;i<childLength;i++){
					         View sourceChild=view.getChildAt(i);
					         if (sourceChild instanceof FCEditText) {
						    toAdd=((FCEditText)sourceChild).getText().toString();
						    if (!AppUtils.isBlank(toAdd)) {
							// Double.parseDouble throws NumberFormatException for non-numeric
							// text, and nothing here catches it.
							sum=sum+Double.parseDouble(toAdd);
						    }
						    else{
						    	sum=sum+0;
						    }
	
					         }
					       }
					     index += 1;
				    }
			       }
			     }
			   }
			}
			View v = AppUtils.findViewByTag(targetViewName, activity);
			if (v != null) {
				if(v.getTag() != null) {
		
				MleapDataTypeAbstract mleapDataType = (MleapDataTypeAbstract) ((HashMap)v.getTag()).get("MleapDataType");
				if (mleapDataType instanceof ListType) {
					ArrayList listFilter = (ArrayList) ((HashMap)v.getTag()).get("listFilters");
					int lenCon = listFilter.size();
					// the matching filter is looked up, but the first row always receives the sum
					for (int k = 0; k < lenCon && !((String) listFilter.get(k))
							.equalsIgnoreCase(filterToMatch); k++) {
					}
					LinearLayout view = (LinearLayout) ((LinearLayout) ((LinearLayout)((FCListView)((LinearLayout) ((FCRelativeLayout) v)
							.getChildAt(0)).getChildAt(0)).getChildAt(0))
							.getChildAt(0)).getChildAt(1);
					int childLength = view.getChildCount();
					for (int i = 0; i < childLength; i++) {
						View sourceChild = view.getChildAt(i);
						if (sourceChild instanceof FCEditText) {
							appState.sumUpdateFlag = true;
							((FCEditText) sourceChild).setText(""+sum);
							appState.sumUpdateFlag = false;
						}
					}
				}
			}
				
			}
		}
	}
	/**
	 * key is mapped to a display key through getDetailMap and to its field list through getErrors.
	 * Types H and D move the display key and the fields from getSections to getHistory. S and E
	 * move them back and apply default selections. The case of the type is ignored, and any other
	 * type changes nothing.
	 */
	public void updateMandatoryFields(String key,String type,BaseActivity activity){
		ArrayList fieldsOfKey = null;
		ArrayList sections =activity.getSections();
		ArrayList history = activity.getHistory();
		HashMap<String,String> hashMap = new HashMap<String,String>();
		hashMap = activity.getDetailMap();
		String displayKey=(String) hashMap.get(key);
		ArrayList counterEntry=null;
		ArrayList triggerThese = new ArrayList<String>();
		
		fieldsOfKey =(ArrayList) activity.getErrors().get(key);
		if ("H".equalsIgnoreCase(type) || "D".equalsIgnoreCase(type)) {
			if(sections.contains(displayKey)){
				history.add(displayKey);
				sections.remove(displayKey);
			}
			
			if (fieldsOfKey != null) {
				for (String field : (ArrayList<String>) fieldsOfKey) {
					if (sections.contains(field)) {
						history.add(field);
						sections.remove(field);
					}
				}
			}
			
			// The changed lists are handed back to the activity before the child-table recursion
			// starts.
			activity.setRows(sections);
			activity.setSelectedEntries(history);
			
			
			counterEntry = (ArrayList) activity.getCounters().get(key);
			if(counterEntry != null && counterEntry.size() > 0)
				removeChildTableMandatoryFields(counterEntry,activity);
		} else if ("S".equalsIgnoreCase(type) || "E".equalsIgnoreCase(type)) {
			// Default selections run before the fields return to getSections.
			triggerThese = AppUtils.getKeysByValue(key, activity);
			
			triggerDefaultSelections(triggerThese, activity);
				
			
			if (history.contains(displayKey) && !sections.contains(displayKey)) {
				sections.add(displayKey);
				history.remove(displayKey);
			}
			
			if (fieldsOfKey != null) {
				for (String field : (ArrayList<String>) fieldsOfKey) {
					
					triggerThese = AppUtils.getKeysByValue(field, activity);
					
					triggerDefaultSelections(triggerThese, activity);						
					if (history.contains(field) && !sections.contains(field)) {
						sections.add(field);
						history.remove(field);
					}
				}
			}
			counterEntry = (ArrayList) activity.getCounters().get(key);
			activity.setRows(sections);
			activity.setSelectedEntries(history);
			
			if(counterEntry != null && counterEntry.size() > 0)
				addChildTableMandatoryFields(counterEntry,activity);
		}
	}
	
	
	/**
	 * Mirrors updateMandatoryFields for values. H or D moves values from the properties into
	 * activity attributes, and S or E moves them from getSettings back into the properties. Both
	 * also move the field keys between getSections and getHistory.
	 */
	public void updateNextScreenParams(String argument ,String type,BaseActivity activity){
		ArrayList fieldsOfKey = null;
		params=activity.getProperties();
		activity.getErrors();
		fieldsOfKey=(ArrayList) activity.getErrors().get(argument);
		ArrayList counterEntry;
		String displayKey=(String) activity.getDetailMap().get(argument);
		ArrayList sections =activity.getSections();
		ArrayList history = activity.getHistory();
		
		if("H".equalsIgnoreCase(type) || "D".equalsIgnoreCase(type)){
			// When the display key holds a value, only that value is moved. The method then
			// returns early, so setTable at the end is not reached.
			if(!AppUtils.isBlank(displayKey) && params.get(displayKey)!=null){
				// Stores params.get(displayKey) under displayKey before removing displayKey.
				activity.setAttribute(displayKey, params.get(displayKey));
				params.remove(displayKey);
				return;
	
			}else{
			
				if(sections.contains(displayKey)){
					history.add(displayKey);
					sections.remove(displayKey);
				}
				if (fieldsOfKey != null) {
					for (String field : (ArrayList<String>) fieldsOfKey) {
						if (!AppUtils.isBlank((String) params.get(field))) {
							activity.setAttribute(field, params.get(field));
						}
						// The field is removed even when it has no value, so blank entries also
						// leave the properties.
						params.remove(field);
						if (sections.contains(field)) {
							history.add(field);
							sections.remove(field);
						}
	
					}
				}
				activity.setRows(sections);
				activity.setSelectedEntries(history);
				// this is to handle mandatory fields for child table delete
				counterEntry = (ArrayList) activity.getCounters().get(argument);
				if (counterEntry != null && counterEntry.size() > 0) {
					// params was assigned at the start of this method, and removeChildTableParams
					// depends on that assignment.
					removeChildTableParams(counterEntry,activity);
				}
			}
		}
		else if("S".equalsIgnoreCase(type) || "E".equalsIgnoreCase(type)){
	
			// The early return mirrors the H or D branch and moves only the display key's value.
			if(!AppUtils.isBlank(displayKey) && activity.getSettings().get(displayKey)!=null){
				params.put(displayKey,(String)activity.getSettings().get(displayKey));
				activity.getSettings().remove(displayKey);
				return;
			}
	
			else{
				if(history.contains(displayKey)){
					sections.add(displayKey);
					history.remove(displayKey);
				}
				if (fieldsOfKey != null) {
					for (String field : (ArrayList<String>) fieldsOfKey) {
						if (!AppUtils.isBlank(activity.getSettings().get(field))) {
						params.put(field,(String)activity.getSettings().get(field).toString()) ;
						activity.getSettings().remove(field);
						}
						if(history.contains(field)){
							sections.add(field);
							history.remove(field);
						}
					}
				}
				// this is to handle mandatory fields for child table
				counterEntry = (ArrayList) activity.getCounters().get(argument);
				activity.setRows(sections);
				activity.setSelectedEntries(history);
				if (counterEntry != null && counterEntry.size() > 0) {
					addChildTableParams(counterEntry, activity);
				}
	
	
			}
		}
		else {
			// Any other type leaves the table as it is.
			return;
		}
	activity.setTable(params);
	}
	
	/**
	 * The function is for setting view hidden and showing others
	 * list - (1) - type (H for hidden, S for show, E for enable, D for disable) (2) - view name
	 */
	public void vis(String msg,BaseActivity activity){
		// Only index 0 of each "type@tag" pair does any work. That pass reads the tag from index 1
		// and strips the '}' from it for updateMandatoryFields.
		String[] fields = msg.split(";");
		
			for (int i = 0; i < fields.length; i++) {
			
				String str = fields[i];
				
				
				String[] fieldPairs = str.split("@");
				
				
				for (int j = 0; j < fieldPairs.length; j++) {
					if (j == 0) {
						String fieldName = fieldPairs[j];
						fieldName = fieldPairs[j+1];
						fieldName = fieldName.contains("}") ? fieldName.split("\\}")[0]:fieldName;
						String type = fieldPairs[j];
						if (type.equalsIgnoreCase("H")) {
							View v=  getViewForField(fieldPairs[j + 1], activity);
							if(v==null){
								
								continue;
							}
							v.setClickable(false);
							// A hide acts only on a VISIBLE view, so the reset and the mandatory
							// update are not repeated for a view that is already hidden.
							if (v.getVisibility() == View.VISIBLE) {
								MleapDataTypeAbstract mleapDataType =(MleapDataTypeAbstract) ((HashMap<?, ?>) v.getTag()).get("MleapDataType");
								//this has to be done for TableType
								if(((HashMap<?, ?>) v.getTag()).get("MleapDataType") instanceof TableType && Boolean.parseBoolean(((HashMap<?, ?>) v.getTag()).get("isScrollable").toString())){
									// A scrollable table sits inside a ScrollView, so the
									// ScrollView's parent is hidden in its place.
									ViewGroup parentviewGroup = (ViewGroup) (((ScrollView)v.getParent()).getParent());
									parentviewGroup.setVisibility(View.GONE);
								}
								else{
									v.setVisibility(View.GONE);
								}
								if (mleapDataType != null) {
									// resetInProgress is raised before resetView here, unlike in
									// reset, which lowers it.
									appState.resetInProgress = true;
									mleapDataType.resetView();
								}
								type = "H";
								updateMandatoryFields(fieldName, type,activity);
							}
						}
						else if (fieldPairs[j].equalsIgnoreCase("S")) {
							View v =  getViewForField(fieldPairs[j + 1], activity);
							if (v !=null) {
								//this has to be done for TableType
								if(((HashMap<?, ?>) v.getTag()).get("MleapDataType") instanceof TableType && Boolean.parseBoolean(((HashMap<?, ?>) v.getTag()).get("isScrollable").toString())){
									ViewGroup parentviewGroup = (ViewGroup)(((ScrollView)v.getParent()).getParent());
									parentviewGroup.setVisibility(View.VISIBLE);
								}
								// A show acts only on GONE views, so INVISIBLE views stay as they
								// are.
								if (v.getVisibility() == View.GONE) {
									v.setVisibility(View.VISIBLE);
									// Removing the field from getItems means
									// addChildTableMandatoryFields no longer skips it.
									if (activity.getItems().contains(fieldName)) {
										activity.getItems().remove(fieldName);
										activity.setLabel(fieldName);
									}
									v.setClickable(true);
									type = "s";
									updateMandatoryFields(fieldName, type,activity);
								}
							}
						}
						else if (fieldPairs[j].equalsIgnoreCase("E")) {
							// E and D change the enabled state through the data type whatever the
							// visibility, and an unknown tag gives a null view here.
							final MleapDataTypeAbstract mdt = (MleapDataTypeAbstract) ((HashMap<?, ?>) getViewForField(fieldPairs[j + 1], activity).getTag()).get("MleapDataType");
							mdt.enableView();
							type = "E";
							updateMandatoryFields(fieldName, type,activity);
						}
						else if (fieldPairs[j].equalsIgnoreCase("D")) {
							MleapDataTypeAbstract mdt = (MleapDataTypeAbstract) ((HashMap<?, ?>) getViewForField(fieldPairs[j + 1], activity).getTag()).get("MleapDataType");
							mdt.disableView();
							type = "D";
							updateMandatoryFields(fieldName, type,activity);
						}
					}
				}
			}
	}
	
	/**
	 * Changes only visibility or the enabled flag, with no resets and no updates to mandatory
	 * fields or properties. Any view whose parent is a ScrollView toggles that ScrollView's parent
	 * in its place.
	 */
	public void visOnly(String msg,BaseActivity activity){
		String[] fields = msg.split(";");
		
			for (int i = 0; i < fields.length; i++) {
				String str = fields[i];
				String[] fieldPairs = str.split("@");
				String fieldName;
				for (int j = 0; j < fieldPairs.length; j++) {
					if (j == 0) {
						String fieldName1 = fieldPairs[j];
						fieldName = fieldPairs[j+1];
						if(fieldName.contains("}"))
						{
							fieldName=fieldName.split("\\}")[0];
						}
						if (fieldPairs[j].equalsIgnoreCase("H")) {
							View v = getViewForField(fieldPairs[j+1], activity);
							if(v.getParent() instanceof ScrollView){
								ViewGroup parentviewGroup = (ViewGroup) (((ScrollView)v.getParent()).getParent());
								parentviewGroup.setVisibility(View.GONE);
							}
							else
								v.setVisibility(View.GONE);
						}
						else if (fieldPairs[j].equalsIgnoreCase("S")) {
							View v = getViewForField(fieldPairs[j+1], activity);
							if(v.getParent() instanceof ScrollView){
								ViewGroup parentviewGroup = (ViewGroup) (((ScrollView)v.getParent()).getParent());
								parentviewGroup.setVisibility(View.VISIBLE);
							}
							else
								v.setVisibility(View.VISIBLE);
						
						}
						else if (fieldPairs[j].equalsIgnoreCase("E")) {
							final View v = getViewForField(fieldPairs[j+1], activity);
							v.setEnabled(true);
						}
						else if (fieldPairs[j].equalsIgnoreCase("D")) {
							View v = getViewForField(fieldPairs[j+1], activity);
							v.setEnabled(false);
						}
					}
				}
			}
	}

}
