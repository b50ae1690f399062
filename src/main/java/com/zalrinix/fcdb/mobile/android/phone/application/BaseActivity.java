/*
 * Base for the phone screens: subclasses supply a large set of abstract getters and setters for
 * screen data and share public fields such as json, itemList, map and threshold. onCreate installs
 * a crash reporter, can block screenshots and removes the title bar. The class also builds a
 * contact context menu from a view's tag and sends the chosen item to dialing or email. It ties
 * location updates to onResume and onPause through locationManager and locationListener, which
 * subclasses must set.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.restore.CrashReporter;

import app.ui.AppUtils;
import app.ui.LazyImageDownloader;
import app.ui.MenuBuilder;

import com.zalrinix.fcdb.mobile.android.phone.helpers.BranchLocator;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.WeakHashMap;

import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {
	
	public abstract Dialog getDialog();

	public abstract View getContentLayout();
	
	public abstract Hashtable<String, String> getProperties();

	/**
	 * Like getHelper and getCache, this default returns null until a subclass overrides it, so
	 * callers must handle null.
	 */
	public FCButton getActionButton() {
		return null;
	}

	public JSONObject json;

	
	public ArrayList itemList =new ArrayList<>();
	public MleapDataTypeAbstract mleapData;
	/**
	 * Both start at -1.0 until something assigns them.
	 */
	public Double threshold=-1.0,sentinelValue = -1.0;
	public HashMap map =new HashMap();
	public boolean flag =false;
	
	public abstract void setMap(HashMap map2);

	public abstract HashMap getSettings();

	public abstract void setItemMap(HashMap map2);
	
	public abstract void setHeading(String label2);

	public abstract void setGroupedList(String label2,
			ArrayList<String> descriptionArrayList2);

	public abstract void setTable(Hashtable params2);

	public abstract void setNamedList(String string,
			ArrayList<String> arrayList);

	public abstract void setSuggestions(ArrayList suggestions2);

	public abstract FCTextView getTextView();

	public abstract void setTextView(FCTextView mAgreementTextView);

	public abstract Hashtable getTable();

	public abstract ArrayList getSuggestions();

	public abstract String getMessage(); 

	public abstract String getLabel();
	
	public abstract void setLabel(String string);

	public abstract HashMap<Integer, ArrayList<String>> getOptionMap();
	
	public abstract void setSelectedEntries(ArrayList records2);

	public abstract void setMessage2(String taggedMessage);

	public abstract HashMap getLabels();

	public abstract HashMap getDetailMap();

	public abstract ArrayList getHistory();

	public abstract void setEntries(ArrayList entries2);

	public abstract ArrayList getEntries();

	public abstract ArrayList getLinks();

	public abstract HashMap getTags();


	public abstract ArrayList getItems();

	public abstract int getCount();
	
	public abstract void setCount(int count2);
	
	public abstract int getIndex();

	public abstract void setIndex(int index2);

	public abstract ArrayList getSections();

	public abstract void setSections(ArrayList sections2);

	public abstract ArrayList getRows();
	
	public abstract void setRows(ArrayList rows2);

	public abstract Hashtable getHeaders();
	
	public abstract void setHeaders(Hashtable headers2);

	public abstract HashMap<String, ArrayList<Boolean>> getFlagMap();

	public abstract void setFlagMap(HashMap<String, ArrayList<Boolean>> flagMap2);

	public abstract CaptchaType getCaptchaType();

	public abstract void setCaptchaType(CaptchaType captchaType2);

	public MenuBuilder getHelper() {
	return null;
	};

	public abstract BTType getBtType();

	public abstract void setBtType(BTType type);

	/**
	 * Empty hooks that subclasses may override.
	 */
	public void onFlagChanged(Boolean bool) {
		
	};
	public void onTitleChanged(String title) {
		
	};
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
	}
	
	public abstract HashMap getAttributeMap();
	
	public abstract void setAttributeMap(HashMap map2);
	
	public abstract void setSettings(HashMap settings2);
	
	public abstract void setErrors(HashMap errors2);
	
	public abstract HashMap getErrors();
	
	public abstract HashMap getConfig();

	public abstract HashMap getCounters();

	public abstract PasswordStrengthType getPasswordStrength();

	public abstract Hashtable getPopUps();

	public abstract ArrayList getValues();

	public abstract ArrayList getRecords2();

	public abstract HashMap getIndexMap();

	public abstract void setAttribute(String key, Object value);

	public abstract void setKeyValue(String key, String value);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default handler is process-wide, so each created activity installs a new
		// CrashReporter that receives the handler installed before it.
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this, this,defaultHandler));		
		// The resource is looked up by name; if SCREENSHOT_CAPTURE is absent, getIdentifier
		// returns 0 and getString throws. Only the value NO, in any letter case, sets FLAG_SECURE,
		// which blocks screenshots of the window.
		String screenshot = getString(getResources().getIdentifier(
				"SCREENSHOT_CAPTURE", "string", getPackageName()));
		if (screenshot.equalsIgnoreCase("NO")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		// requestWindowFeature must run before content is set, so subclasses must call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public abstract void setPasswordStrength(PasswordStrengthType REQUIRED);

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	
		
		// The type and action extras come from the Intent built in onCreateContextMenu. Types
		// other than phone or email do nothing, and true is returned in every case.
		if (item.getIntent().getStringExtra("type")
				.equalsIgnoreCase("phone")) {
			AppUtils.dialNumber(item.getIntent().getStringExtra("action"),
					this);
		
		}
		
		else if (item.getIntent().getStringExtra("type")
				.equalsIgnoreCase("email")) {
			// onCreateContextMenu stores the address as a single string.
			AppUtils.sendEmail(new String[] { item.getIntent().getStringExtra("action") },
					this);
		}
		return true;
	

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The tag must be a HashMap holding two parallel String arrays: MContactusTypec gives each
		// item's title and action, MContactusTyped its type. The second array must be at least as
		// long as the first.
		String[] array = (String[]) ((HashMap) v.getTag()).get("MContactusTypec");
		String[] array1 = (String[]) ((HashMap) v.getTag()).get("MContactusTyped");

		for (int i = 0; i < array.length; i++) {

			// Id and order both equal i, and getItem(i) assumes the menu holds only this loop's
			// items, e.g. the third entry of the array is item 2.
			menu.add(0, i, i, array[i]);

			MenuItem menuItem = menu.getItem(i);
			Intent intent = new Intent();

			// One Intent carries both extras; the second setIntent sets the same object again.
			menuItem.setIntent(intent.putExtra("action", array[i]));
			menuItem.setIntent(intent.putExtra("type", array1[i]));

		}

	}

	/**
	 * Subclasses assign these; onResume and onPause act only when both are non-null.
	 */
	public LocationManager locationManager;
	public BranchLocator locationListener;

	@Override
	protected void onPause() {
		super.onPause();
		if (locationManager != null && locationListener != null) {
			// Updates are removed only while at least one of the three providers is enabled.
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| locationManager
							.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)
					|| locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				locationManager.removeUpdates(locationListener);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (locationManager != null && locationListener != null) {
			try {

				// Each provider is asked for updates at most every 10,000,000 ms (about 2.8 hours)
				// and after 5000 metres of movement. If one call throws, the providers after it
				// are not registered and the exception is only logged.
				locationManager.requestLocationUpdates(
						LocationManager.PASSIVE_PROVIDER, 10000000, 5000,
						locationListener);
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 10000000, 5000,
						locationListener);
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 10000000, 5000,
						locationListener);
			} catch (Exception ex) {
				Logger.error(Log.getStackTraceString(ex));
			}
		}
	}

	public WeakHashMap<String, WeakHashMap<Integer, LazyImageDownloader>> getCache() {
	return null;
	};

	/**
	 * Delegates to the framework; views registered here lead to onCreateContextMenu above.
	 */
	@Override
	public void registerForContextMenu(View view) {
		super.registerForContextMenu(view);
	}
	
}
