/*
 * Shows a menu of branch-locator options and, depending on the choice, either hands the screen to
 * a shared BranchLocator helper or fetches nearby locations and opens the Demo activity. onCreate
 * seeds the current latitude and longitude from the last known GPS or network fix, or from a
 * default, and onLocationChanged keeps them current. requestBranches reads those values to build
 * the query parameters for fireRequest. fireRequest runs the HTTP call on a worker thread, turns
 * the response into rows of four strings, drops rows without coordinates and stores the rest in
 * BankLocator before starting Demo. The back key returns from a shown locator view to the menu.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrinix.fcdb.mobile.android.augmented_reality.activity.Demo;
import com.zalrinix.fcdb.mobile.android.phone.helpers.BranchLocator;
import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.state.AppConfig;
import constants.LocationDefaults;
import app.bank.BankLocator;
import logging.Logger;
import app.resources2.ResourceIds;
import app.style.StyleSheet;
import app.ui.AppUtils;
import app.ui.HttpClient;

public class BranchLocatorActivity extends BaseActivity implements Runnable, LocationListener{
	
	/**
	 * Set to this activity in onCreate, so the worker thread and the click listener can reach
	 * resources and show toasts through it.
	 */
	private Context context;
	/**
	 * Passed to each BranchLocator this activity creates.
	 */
	private BaseActivity activity;
	/**
	 * Holds the option menu; onKeyDown puts it back as the content view when leaving a locator
	 * view.
	 */
	private RelativeLayout rootLayout;
	/**
	 * True while a BranchLocator root view replaces the menu as content; onKeyDown uses it to
	 * decide whether back is consumed.
	 */
	private boolean contentShown  = false;
	/**
	 * Shared configuration singleton; onCreate writes the usable screen size into its screenSize
	 * array.
	 */
	private AppConfig settings=AppConfig.getInstance();
	
	/**
	 * Does nothing; the network work in fireRequest runs in its own anonymous Runnable, not
	 * through this method.
	 */
	@Override
	public void run(){
		
	}
	/**
	 * Shows an indeterminate progress dialog, then sends the query string on a new thread so the
	 * HTTP call stays off the UI thread; the finally block dismisses the dialog however the
	 * attempt ends.
	 */
	private void fireRequest(final String l_params){
		Logger.log("after l_params inside firerequest"+l_params);
		Logger.log("after l_params inside firerequest" + l_params);
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Loading Please wait");
		progressDialog.show();
						
		Thread thread = new Thread(new Runnable() {
						 
			@Override
			public void run() {
				try {
				HttpClient httpClient = new HttpClient();														
				Object l_response = httpClient.sendRequest(l_params,context);
				JSONObject l_jsonResponse = (JSONObject)l_response;
				// The toasts are shown from the main thread, whose looper runs them.
				if(l_response == null){
					progressDialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, context.getResources().getString((ResourceIds.getNullResponseString(context))), Toast.LENGTH_LONG).show();
						}
					});
				}
				// A non-null result is shown as a long toast on the UI thread.
				final String l_error = AppUtils.getBranchLocatorMessage(l_jsonResponse,context);
				if(l_error != null){	
					progressDialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, l_error, Toast.LENGTH_LONG).show();
						}
					});
				}
				// Entries sit at index 7 of the "LV1" array; each entry is itself an array whose
				// index 7 is an object with latitude and longitude keys.
				JSONArray l_jsonLocalData = l_jsonResponse.getJSONArray("LV1").getJSONArray(7);
				int l_data = l_jsonLocalData.length();
				String[][] mylibData = new String[l_data][];
				JSONArray localDataLevel2 ;
				JSONObject dimensions;
				// Counts entries with a blank latitude or longitude, so the second pass can size
				// the filtered array exactly.
				int invalidLocation = 0;
				for(int i=0 ; i<l_data ; i++){
					localDataLevel2 = l_jsonLocalData.getJSONArray(i);
					dimensions = localDataLevel2.getJSONObject(7);
					// Each row is {entry element 3, latitude, longitude, type}; the type code from
					// element 1 is widened (A to ATM, B to Bank, O to OFFER), and any other code
					// is kept unchanged.
					mylibData[i] = new String[4];
					mylibData[i][0] = new String(localDataLevel2.getString(3));
					mylibData[i][1] = new String(dimensions.getString("latitude"));
					mylibData[i][2] = new String(dimensions.getString("longitude"));
					mylibData[i][3] = new String(localDataLevel2.getString(1));
					if(mylibData[i][3].equalsIgnoreCase("A")){
						mylibData[i][3] = "ATM";
					}else if(mylibData[i][3].equalsIgnoreCase("B")){
						mylibData[i][3] = "Bank";
					}else if(mylibData[i][3].equalsIgnoreCase("O")){
						mylibData[i][3] = "OFFER";
					}
					if((AppUtils.isBlank(mylibData[i][1]) || (AppUtils.isBlank(mylibData[i][2])))){
						invalidLocation++;
					}
				}
				// Second pass copies only rows with both coordinates and keeps their order; for
				// example 5 entries with 2 blank coordinates give a 3-row array filled at indexes
				// 0 to 2.
				String[][] locations = new String[l_data-invalidLocation][];
				int j=0;
				for(int i=0;i<l_data;i++){
					if(!(AppUtils.isBlank(mylibData[i][1]) || (AppUtils.isBlank(mylibData[i][2])))){
						locations[j++] = mylibData[i]; 
					}
				}
				Logger.log("printing the mylib data just to confirm");
				
				// With zero entries the previous BankLocator contents are left in place, but Demo
				// is still started below.
				if(l_data != 0){
					BankLocator.clearLocations();
					BankLocator.setLocations(locations);
				}
				// Started only after the static BankLocator store has been filled for this
				// response.
				Intent i = new Intent(BranchLocatorActivity.this,Demo.class);							
				startActivity(i);	
				
				Logger.log("have set the markers in mylib");
				
				Logger.log("after Localdata update");
				
			} catch (JSONException jsonException) {
				Logger.log(Log.getStackTraceString(jsonException));
			} catch (Exception exception) {
				Logger.log(Log.getStackTraceString(exception));
			} finally {
				progressDialog.dismiss();
			}							
		}
	});
	thread.start();
}
	/**
	 * Builds "&name=value" pairs from configured parameter names; with radius 100 the string is
	 * "&<request id>=<branch locator
	 * value>&<range>=100&<longitude>=<threshold>&<latitude>=<sentinelValue>".
	 */
	private void requestBranches(int radius){
		
		
		String l_param             = "&" + AppUtils.getParam("PARAM.NAME.REQUESTID",this) + "="
			             			+ AppUtils.getParam("PARAM.VALUE.BRANCHLOCATOR",this) ;
		l_param += ("&"+AppUtils.getParam("PARAM.NAME.FLDRANGE",this) + "=" + radius);
		// threshold holds longitude and sentinelValue holds latitude, as assigned in
		// onLocationChanged.
		l_param += ("&"+AppUtils.getParam("PARAM.NAME.LONGITUDE",this)  + "=" + threshold);
		l_param += ("&"+AppUtils.getParam("PARAM.NAME.LATITUDE",this)  + "=" + sentinelValue);
		
		fireRequest(l_param);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;

		Logger.log("About to request locations updates");
		// Fixes are gathered before the UI is built, so the coordinate fields are set before any
		// menu item can call requestBranches.
		if (this.locationManager == null)
		{
			this.locationManager = ((LocationManager)getSystemService("location"));
		}
		try
		{
			// Asks for GPS updates every 30 seconds or 10 metres; onResume registers further
			// providers with much longer intervals.
			this.locationManager.requestLocationUpdates("gps", 30000L, 10.0F, this);

			Location gpsLocation = this.locationManager.getLastKnownLocation("gps");
			Location networkLocation = this.locationManager.getLastKnownLocation("network");
			// Order of preference for the starting position: last GPS fix, then last network fix,
			// then LocationDefaults.defaultLocation.
			if (gpsLocation==null){
				if(networkLocation!=null){
					onLocationChanged(networkLocation);
				}else{
				onLocationChanged(LocationDefaults.defaultLocation);
				}
			}else{
				onLocationChanged(gpsLocation);
			}
		}
		catch (Exception anyException)
		{
			// Any failure while asking for location still leaves a usable position through the
			// default location.
			Logger.log("Aaaaand I crashed....while searching for location");
			onLocationChanged(LocationDefaults.defaultLocation);
		}
		// Must be called before the first setContentView, which happens at the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppUtils.loadCustomProperties(this);
		
		// Height is reduced by 50 pixels and width is left whole; a 1080 by 1920 display gives
		// screenSize {1080, 1870}.
		final int vertical_gap = 50;
		final int horizontal_gap = 0;
		DisplayMetrics displayMeasures = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMeasures);
		settings.screenSize[0] = displayMeasures.widthPixels - horizontal_gap;
		//height needs adjustment w.r.t to the device.
		settings.screenSize[1] = displayMeasures.heightPixels - vertical_gap;
		
		int[] measures = settings.screenSize;
		StyleSheet.getInstance(measures,this, "style1");
		rootLayout = new RelativeLayout(this);
		FCRelativeLayoutParams params = new FCRelativeLayoutParams(FCRelativeLayoutParams.matchParent, FCRelativeLayoutParams.matchParent);
		rootLayout.setLayoutParams(params);
		int FC_DIM_APP_HEIGHT = measures[1];
		// The background colour resource is looked up by the name and resource type read from the
		// custom properties loaded above.
		Drawable bg =  new ColorDrawable(getResources().getColor(getResources().getIdentifier(AppUtils.getParam("PARAM.VALUE.MAINACTIVITY.BACKGROUND.RESOURCE", this),AppUtils.getParam("PARAM.VALUE.MAINACTIVITY.BACKGROUND.RESOURCETYPE", this), getPackageName())));
		rootLayout.setBackgroundDrawable(bg);
		
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		LinearLayout locatorTypeListLayout = (LinearLayout)(layoutInflater.inflate(ResourceIds.getBranchLocatorTypeListLayout(context), null));
		
		FCTextView heading = (FCTextView)locatorTypeListLayout.findViewById(ResourceIds.getCurrentTxnLabelId());
		heading.setText(ResourceIds.getLocationsString(context));
		
		ListView listView = (ListView)locatorTypeListLayout.findViewById(ResourceIds.getLocatorTypeListId());
		final int l_padding = 10;
		listView.setPadding(l_padding, l_padding, l_padding, 0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		
		String [] dataArray;
		// The augmented reality entry is offered only when the configuration value equals "true",
		// ignoring case; otherwise the menu has two entries.
		if("true".equalsIgnoreCase(AppUtils.getParam("PARAM.VALUE.SHUDDISPLAYAUGMENTEDREALITY", context))){
			 dataArray = new String[] {context.getResources().getString(ResourceIds.getNearmeString(context)),context.getResources().getString(ResourceIds.getLocationString(context)),context.getResources().getString(ResourceIds.getAugmentedRealityString(context)) };
		}else{
			 dataArray = new String[] {context.getResources().getString(ResourceIds.getNearmeString(context)),context.getResources().getString(ResourceIds.getLocationString(context))};
		}
		java.util.List list = new java.util.ArrayList();
		for (int i = 0; i < dataArray.length; i++) {
			list.add(dataArray[i]);
		}
		 
		ArrayAdapter adapter = new ArrayAdapter(
			this, ResourceIds.getBranchLocatorTypeListItemLayout(context), dataArray);
		
		listView.setAdapter(adapter);

		// The tapped row is matched by its text against the resource strings, ignoring case, so
		// the labels in dataArray must stay identical to those strings.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Get the selected item text from ListView
				TextView selectedTextView = (TextView) view;
				BranchLocator bl;
				
				if(context.getResources().getString(ResourceIds.getNearmeString(context)).equalsIgnoreCase(selectedTextView.getText().toString())){

					// The "near me" and "location" choices share one BranchLocator held in
					// locationListener: an existing one only switches mode to N or L, otherwise a
					// new one is created and stored.
					bl = locationListener;
					if (bl != null){
						bl.setMode("N");
					}else{
						bl = new BranchLocator(context, activity, "N");
						locationListener = bl;
					}
				}else if(context.getResources().getString(ResourceIds.getLocationString(context)).equalsIgnoreCase(selectedTextView.getText().toString())){

					bl = locationListener;
					if (bl != null){
						bl.setMode("L");
					}else{
						bl = new BranchLocator(context, activity, "L");
						locationListener = bl;
					}
				}else if(context.getResources().getString(ResourceIds.getAugmentedRealityString(context)).equalsIgnoreCase(selectedTextView.getText().toString())){

					// Augmented reality keeps the menu on screen and fetches locations within a
					// fixed range of 100.
					requestBranches(100);
					return;
				}else{
					// Text that matches none of the entries leaves the screen unchanged.
					return;
				}
					
				// Reached only in modes N and L, where locationListener has just been set, so open
				// and getRootView run on a non-null helper.
				bl = locationListener;
				bl.open();
		        contentShown = true;
		        setContentView(locationListener.getRootView());
		}
		});
		rootLayout.addView(locatorTypeListLayout);
		setContentView(rootLayout);
		
	}
	/**
	 * This and the following interface methods hold no state here: setters ignore their argument
	 * and getters return null or 0.
	 */
	@Override
	public void setAttribute(String key, Object value)
    {
    }
	@Override
	public void setSuggestions(ArrayList values)
	{
		
	}
	
	@Override
	public void setHeading(String heading)
	{
	}
	public String getHeading()
	{
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed only while a locator view is shown; it hides that view and restores the
        // menu, otherwise default handling applies.
        if(keyCode == KeyEvent.KEYCODE_BACK && contentShown)
        {
            locationListener.getRootView().setVisibility(View.GONE);
            setContentView(rootLayout);
            contentShown = false;
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	
    	
    }
	@Override
	public void setTextView(FCTextView textView){
	}
	@Override
	public FCTextView getTextView(){
		return null;
	}
	@Override
	public View getContentLayout(){
		return null;
	}
	@Override
	public ProgressDialog getDialog(){
		return null;
	}


	@Override
	public void setMessage2(String message2){
		
	}
	

	@Override
	public void setCaptchaType(CaptchaType captchaType){
		
	}
	@Override
	public CaptchaType getCaptchaType(){
		return null;
	}
	
	@Override
	public void setBtType(BTType btType){
		
	}
	@Override
	public BTType getBtType(){
		return null;
	}
	
	@Override
	public void setPasswordStrength(PasswordStrengthType passwordStrength){
		
	}
	@Override
	public PasswordStrengthType getPasswordStrength(){
		return null;
	}
	
	public void setConfig(HashMap config){
		
	}
	@Override
	public HashMap getConfig(){
		return null;
	}
	
	@Override
	public Hashtable getProperties(){
		return null;
	}


	@Override
	public void setHeaders(Hashtable headers){
	}
	@Override
	public Hashtable getHeaders(){
		return null;
	}

	@Override
	public void setSettings(HashMap settings){
	}
	@Override
	public HashMap getSettings(){
		return null;
	}

	@Override
	public void setFlagMap(HashMap<String,ArrayList<Boolean>> flagMap){
	}
	@Override
	public HashMap<String,ArrayList<Boolean>> getFlagMap(){
		return null;
	}

	@Override
	public Hashtable getTable(){
		return null;
	}

	public void setCurrentItemId(String currentItemId){
	}
	public String getCurrentItemId(){
		return null;
	}

	@Override
	public void setErrors(HashMap errors){
	}
	@Override
	public HashMap getErrors(){
		return null;
	}
	public void setLabels(HashMap labels){
	}
	@Override
	public HashMap getLabels(){
		return null;
	}
	@Override
	public HashMap getCounters(){
		return null;
	}


	@Override
	public void setNamedList(String name, ArrayList<String> list){
	}
	@Override
	public void setGroupedList(String name, ArrayList<String> list){
	}

	public HashMap getItemMap(){
		return null;
	}


	@Override
	public HashMap getOptionMap(){
		return null;
	}


	@Override
	public void setKeyValue(String key , String value){
	}
	public void setLinks(ArrayList links){
	}
	@Override
	public ArrayList getLinks(){
		return null;
	}
	@Override
	public HashMap getDetailMap(){
		return null;
	}


	@Override
	public HashMap getIndexMap(){
		return null;
	}


	public void setTags(HashMap tags){
	}
	@Override
	public HashMap getTags(){
		return null;
	}

	public void setParams(Hashtable params){
	}
	@Override
	public Hashtable getPopUps(){
		return null;
	}

	@Override
	public void setCount(int count){
	}
	@Override
	public int getCount(){
		return 0;
	}

	@Override
	public void setIndex(int index){
	}
	@Override
	public int getIndex(){
		return 0;
	}

	@Override
	public ArrayList getValues(){
		return null;
	}
	
	@Override
	public ArrayList getRecords2(){
		return null;
	}
	@Override
	public ArrayList getItems(){
		return null;
	}
	
	@Override
	public void setSections(ArrayList sections){
		
	}
	@Override
	public ArrayList getSections(){
		return null;
	}
	@Override
	public void setRows(ArrayList rows){
		
	}
	@Override
	public ArrayList getRows(){
		return null;
	}
	@Override
	public ArrayList getSuggestions(){
		return null;
	}
	@Override
	public ArrayList getHistory(){
		return null;
	}

	@Override
	public void setEntries(ArrayList entries){
		
	}
	@Override
	public ArrayList getEntries(){
		return null;
	}
	
	@Override
	public void setMap(HashMap map){
	}
	@Override
	public void setItemMap(HashMap map){
	}
	@Override
	public void setTable(Hashtable table){
	}
	@Override
	public String getMessage(){
		return null;
	}
	@Override
	public String getLabel(){
		return null;
	}
	@Override
	public void setLabel(String label){
	}
	@Override
	public void setSelectedEntries(ArrayList entries){
	}
	@Override
	public HashMap getAttributeMap(){
		return null;
	}
	@Override
	public void setAttributeMap(HashMap map){
	}

	/**
	 * Called by the location manager and directly from onCreate; it overwrites the coordinates
	 * that requestBranches sends, so a later fetch uses the newest fix.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
		this.sentinelValue = location.getLatitude();
		this.threshold = location.getLongitude();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Updates are removed only if the manager exists and at least one of the GPS, passive or
		// network providers is enabled.
		if ((this.locationManager != null) && ((this.locationManager.isProviderEnabled("gps")) || (this.locationManager.isProviderEnabled("passive")) || (this.locationManager.isProviderEnabled("network"))))
			this.locationManager.removeUpdates(this);
	}

	/**
	 * Provider changes need no handling; the last stored coordinates stay in use.
	 */
	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (this.locationManager != null)
		{
			try
			{
				// Registers passive, GPS and network updates with a 10,000,000 ms (about 2.8
				// hours) interval and a 5000 metre distance; if one call throws, the providers
				// after it in this block are not registered.
				this.locationManager.requestLocationUpdates("passive", 10000000L, 5000.0F, this);
				this.locationManager.requestLocationUpdates("gps", 10000000L, 5000.0F, this);
				this.locationManager.requestLocationUpdates("network", 10000000L, 5000.0F, this);
			}
			catch (Exception exception)
			{
				Logger.log(Log.getStackTraceString(exception));
			}
		}
	}

	/**
	 * Status changes are ignored; only onLocationChanged affects the stored coordinates.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}
}
