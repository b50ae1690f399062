/*
 * Shows a dialogue-style screen whose content is rendered either from nodes left in AppConfig or
 * from a request it starts, and holds collections that other components read and write through
 * getters and setters. onCreate measures the screen, builds a styled content layout and shows a
 * loading dialog. It then either renders AppConfig.results or starts a RequestThread whose
 * ResponseHandler and RenderHandler fill the layout. As a SessionListener it copies received user
 * details into the session table and publishes that table to AppConfig. The back key is swallowed
 * until setAuthenticated(true), and finish runs on a background thread.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import app.dialog.LoadingDialog;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import app.ui.AppUtils;
import app.ui.MapParcelable;
import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import social.FacebookSession;

import social.SessionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import app.state.AppConfig;

import android.support.v4.content.LocalBroadcastManager;

import app.style.StyleSheet;

import logging.Logger;

public class DialogueActivity extends AnimatedActivity implements SessionListener 
{
	private String loginId;
	private int statusCode;
	/**
	 * Width and height in pixels from onCreate, with the height reduced by 50. The style sheet and
	 * renderer receive this same array object.
	 */
	public int[] screenSize = new int[2];

	public StyleSheet styleManager;
	public String styleName = "style1";
    private AppConfig appConfig = AppConfig.getInstance();

    /**
     * Null until onCreate creates and shows the loading dialog, and getDialog returns it.
     */
    private Dialog progressDialog = null;

	/**
	 * This is the table whose object storeUserCredentials fills and publishes to AppConfig.
	 */
	private Hashtable sessionTable = new Hashtable();
	private Hashtable cacheTable = new Hashtable();
	private Hashtable fieldTable = new Hashtable();
	private Hashtable defaultTable = new Hashtable();

	private ArrayList menuItems = new ArrayList();
	private ArrayList recentItems = new ArrayList();
	private ArrayList mainList = new ArrayList();
	private ArrayList history = new ArrayList();
	private ArrayList errors = new ArrayList();
	private ArrayList filterList = new ArrayList();
	private ArrayList previewList = new ArrayList();
	private ArrayList attachments = new ArrayList();
	private ArrayList pendingItems = new ArrayList();

	private HashMap settingsMap = new HashMap();
	private HashMap localeMap = new HashMap();
	private HashMap labels = new HashMap();
	private HashMap<String, Object> extras = new HashMap<String, Object>();
	private HashMap<String, ArrayList<String>> listMap = new HashMap<String, ArrayList<String>>();
	private HashMap<String, ArrayList<String>> roleMap = new HashMap<String, ArrayList<String>>();
	private HashMap metadata = new HashMap();
	private HashMap prefs = new HashMap();
	private HashMap<String, ArrayList<Boolean>> validationMap = new HashMap<String, ArrayList<Boolean>>();
	private HashMap<String, String> stringMap = new HashMap<String, String>();

	private String selectedId = null;

	private int viewMode = 0;
	/**
	 * Root view built in onCreate and returned by getContentLayout, so that method gives null
	 * before onCreate.
	 */
	private RelativeLayout contentView = null;

	private BTType btType = new BTType();
	private CaptchaType captchaType = new CaptchaType();
	private PasswordStrengthType passwordStrength = new PasswordStrengthType();

    /**
     * Gates the back key in onKeyDown. It starts false and only setAuthenticated changes it.
     */
    private Boolean authenticated = false;

	public HashMap getOptions() 
	{
		return null;
	}

	public void setStatusCode(int paramInt) {
		this.statusCode = paramInt;
	}

	public int getStatusCode() 
	{
		return this.statusCode;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getLoginId() {
		return loginId;
	}

	public ArrayList getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(ArrayList paramArrayList) {
		this.menuItems = paramArrayList;
	}

	public void setRecentItems(ArrayList paramArrayList) {
		this.recentItems = paramArrayList;
	}

	public ArrayList getRecentItems() {
		return recentItems;
	}

	/**
	 * Replaces the table object. AppConfig.sessionTable is only updated in storeUserCredentials,
	 * so after this call it can still point to the previous table.
	 */
	public void setSessionTable(Hashtable paramHashtable) {
		this.sessionTable = paramHashtable;
	}

	public Hashtable getSessionTable() {
		return sessionTable;
	}

	@Override
	public View getContentLayout() {
		return contentView;
	}

	public void setTitleView(FCTextView paramFCTextView) {
	}

	public FCTextView getTitleView() {
		return null;
	}

	public void setPendingItems(ArrayList paramArrayList) {
		pendingItems = paramArrayList;
	}

	public ArrayList getPendingItems() {
		return pendingItems;
	}

	public void setViewMode(int paramInt) {
		viewMode = paramInt;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setCacheTable(Hashtable paramHashtable) {
		cacheTable = paramHashtable;
	}

	public Hashtable getCacheTable() {
		return cacheTable;
	}

	@Override
	public void setBtType(BTType paramBTType) {
		btType = paramBTType;
	}

	@Override
	public BTType getBtType() {
		return btType;
	}

	public void setLabels(HashMap paramHashMap) {
		labels = paramHashMap;
	}

	@Override
	public HashMap getLabels() {
		return super.getLabels();
	}

	public void setFilterList(ArrayList paramArrayList) {
		filterList = paramArrayList;
	}

	public ArrayList getFilterList() {
		return filterList;
	}

	public void setMetadata(HashMap paramHashMap) {
		metadata = paramHashMap;
	}

	public HashMap getMetadata() {
		return metadata;
	}

	public void setLocaleMap(HashMap paramHashMap) {
		localeMap = paramHashMap;
	}

	public HashMap getLocaleMap() {
		return localeMap;
	}

	public void setSettingsMap(HashMap paramHashMap) {
		settingsMap = paramHashMap;
	}

	public HashMap getSettingsMap() {
		return settingsMap;
	}

	@Override
	public ArrayList getHistory() {
		return super.getHistory();
	}

	public Hashtable getFieldTable() {
		return fieldTable;
	}

	@Override
	public void setCaptchaType(CaptchaType paramCaptchaType) {
		captchaType = paramCaptchaType;
	}

	@Override
	public CaptchaType getCaptchaType() {
		return captchaType;
	}

	@Override
	public void setPasswordStrength(PasswordStrengthType paramPasswordStrengthType) {
		passwordStrength = paramPasswordStrengthType;
	}

	@Override
	public PasswordStrengthType getPasswordStrength() {
		return passwordStrength;
	}

	public ArrayList getPreviewList() {
		return previewList;
	}

	public HashMap getPrefs() {
		return prefs;
	}

	public void setPrefs(HashMap paramHashMap) {
		prefs = paramHashMap;
	}

	public void addAttachment(String attachment_ref) {
		attachments.add(attachment_ref);
	}

	public void putExtra(String key, Object object) {
		extras.put(key, object);
	}

	public void putList(String paramString, ArrayList<String> paramArrayList) {
		listMap.put(paramString, paramArrayList);
	}

	public HashMap getListMap() {
		return listMap;
	}

	public ArrayList getAttachments() {
		return attachments;
	}

	public Hashtable getDefaultTable() {
		return defaultTable;
	}

	public HashMap<String, ArrayList<Boolean>> getValidationMap() {
		return validationMap;
	}

	public void setValidationMap(HashMap<String, ArrayList<Boolean>> paramHashMap) {
		validationMap = paramHashMap;
	}

	public HashMap getExtras() {
		return extras;
	}

	public HashMap getStringMap() {
		return stringMap;
	}

	public void putString(String key, String value) {
		stringMap.put(key, value);
	}

	public HashMap getRoleMap() {
		return roleMap;
	}

	public void putRoleList(String paramString, ArrayList<String> paramArrayList) {
		roleMap.put(paramString, paramArrayList);
	}

	public String getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(String paramString) {
		selectedId = paramString;
	}

	public ArrayList getErrorList() {
		return errors;
	}

	@Override
	public Dialog getDialog() {
		return progressDialog;
	}

	public ArrayList getMainList() {
		return mainList;
	}

	public void setMainList(ArrayList paramArrayList) {
		mainList = paramArrayList;
	}

	/**
	 * SessionListener callbacks. This screen takes no action when loading completes or fails.
	 */
	@Override
	public void onLoadComplete() {
	}

	@Override
	public void onLoadFailed() {
	}

	/**
	 * Copies the username, userid and accesstoken entries into the session table under
	 * fldusername, flduserid and fldaccesstoken, then stores that same table object in AppConfig
	 * so other code reading the config sees it. Hashtable rejects null values, so a missing entry
	 * throws at its put and the entries after it are not stored.
	 */
	@Override
	public void storeUserCredentials(HashMap paramHashMap) 
	{
		FacebookSession.getInstance();
		getSessionTable().put("fldusername", paramHashMap.get("username"));
		getSessionTable().put("flduserid", paramHashMap.get("userid"));
		getSessionTable().put("fldaccesstoken", paramHashMap.get("accesstoken"));
		appConfig.sessionTable = getSessionTable();

	}

	/**
	 * Because the work runs on a new thread, finish returns before the dialogs are dismissed or
	 * the activity finishes, and callers cannot rely on either having happened.
	 */
	@Override
	public void finish() {
		// Dismiss dialogs and finish off the UI thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppUtils.dismissDialogs(DialogueActivity.this);
				DialogueActivity.super.finish();
			}
		}).start();
	}

	/**
	 * Same request codes as the dashboard screen, except for code 0 with a null result. That case
	 * leaves the current attachment list unchanged instead of setting an empty one, and
	 * showAttachments still runs with the null data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 0: attachment selection
		if (requestCode == 0)
		{
			if (data != null)
			{
				String key = "parcel";
				MapParcelable mapParcel = (MapParcelable) data
						.getParcelableExtra(key);
				HashMap attachments = mapParcel.getMap();
				mleapData.setAttachmentList(attachments);
			}

			AppUtils.showAttachments(this, this.styleManager, this, data);
		}
		// 23: image upload
		else if (requestCode == 23 && data != null)
		{
			Intent localIntent1 = new Intent("PARAM_ACTION_REGISTER_IMAGE_BROADCAST");
			Parcelable localParcelable = data.getParcelableExtra("PARAM_NAME_IMAGEUPLOAD");
			localIntent1.putExtra("PARAM_NAME_IMAGEUPLOAD", localParcelable);
			localIntent1.putExtra("PARAM_VALUE_IMAGE_REF_NO", data.getStringExtra("PARAM_VALUE_IMAGE_REF_NO"));
			// Delivered only to receivers registered with LocalBroadcastManager in this process
			// for this action.
			LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent1);
		}
	}

	/**
	 * Order matters here: screenSize before the StyleSheet that takes it, the style sheet before
	 * the layout styled from it, and requestWindowFeature before setContentView.
	 */
	@Override
	public void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		this.screenSize[0] = displayMetrics.widthPixels;
		// Example: a display 1920 pixels high gives screenSize[1] = 1870.
		this.screenSize[1] = (displayMetrics.heightPixels - 50);

        this.styleManager = new StyleSheet(this.screenSize, this, this.styleName);

        // Styled from the DialogueActivity entry of the style sheet just built.
        this.contentView = new FCRelativeLayout(this, this.styleManager.getStyle("DialogueActivity"));
        FCRelativeLayoutParams layoutParams = new FCRelativeLayoutParams(FCRelativeLayoutParams.matchParent, FCRelativeLayoutParams.matchParent);
        this.contentView.setLayoutParams(layoutParams);

        setContentView(this.contentView);
        // Shown before either path below starts. Neither path dismisses it here.
        this.progressDialog = LoadingDialog.create(this);
        this.progressDialog.show();

        // The renderer writes into contentView and takes its context, so contentView has to exist
        // before this line.
        RenderHandler renderHandler = new RenderHandler(this.contentView.getContext(), this.screenSize, this.contentView, this.styleManager, this);
        // Use nodes already waiting in the config instead of issuing a new request
        if (this.appConfig.results != null)
        {
            ArrayList localArrayList = this.appConfig.results;
            // Cleared before rendering, so these nodes are used only once and a later onCreate
            // finds null and issues a request.
            this.appConfig.results = null;
            renderHandler.processNodes(localArrayList);
            // Returning here skips the RequestThread entirely.
            return;
        }

        // The thread and its ResponseHandler share the same RenderHandler, so the response is
        // rendered into contentView.
        RequestThread requestThread = new RequestThread(this.contentView.getContext(), renderHandler, this, null, new ResponseHandler(this, this, renderHandler, null));
        // The two blocks run in turn, so when both extras are present the second wins and the
        // thread is named from urlrequest in offline mode. If a call throws, it is logged and the
        // rest of that block is skipped. The offline flag then keeps whatever the last completed
        // setOfflineMode call set.
        try{
            requestThread.setName(getIntent().getStringExtra("requestid"));
            requestThread.setOfflineMode(false);
        }
        catch (Exception e1)
        {
            Logger.log(Log.getStackTraceString(e1));
        }
        try{
        requestThread.setName(getIntent().getStringExtra("urlrequest"));
        requestThread.setOfflineMode(true);
        }
        catch (Exception e1)
        {
            Logger.log(Log.getStackTraceString(e1));
        }

        // Started even if both blocks failed, with whatever name and mode were set.
        requestThread.start();
	}

	/**
	 * The first back event of a press (repeat count 0) is consumed with no action while not
	 * authenticated. Once authenticated, that event calls onBackPressed and then also passes to
	 * the default key handling. Repeats and other keys always get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!this.authenticated) {
				return true;
			} else {
				super.onBackPressed();
				return super.onKeyDown(keyCode, event);
			}
		} else
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Turns the back-key gate in onKeyDown on or off.
	 */
	public void setAuthenticated(Boolean paramBoolean)
	{
		this.authenticated = paramBoolean;
	}
}
