/*
 * Hosts the app's main screen. onCreate measures the display, builds a style sheet and three
 * stacked layers: a background layout, a content layout pushed down by a top margin, and a
 * login/menu view on top. It then either renders node results already held in AppConfig or starts
 * a RequestThread whose handlers draw into the content layout. Other classes read and replace the
 * many collections and type objects held in fields through the public getters and setters. A
 * Facebook UiLifecycleHelper receives each lifecycle callback and activity result, and session
 * changes go through onFacebookSession, which loads the friends list or stores a token in the
 * profile table depending on two AppUtils flags.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.HttpMethod;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;
import com.zalrinix.fcdb.mobile.android.phone.social.SocialBroadCastReceiver;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import app.status.StatusReporter;
import app.ui.AppUtils;
import app.ui.LazyImageDownloader;
import app.ui.MapParcelable;
import app.ui.MenuBuilder;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import app.nfc.NfcController;
import app.lookup.ResourceLoader;
import app.dialog.LoadingDialog;
import android.support.v4.content.LocalBroadcastManager;
import app.style.StyleSheet;
import logging.Logger;
import social.FacebookSession;
import account.LogOutRequirementManager;
import qrcore.QrHelper;
import app.state.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Overrides several AnimatedActivity members (getBtType, getCaptchaType, getContentLayout,
 * getDialog and some setters) with versions backed by the fields below.
 */
public class MainActivity extends AnimatedActivity {
	/**
	 * Passed to StyleSheet; onMenuItemSelected flips it between "style1" and "style2" and rebuilds
	 * layoutFactory from it.
	 */
	public String styleName = "style1";
	private AppConfig appConfig;

	/**
	 * Built in onCreate from screenSize and styleName, then handed to MenuBuilder, RenderHandler
	 * and the attachment view; replaced on each style switch.
	 */
	public StyleSheet layoutFactory;
	public RelativeLayout backgroundLayout;
	
	public RelativeLayout rootLayout;
	public RelativeLayout contentLayout;
	/**
	 * Holds {width, height - 50} in pixels, filled in onCreate before any style sheet or layout is
	 * built from it.
	 */
	public int[] screenSize = new int[2];
	/**
	 * Set by createLoginView during onCreate; onKeyDown calls into it on every Back press.
	 */
	private MenuBuilder loginLayout;
	private UiLifecycleHelper facebookHelper;

	private ArrayList itemList;
	private int pageIndex;
	private Hashtable valueTable;
	private HashMap resultMap;
	private ArrayList historyList;
	private Hashtable profileTable;
	private Hashtable optionTable;
	private ArrayList messageList;
	private ArrayList itemsCache;
	private ArrayList selectedList;
	private ArrayList extraList;
	private int counter;
	private HashMap<String, String> stringParams;
	private HashMap<String, Object> objectParams;
	private HashMap<String, ArrayList<String>> listParams;
	private HashMap<String, ArrayList<String>> stringListMap;
	private String lastKey;
	private HashMap mapData;
	private HashMap cacheMap;
	private BTType btType;
	private CaptchaType captchaType;
	private FCTextView statusText;
	private ArrayList deviceList;
	private HashMap attachmentMap;
	private HashMap formMap;
	private Hashtable tableMap;
	private PasswordStrengthType passwordStrengthType;
	private String userName;
	private ArrayList pendingMessages;

	private HashMap fieldMap;
	private HashMap<String, ArrayList<Boolean>> checkboxStates;
	/**
	 * Boxed flag read by onKeyDown; it starts false, so Back is swallowed until
	 * setBackAllowed(true) is called.
	 */
	private Boolean backAllowed;
	/**
	 * Maps a string key to per-index image downloaders; the outer map holds its keys weakly, so an
	 * entry can drop once its key is no longer referenced elsewhere.
	 */
	public WeakHashMap<String, WeakHashMap<Integer, LazyImageDownloader>> pageCache;

	private ArrayList pendingList;
	/**
	 * Loading dialog from LoadingDialog.create in onCreate; getDialog returns it, or null if
	 * creation threw.
	 */
	private Dialog progressDialog;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls stay paired over the
	 * activity's life.
	 */
	private SocialBroadCastReceiver socialReceiver;

	/**
	 * Collections and type objects are created here, before onCreate, so the getters return usable
	 * instances until a setter replaces them. userName, statusText, progressDialog and loginLayout
	 * stay null until set, and pageIndex and counter start at 0.
	 */
	public MainActivity() {
		pendingList = new ArrayList();
		appConfig = AppConfig.getInstance();
		profileTable = new Hashtable();
		itemList = new ArrayList();
		counter = 0;
		valueTable = new Hashtable();
		resultMap = new HashMap();
		messageList = new ArrayList();
		optionTable = new Hashtable();
		stringParams = new HashMap<String, String>();
		objectParams = new HashMap<String, Object>();
		listParams = new HashMap<String, ArrayList<String>>();
		lastKey = null;
		tableMap = new Hashtable();
		stringListMap = new HashMap<String, ArrayList<String>>();
		formMap = new HashMap();
		fieldMap = new HashMap();
		historyList = new ArrayList();
		itemsCache = new ArrayList();
		selectedList = new ArrayList();
		extraList = new ArrayList();
		attachmentMap = new HashMap();
		mapData = new HashMap();
		cacheMap = new HashMap();
		btType = new BTType();
		captchaType = new CaptchaType();
		deviceList = new ArrayList();
		passwordStrengthType = new PasswordStrengthType();
		checkboxStates = new HashMap<String, ArrayList<Boolean>>();
		backAllowed = false;
		pageCache = new WeakHashMap<String, WeakHashMap<Integer, LazyImageDownloader>>();
		pendingMessages = new ArrayList();
	}

	/**
	 * Needs contentLayout, rootLayout and layoutFactory already built, so onCreate calls it only
	 * after those exist; it also sets loginLayout as a side effect.
	 */
	private View createLoginView() {
		loginLayout = new MenuBuilder(this, screenSize, contentLayout,
				rootLayout, layoutFactory, this);
		return loginLayout.getMenuView();
	}

	/**
	 * Handed to the UiLifecycleHelper in onCreate; each session state change it receives is
	 * forwarded to onFacebookSession.
	 */
	private Session.StatusCallback sessionListener = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onFacebookSession(session, state, exception);
		}
	};

	private void onFacebookSession(Session session, SessionState state,
			Exception exception) {
		// Both the friends request and the profile update happen only on an opened session. Any
		// other state is logged.
		if (state.isOpened()) {

			// The three field names pass through a HashSet, so the joined "fields" string follows
			// the set's iteration order rather than the array's.
			Set<String> fields = new HashSet<String>();
			String[] requiredFields = { "picture", "name", "id" };
			fields.addAll(Arrays.asList(requiredFields));

			Bundle parameters = new Bundle();

			// only the name,id and picture fields will be returned
			parameters.putString("fields", TextUtils.join(",", fields));
			// AppUtils.isLoggedIn marks a wanted friends fetch. It is cleared right after the
			// request is queued, so each setting of the flag yields one request even if the
			// session callback fires again.
			if (AppUtils.isLoggedIn) {

				// executeAsync returns at once; the token is saved and the friends list shown only
				// when the callback runs, by which time the flag below is already cleared.
				new Request(session, "/me/friends", parameters,
						HttpMethod.GET, new Request.Callback() {
							@Override
							public void onCompleted(com.facebook.Response response) {
								FacebookSession.saveToken(session
										.getAccessToken());
								AppUtils.showFriendsList(response.getRawResponse(),
										MainActivity.this);
							}
						}).executeAsync();

				AppUtils.isLoggedIn = false;
			} else if (AppUtils.isPendingLogout) {

				// This branch stores the token at once and, when AppUtils.pendingValue is not
				// blank, records FacebookSession.getStoredValue() under that key in the profile
				// table.
				FacebookSession.saveToken(session.getAccessToken());
				if (!AppUtils.isBlank(AppUtils.pendingValue)) {
					// An exception while updating the table is dropped; the toast below still
					// shows and the flag is still cleared.
					try {
						profileTable = this.getProfileTable();
						profileTable.put(AppUtils.pendingValue,
								FacebookSession.getStoredValue());
						this.setProfileTable(profileTable);
					} catch (Exception e) {

					}
				}
				Toast.makeText(this, "Facebook Profile Added!", Toast.LENGTH_LONG).show();
				AppUtils.isPendingLogout = false;
			}

		} else {
			// States other than opened end here, including a closed session replayed by onResume.
			Logger.log("Facebook session " + state);
		}
	}

	public void setBackAllowed(Boolean backAllowed) {
		this.backAllowed = backAllowed;
	}

	public void setItemsCache(ArrayList itemsCache) {
		this.itemsCache = itemsCache;
	}

	public String getUserName() {
		return userName;
	}

	public void addPendingMessage(String pendingMessage) {
		this.pendingMessages.add(pendingMessage);
	}

	public ArrayList getPendingList() {
		return pendingList;
	}

	public void setMessageList(ArrayList messageList) {
		this.messageList = messageList;
	}

	@Override
	public BTType getBtType() {
		return btType;
	}

	public void putObjectParam(String key, Object value) {
		this.objectParams.put(key, value);
	}

	@Override
	public CaptchaType getCaptchaType() {
		return captchaType;
	}

	public void setProfileTable(Hashtable profileTable) {
		this.profileTable = profileTable;
	}

	public HashMap<String, ArrayList<Boolean>> getCheckboxStates() {
		return checkboxStates;
	}

	public void putStringParam(String key, String value) {
		this.stringParams.put(key, value);
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setMapData(HashMap mapData) {
		this.mapData = mapData;
	}

	public ArrayList getHistoryList() {
		return historyList;
	}

	public void putStringList(String key, ArrayList<String> value) {
		this.stringListMap.put(key, value);

	}

	public HashMap getFieldMap() {
		return fieldMap;
	}

	public void setLastKey(String lastKey) {
		this.lastKey = lastKey;
	}

	public Hashtable getValueTable() {
		return valueTable;
	}

	public void putListParam(String key, ArrayList<String> values) {
		this.listParams.put(key, values);
	}

	public int getCounter() {
		return counter;
	}

	public HashMap getResultMap() {
		return resultMap;
	}

	public void setStatusText(FCTextView text) {
		statusText = text;
	}

	public ArrayList getDeviceList() {
		return deviceList;
	}

	public void setAttachmentMap(HashMap attachmentMap) {
		this.attachmentMap = attachmentMap;
	}

	public HashMap getFormMap() {
		return formMap;
	}

	/**
	 * Recreates the map if the public field was set to null, so callers always get a non-null map.
	 */
	public WeakHashMap<String, WeakHashMap<Integer, LazyImageDownloader>> getPageCache() {
		if (pageCache == null) {
			pageCache = new WeakHashMap<String, WeakHashMap<Integer, LazyImageDownloader>>();
		}
		return pageCache;
	}

	public HashMap getCacheMap() {
		return cacheMap;
	}

	@Override
	public View getContentLayout() {
		return contentLayout;
	}

	public ArrayList getItemList() {
		return itemList;
	}

	public ArrayList getSelectedList() {
		return selectedList;
	}

	public Hashtable getTableMap() {
		return tableMap;
	}

	public PasswordStrengthType getPasswordStrengthType() {
		return passwordStrengthType;
	}

	public Hashtable getOptionTable() {
		return optionTable;
	}

	public ArrayList getItemsCache() {
		return itemsCache;
	}

	@Override
	public Dialog getDialog() {
		return progressDialog;
	}

	public ArrayList getPendingMessages() {
		return pendingMessages;
	}

	public ArrayList getMessageList() {
		return messageList;
	}

	public HashMap getObjectParams() {
		return objectParams;
	}

	public Hashtable getProfileTable() {
		return profileTable;
	}

	public HashMap getStringParams() {
		return stringParams;
	}

	public HashMap getMapData() {
		return mapData;
	}

	/**
	 * Dialog dismissal and the real finish run on a new thread, so this call returns before the
	 * activity starts finishing.
	 */
	@Override
	public void finish() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				AppUtils.dismissDialogs(MainActivity.this);
				MainActivity.super.finish();
			}
		}).start();

	}

	public HashMap getStringListMap() {
		return stringListMap;
	}

	public String getLastKey() {
		return lastKey;
	}

	public HashMap getListParams() {
		return listParams;
	}

	public FCTextView getStatusText() {
		return statusText;
	}

	public ArrayList getExtraList() {
		return extraList;
	}

	public HashMap getAttachmentMap() {
		return attachmentMap;
	}

	public void setUserName(String userName) {
		this.userName = userName;

	}

	public void setPendingList(ArrayList pendingList) {
		this.pendingList = pendingList;

	}

	@Override
	public void setBtType(BTType btType) {
		this.btType = btType;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 returns attachments in a MapParcelable under "parcel". Without data
		// (Back) the attachment view stays as it was.
		if (requestCode == 0) {
			if (data != null) {
				// Casts the "parcel" extra to MapParcelable; its map becomes the attachment list
				// before showAttachments redraws from the same intent.
				HashMap mapData = ((MapParcelable) data
						.getParcelableExtra("parcel")).getMap();
				mleapData.setAttachmentList(mapData);
				AppUtils.showAttachments(this, layoutFactory, this, data);
			}
		} else if (requestCode == 23) {
			// Request code 23 repacks the upload parcel and its reference number into a local
			// broadcast, so only receivers registered with LocalBroadcastManager in this process
			// get it.
			if (data != null) {
				Intent intent = new Intent(
						"PARAM_ACTION_REGISTER_IMAGE_BROADCAST");
				intent.putExtra(
						"PARAM_NAME_IMAGEUPLOAD",
						(Parcelable) data
								.getParcelableExtra("PARAM_NAME_IMAGEUPLOAD"));
				intent.putExtra("PARAM_VALUE_IMAGE_REF_NO",
						data.getStringExtra("PARAM_VALUE_IMAGE_REF_NO"));
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}

		}
		// Runs for every request code after the branches above, so Facebook login results reach
		// the helper too; it relies on facebookHelper created at the end of onCreate.
		facebookHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide and disable title
														// bar
		AppUtils.loadCustomProperties(this);
		// Display metrics are read first because StyleSheet and every layout below are sized from
		// screenSize.
		DisplayMetrics outDisplayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(outDisplayMetrics);
		// Registered with registerReceiver for the "facebookBroadCastIntent" action, so any
		// broadcast of that action reaches it while the activity exists.
		socialReceiver = new SocialBroadCastReceiver();
		registerReceiver(socialReceiver, new IntentFilter("facebookBroadCastIntent"));
		screenSize[0] = outDisplayMetrics.widthPixels;
		// 50 pixels are taken off the height; a 1080x1920 display gives screenSize {1080, 1870}.
		screenSize[1] = outDisplayMetrics.heightPixels - 50;

		layoutFactory = new StyleSheet(screenSize, this, styleName);

		rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rootLayoutParam = new FCRelativeLayoutParams(
				FCRelativeLayoutParams.matchParent,
				FCRelativeLayoutParams.matchParent);
		rootLayout.setLayoutParams(rootLayoutParam);

		// Top margin of the content layer: 16.2% of the usable height, cast to int, then scaled by
		// appConfig.heightFactor and cast again. With height 1870 and a factor of 1.5, 1870 *
		// 0.162 = 302.94 becomes 302, and 302 * 1.5 = 453.0 becomes 453.
		double dHeightMargin = (((int) (screenSize[1] * 0.162)) * (appConfig.heightFactor));
		int heightMargin = (int) dHeightMargin;

		contentLayout = new RelativeLayout(this);
		FCRelativeLayoutParams contentLayoutParams = new FCRelativeLayoutParams(
				FCRelativeLayoutParams.matchParent,
				FCRelativeLayoutParams.matchParent);

		contentLayoutParams.setMargins(0, heightMargin, 0, 0);
		contentLayout.setLayoutParams(contentLayoutParams);
		// Resource name and type come from app parameters and are looked up by name in this
		// package; getIdentifier returns 0 when nothing matches, which leaves no background.
		contentLayout.setBackgroundResource(this.getResources()
				.getIdentifier(
						AppUtils.getParam(
								"PARAM.VALUE.MAINACTIVITY.BACKGROUND.RESOURCE",
								this),
						AppUtils.getParam(
								"PARAM.VALUE.MAINACTIVITY.BACKGROUND.RESOURCETYPE",
								this), this.getPackageName()));

		backgroundLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams backgroundLayoutParams = new FCRelativeLayoutParams(
				FCRelativeLayoutParams.matchParent,
				FCRelativeLayoutParams.matchParent);

		backgroundLayoutParams.setMargins(0, 0, 0, 0);
		backgroundLayout.setLayoutParams(backgroundLayoutParams);
		// Uses the same resource as the content layer; both are later overwritten by a transparent
		// colour.
		backgroundLayout.setBackgroundResource(this.getResources()
				.getIdentifier(
						AppUtils.getParam(
								"PARAM.VALUE.MAINACTIVITY.BACKGROUND.RESOURCE",
								this),
						AppUtils.getParam(
								"PARAM.VALUE.MAINACTIVITY.BACKGROUND.RESOURCETYPE",
								this), this.getPackageName()));

		// Child order sets drawing order: the background first, the content above it, and the
		// login view added later on top of both.
		rootLayout.addView(backgroundLayout);
		rootLayout.addView(contentLayout);

		// A failure to build the loading dialog is ignored, so getDialog may return null.
		try {
			progressDialog = LoadingDialog.create(MainActivity.this);
		} catch (Exception e) {

		}
		// Built only after the layers exist, because MenuBuilder takes contentLayout and
		// rootLayout.
		View loginView = createLoginView();

		rootLayout.addView(loginView);

		// Draws parsed nodes into contentLayout with the current style sheet; both the
		// stored-results path and the RequestThread path use it.
		RenderHandler handler = new RenderHandler(
				contentLayout.getContext(), screenSize, contentLayout,
				layoutFactory, this);

		// Stored results are taken once: the field is cleared before rendering, so a later
		// onCreate fetches again instead of reusing them.
		ArrayList nodes = appConfig.results;
		if (nodes != null) {
			appConfig.results = null;
			handler.processNodes(nodes);
		} else {
			// Without stored results, a request thread fetches them, and its ResponseHandler feeds
			// the same render handler.
			RequestThread requestThread = new RequestThread(
					contentLayout.getContext(), handler, this, null,
					new ResponseHandler(MainActivity.this, MainActivity.this,
							handler, null));
			// Each try block logs its own exception and lets the next step run. The second block
			// runs after the first and sets the name and offline mode again, from the "urlrequest"
			// extra.
			try {

				requestThread.setName(this.getIntent().getStringExtra(
						"requestid"));
				requestThread.notifyStatus(this.getIntent().getStringExtra(
						"DeviceType"));
				requestThread.setOfflineMode(false);
			} catch (Exception e) {
				Logger.log(Log
						.getStackTraceString(e));
			}
			try {

				requestThread.setName(this.getIntent().getStringExtra(
						"urlrequest"));
				requestThread.setOfflineMode(true);
			} catch (Exception e) {
				Logger.log(Log
						.getStackTraceString(e));
			}
			// Started after both configuration blocks, whatever their outcome.
			requestThread.start();
		}

		// The root layer gets the "bg_texture" bitmap; the two child layers are then made
		// transparent, replacing their resource backgrounds, so the texture shows through.
		rootLayout.setBackgroundDrawable(new BitmapDrawable(
				new ResourceLoader(this).loadBitmap("bg_texture", this)));
		contentLayout.setBackgroundColor(Color.TRANSPARENT);
		backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(rootLayout);
		// Created last, after setContentView; onActivityResult, onPause, onResume and onDestroy
		// all call into it, so they depend on onCreate having reached this line.
		facebookHelper = new UiLifecycleHelper(this, sessionListener);
		facebookHelper.onCreate(savedInstanceState);
		Settings.setIsDebugEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single item; selecting it reaches onMenuItemSelected with the options-panel feature
		// id.
		menu.add(R.string.switch_style);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate is unregistered here.
		unregisterReceiver(socialReceiver);
		facebookHelper.onDestroy();
		// The active session is closed after the helper has been told of the destruction.
		Session session = Session.getActiveSession();
		session.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is first offered to the menu builder, and the key is consumed if toggleSelection
		// reports it handled. Otherwise Back closes the screen only when backAllowed is true and
		// is swallowed when it is false. Other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loginLayout.toggleSelection())
				return true;
			if (backAllowed)
				super.onBackPressed();
			else
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** A screen's title (ImageType t="h") shows in the navigator's label, as a LabelType title does. */
	@Override
	public void onTitleChanged(String title) {
		AppUtils.setTextOrKey(getTextView(), title, this);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// A context menu's item (a contact label's dial or mail) goes on to onContextItemSelected.
		if (featureId != Window.FEATURE_OPTIONS_PANEL) return super.onMenuItemSelected(featureId, item);
		// Any options menu item flips between the two styles and rebuilds the style sheet. Views that were
		// already created keep the old one.
		StyleSheet.resetInstance();
		// "style1" becomes "style2"; any other name, including "style2", becomes "style1".
		if (styleName.equals("style1")) {
			styleName = "style2";
		} else {
			styleName = "style1";
		}
		layoutFactory = new StyleSheet(screenSize, this, styleName);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only a pause that ends the activity while a Facebook session exists releases the logout
		// manager and reports 666 to StatusReporter.
		if (this.isFinishing()) {
			if (FacebookSession.hasSession()) {
				LogOutRequirementManager.getInstance(this).release();
				new StatusReporter(MainActivity.this).notifyActivity(666,
						MainActivity.this);
			}
		}
		facebookHelper.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	public void onResume() {
		// The captcha error display runs before super.onResume on every resume, as long as
		// captchaType is not null.
		if ((this.getCaptchaType()) != null)
			(this.getCaptchaType()).showError();
		super.onResume();
		// An opened or closed active session is replayed through onFacebookSession, so AppUtils
		// flags set before the resume are acted on without waiting for a new state change.
		Session session = Session.getActiveSession();
		if (session != null
				&& (session.isOpened() || session.isClosed())) {
			onFacebookSession(session, session.getState(), null);
		}
		facebookHelper.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Every stop sends "QU" to the QR helper and "U" to the NFC controller, even when the
		// activity is not finishing.
		QrHelper.getInstance(this).handleCommand("QU");
		NfcController.getInstance(this).handleCommand("U");
	}

	@Override
	public void setCaptchaType(CaptchaType captchaType) {
		this.captchaType = captchaType;
	}

	public void setCheckboxStates(
			HashMap<String, ArrayList<Boolean>> checkboxStates) {
		this.checkboxStates = checkboxStates;
	}

	public void setPageIndex(int index) {
		pageIndex = index;

	}

	public void setHistoryList(ArrayList historyList) {
		this.historyList = historyList;
	}

	public void setValueTable(Hashtable valueTable) {
		this.valueTable = valueTable;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void setResultMap(HashMap resultMap) {
		this.resultMap = resultMap;
	}

	public void setFormMap(HashMap formMap) {
		this.formMap = formMap;
	}

	public void setCacheMap(HashMap cacheMap) {
		this.cacheMap = cacheMap;
	}

	public void setItemList(ArrayList itemList) {
		this.itemList = itemList;
	}

	public void setPasswordStrengthType(
			PasswordStrengthType passwordStrengthType) {
		this.passwordStrengthType = passwordStrengthType;
	}
}
