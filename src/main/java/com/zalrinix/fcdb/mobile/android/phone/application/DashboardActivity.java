/*
 * Builds a dashboard screen with a menu over a content area filled from an XML layout, and holds
 * collections that other components read and write through getters and setters. onCreate hides the
 * title bar and calls initLayout. That method measures the screen, creates the style sheet, stacks
 * a background layer, a content layer and the menu view in a root layout, shows a loading dialog
 * and renders the XML field nodes into the content layer. The helpers built there share the screen
 * size, layouts and style sheet. Back presses go to the menu controller, and the options menu
 * swaps styles.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import app.dialog.LoadingDialog;
import app.lookup.ResourceLoader;
import app.lookup.StartupHandler;
import app.restore.RenderHandler;
import app.ui.AppUtils;
import app.ui.MapParcelable;
import app.ui.MenuBuilder;
import app.xml.XmlFieldNodes;
import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.Document;

import app.state.AppConfig;

import app.style.StyleSheet;

import logging.Logger;

import android.support.v4.content.LocalBroadcastManager;

public class DashboardActivity extends AnimatedActivity 
{

    private String loginId;
    private int statusCode;

    private ArrayList history;
    private ArrayList pendingItems;
    private ArrayList attachments;
    private ArrayList filterList;
    private ArrayList previewList;
    private ArrayList errors;
    private ArrayList menuItems;
    private ArrayList recentItems;

    /**
     * Keyed by strings. putExtra adds to this map and getExtras returns this same map object, so
     * entries written either way are seen by both.
     */
    private HashMap<String, Object> extras;
    private HashMap<String, ArrayList<String>> listMap;
    private HashMap<String, ArrayList<String>> roleMap;
    private HashMap localeMap;
    private HashMap metadata;
    private HashMap prefs;
    private HashMap labels;
    private HashMap options;
    private HashMap<String, ArrayList<Boolean>> validationMap;
    private HashMap<String, String> stringMap;
    private HashMap settingsMap;

    private Hashtable sessionTable;
    private Hashtable defaultTable;
    private Hashtable cacheTable;
    private Hashtable fieldTable;

    /**
     * Public and also reachable through setTitleView and getTitleView. It is null until a caller
     * assigns it, because nothing in this class creates it.
     */
    public FCTextView titleView;
    private Dialog progressDialog;
    private MenuBuilder controller;

    private BTType btType;
    private CaptchaType captchaType;
    private PasswordStrengthType passwordStrength;

    public RelativeLayout contentLayout;
    public RelativeLayout rootLayout;
    public StyleSheet styleManager;

    private int viewMode;
    private String selectedId;
    /**
     * Width and height in pixels, filled in initLayout, with the height being the display height
     * less 50 pixels. The same array object is passed to StyleSheet, RenderHandler and
     * MenuBuilder, so its values must be set before they are built.
     */
    public int[] screenSize = new int[2];
    /**
     * Name of the style set used to build styleManager. onMenuItemSelected flips it between style1
     * and style2.
     */
    public String styleName = "style1";
    /**
     * Shared configuration. initLayout reads its heightFactor to size the top margin of the
     * content area.
     */
    private AppConfig appConfig = AppConfig.getInstance();

    public RelativeLayout backgroundLayout;

    /**
     * Creates every collection field empty, so getters return usable containers before onCreate
     * until a setter replaces them. The layouts, controller, dialog, loginId and statusCode stay
     * unset until initLayout or a setter assigns them.
     */
    public DashboardActivity()
    {
        sessionTable = new Hashtable();
        pendingItems = new ArrayList();
        viewMode = 0;
        cacheTable = new Hashtable();
        fieldTable = new Hashtable();
        stringMap = new HashMap<String, String>();
        extras = new HashMap<String, Object>();
        listMap = new HashMap<String, ArrayList<String>>();
        roleMap = new HashMap<String, ArrayList<String>>();
        selectedId = null;
        defaultTable = new Hashtable();
        menuItems = new ArrayList();
        history = new ArrayList();
        errors = new ArrayList();
        settingsMap = new HashMap();
        btType = new BTType();
        captchaType = new CaptchaType();
        localeMap = new HashMap();
        labels = new HashMap();
        filterList = new ArrayList();
        previewList = new ArrayList();
        attachments = new ArrayList();
        passwordStrength = new PasswordStrengthType();
        metadata = new HashMap();
        prefs = new HashMap();
        options = new HashMap();
        recentItems = new ArrayList();
        validationMap = new HashMap<String, ArrayList<Boolean>>();
    }

    /**
     * Reads the layout file path from the dashboard_layout asset, parses that XML, collects its
     * field nodes and lets RenderHandler build them into contentLayout. An empty node list renders
     * nothing. An exception from reading, parsing or rendering is logged and swallowed, leaving
     * the content area as it was.
     */
    private void loadDashboardLayout()
    {
        // RenderHandler is constructed outside the try, so a failure in its constructor is not
        // caught below and propagates up through initLayout into onCreate.
        RenderHandler renderHandler = new RenderHandler(this, this.screenSize, this.contentLayout,
                this.styleManager, this);

        String filePath = this.getLayoutName();
        try {
            Document document = AppUtils.parseXml(filePath);
            XmlFieldNodes xmlNode = new XmlFieldNodes(this);
            ArrayList fieldNodes = xmlNode.collectNodes(document);

            if(fieldNodes.size()>0)
                renderHandler.processNodes(fieldNodes);
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
    }

    /**
     * The asset's text is used unchanged as the path handed to AppUtils.parseXml, so the asset has
     * to name a parseable XML file.
     */
    private String getLayoutName() {
        return (String) AppUtils.readAssetText("dashboard_layout", this);
    }

    /**
     * Creates the controller as a side effect. getHelper and the back-key handler return or
     * use null until this has run.
     */
    private View createLayoutView() {
        this.controller = new MenuBuilder(this, this.screenSize, this.contentLayout,
                this.rootLayout, this.styleManager, this);
        return this.controller.getMenuView();
    }

    /**
     * Called from onCreate. The steps run in a fixed order: screenSize is set before the style
     * sheet and helpers that take it, the layouts are built before the menu and renderer that
     * capture them, and setContentView runs last with the finished tree.
     */
    private void initLayout() {
        AppUtils.loadCustomProperties(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenSize[0] = displayMetrics.widthPixels;
        // Example: a display 1280 pixels high gives a working height of 1230.
        this.screenSize[1] = displayMetrics.heightPixels - 50;

        // Constructed only for what its constructor does. The instance is not kept.
        new StartupHandler(this);
        this.styleManager = new StyleSheet(this.screenSize, this, this.styleName);
        this.rootLayout = new RelativeLayout(this);

        FCRelativeLayoutParams layoutParams = new FCRelativeLayoutParams(FCRelativeLayoutParams.matchParent, FCRelativeLayoutParams.matchParent);
        this.rootLayout.setLayoutParams(layoutParams);
        // Color 0 is fully transparent in ARGB, so the root layout starts with no visible fill.
        this.rootLayout.setBackgroundColor(0);

        // Top margin of the content area, scaled by the configured height factor
        int margin = (int)((int)(this.screenSize[1] * 0.139) * appConfig.heightFactor);

        // Worked margin: with screenSize[1] at 1230, (int)(1230 × 0.139) gives 170, and a
        // heightFactor of 1.0 keeps 170, so the content starts 170 pixels below the top of the
        // root.
        this.contentLayout = new RelativeLayout(this);
        layoutParams = new FCRelativeLayoutParams(FCRelativeLayoutParams.matchParent, FCRelativeLayoutParams.matchParent);
        layoutParams.setMargins(0, margin, 0, 0);
        this.contentLayout.setLayoutParams(layoutParams);

        {
            // getIdentifier looks the resource up by the configured name and type in this package
            // and returns 0 when none matches. setBackgroundResource(0) then leaves the layer with
            // no background.
            int lResID = getResources().getIdentifier(
                    AppUtils.getParam("PARAM.VALUE.MAINACTIVITY.BACKGROUND.RESOURCE", this),
                    AppUtils.getParam("PARAM.VALUE.MAINACTIVITY.BACKGROUND.RESOURCETYPE", this), getPackageName());
            this.contentLayout.setBackgroundResource(lResID);
        }

        layoutParams = new FCRelativeLayoutParams(FCRelativeLayoutParams.matchParent, FCRelativeLayoutParams.matchParent);
        layoutParams.setMargins(0, 0, 0, 0);
        this.backgroundLayout = new RelativeLayout(this);
        this.backgroundLayout.setLayoutParams(layoutParams);
        {
            // Uses the same two parameters as the contentLayout lookup, so both layers start with
            // the same configured background.
            int lResID = getResources().getIdentifier(
                    AppUtils.getParam("PARAM.VALUE.MAINACTIVITY.BACKGROUND.RESOURCE", this),
                    AppUtils.getParam("PARAM.VALUE.MAINACTIVITY.BACKGROUND.RESOURCETYPE", this), getPackageName());
            this.backgroundLayout.setBackgroundResource(lResID);
        }

        // The order of addView sets the stacking: backgroundLayout at the bottom, contentLayout
        // over it, and the menu view, added next, on top.
        this.rootLayout.addView(this.backgroundLayout);
        this.rootLayout.addView(this.contentLayout);

        // The loading dialog is shown before the menu and dashboard nodes are built. Nothing in
        // this class dismisses it; the dialog stays reachable through getDialog for
        // whoever ends the load.
        this.progressDialog = LoadingDialog.create(this);
        this.progressDialog.show();

        View menuView = this.createLayoutView();
        this.rootLayout.addView(menuView);

        // This must run after createLayoutView. The controller and rootLayout it may touch are
        // only assigned there, and contentLayout must already exist because RenderHandler
        // captures it at construction.
        this.loadDashboardLayout();

        // The bg_texture bitmap becomes the root background. The two color calls after it replace
        // the resource backgrounds set above with transparent fills, so the texture is what shows
        // behind the menu and content.
        ResourceLoader resourceLoader = new ResourceLoader(this);
        Bitmap bitmap = resourceLoader.loadBitmap("bg_texture", this);
        this.rootLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
        this.contentLayout.setBackgroundColor(0);
        this.backgroundLayout.setBackgroundColor(0);
        this.setContentView(this.rootLayout);
    }

    public void setMainList(ArrayList arrayList) {
    }

    public String getLoginId() {
        return this.loginId;
    }

    /**
     * Appends with no duplicate check, to the same list that getAttachments returns.
     */
    public void addAttachment(String string) {
        this.attachments.add(string);
    }

    /**
     * Getters like this return the field's own object, not a copy, so changes a caller makes to it
     * are seen by every other holder.
     */
    public ArrayList getMenuItems() {
        return this.menuItems;
    }

    public void setFilterList(ArrayList arrayList) {
        this.filterList = arrayList;
    }

    @Override
    public BTType getBtType() {
        return this.btType;
    }

    public void putExtra(String string, Object object) {
        this.extras.put(string, object);
    }

    @Override
    public CaptchaType getCaptchaType() {
        return this.captchaType;
    }

    /**
     * Replaces the table object itself. References obtained earlier from getSessionTable keep
     * pointing to the old table.
     */
    public void setSessionTable(Hashtable hashtable) {
        this.sessionTable = hashtable;
    }

    public HashMap<String, ArrayList<Boolean>> getValidationMap() {
        return this.validationMap;
    }

    public void putString(String string, String string2) {
        this.stringMap.put(string, string2);
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setLocaleMap(HashMap hashMap) {
        this.localeMap = hashMap;
    }

    public ArrayList getRecentItems() {
        return this.recentItems;
    }

    public void putRoleList(String string, ArrayList<String> arrayList) {
        this.roleMap.put(string, arrayList);
    }

    public HashMap getOptions() {
        return this.options;
    }

    public void setSelectedId(String string) {
        this.selectedId = string;
    }

    public Hashtable getCacheTable() {
        return this.cacheTable;
    }

    public void putList(String string, ArrayList<String> arrayList) {
        this.listMap.put(string, arrayList);
    }

    public int getViewMode() {
        return this.viewMode;
    }

    @Override
    public HashMap getLabels() {
        return super.getLabels();
    }

    public void setTitleView(FCTextView textView) {
        this.titleView = textView;
    }

    public ArrayList getPreviewList() {
        return this.previewList;
    }

    public void setMetadata(HashMap hashMap) {
        this.metadata = hashMap;
    }

    public HashMap getPrefs() {
        return this.prefs;
    }

    public HashMap getSettingsMap() {
        return this.settingsMap;
    }

    /**
     * Null until initLayout has built the content layer.
     */
    @Override
    public View getContentLayout() {
        return this.contentLayout;
    }

    public ArrayList getPendingItems() {
        return this.pendingItems;
    }

    @Override
    public ArrayList getHistory() {
        return super.getHistory();
    }

    public Hashtable getDefaultTable() {
        return this.defaultTable;
    }

    @Override
    public MenuBuilder getHelper() {
        return this.controller;
    }

    @Override
    public PasswordStrengthType getPasswordStrength() {
        return this.passwordStrength;
    }

    public Hashtable getFieldTable() {
        return this.fieldTable;
    }

    public ArrayList getMainList() {
        return null;
    }

    /**
     * Null until initLayout creates and shows the loading dialog.
     */
    @Override
    public Dialog getDialog() {
        return this.progressDialog;
    }

    public ArrayList getAttachments() {
        return this.attachments;
    }

    public ArrayList getFilterList() {
        return this.filterList;
    }

    public HashMap getExtras() {
        return this.extras;
    }

    public Hashtable getSessionTable() {
        return this.sessionTable;
    }

    public HashMap getStringMap() {
        return this.stringMap;
    }

    public HashMap getLocaleMap() {
        return this.localeMap;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public HashMap getRoleMap() {
        return this.roleMap;
    }

    public String getSelectedId() {
        return this.selectedId;
    }

    public HashMap getListMap() {
        return this.listMap;
    }

    public FCTextView getTitleView() {
        return this.titleView;
    }

    public ArrayList getErrorList() {
        return this.errors;
    }

    public HashMap getMetadata() {
        return this.metadata;
    }

    public void setLoginId(String string) {
        this.loginId = string;
    }

    public void setMenuItems(ArrayList arrayList) {
        this.menuItems = arrayList;
    }

    @Override
    public void setBtType(BTType bTType) {
        this.btType = bTType;
    }

    /**
     * Request code 0 takes the attachment map from the MapParcelable under "parcel". A null intent
     * sets an empty map instead, and the attachments are then shown. Request code 23 with data
     * copies the uploaded image and its reference number into a local broadcast. Code 23 without
     * data, and any other code, does nothing beyond the superclass call.
     */
    @Override
    public void onActivityResult(int n, int n2, Intent intent) {
        super.onActivityResult(n, n2, intent);
        // 0: attachment selection, 23: image upload
        if (n == 0) {
            HashMap hashMap;
            if (intent != null) {
                MapParcelable mapParcelable = (MapParcelable)intent.getParcelableExtra("parcel");
                hashMap = mapParcelable.getMap();
            } else {
                hashMap = new HashMap();
            }
            mleapData.setAttachmentList(hashMap);
            // The intent is passed on too, and it is null when no data came back.
            AppUtils.showAttachments(this, this.styleManager, this, intent);
        } else if (n == 23 && intent != null) {
            Intent intent2 = new Intent("PARAM_ACTION_REGISTER_IMAGE_BROADCAST");
            Parcelable parcelable = intent.getParcelableExtra("PARAM_NAME_IMAGEUPLOAD");
            intent2.putExtra("PARAM_NAME_IMAGEUPLOAD", parcelable);
            intent2.putExtra("PARAM_VALUE_IMAGE_REF_NO", intent.getStringExtra("PARAM_VALUE_IMAGE_REF_NO"));
            // LocalBroadcastManager delivers only inside this process, to receivers registered
            // with it for this action.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
        }
    }

    /**
     * requestWindowFeature has to come before any content is set. initLayout calls setContentView
     * only at its end, which keeps that order.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.initLayout();
    }

    /**
     * Adds the single switch_style item. Returning true lets the options menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.switch_style);
        return true;
    }

    /**
     * Only the first back event of a press (repeat count 0) is handled here. It toggles the menu
     * controller's selection and is consumed, so the default back handling does not see that
     * event. Held-key repeats and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            this.controller.toggleSelection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every options-panel item toggles the style. resetInstance runs first, then styleName flips
     * (style1 becomes style2, anything else becomes style1) and a new StyleSheet is built for it.
     * Only styleManager is replaced. Views already built keep their styles, since nothing here
     * rebuilds them.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        // A context menu's item (a contact label's dial or mail) goes on to onContextItemSelected.
        if (featureId != Window.FEATURE_OPTIONS_PANEL) return super.onMenuItemSelected(featureId, item);
        StyleSheet.resetInstance();
        if(this.styleName.equals("style1")) {
            this.styleName = "style2";
        } else {
            this.styleName = "style1";
        }
        this.styleManager = new StyleSheet(this.screenSize, this, this.styleName);
        return true;
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setCaptchaType(CaptchaType captchaType) {
        this.captchaType = captchaType;
    }

    public void setValidationMap(HashMap<String, ArrayList<Boolean>> hashMap) {
        this.validationMap = hashMap;
    }

    public void setStatusCode(int n) {
        this.statusCode = n;
    }

    public void setRecentItems(ArrayList arrayList) {
        this.recentItems = arrayList;
    }

    public void setCacheTable(Hashtable arrayList) {
        this.cacheTable = arrayList;
    }

    public void setViewMode(int n) {
        this.viewMode = n;
    }

    public void setLabels(HashMap hashMap) {
        this.labels = hashMap;
    }

    public void setPrefs(HashMap hashMap) {
        this.prefs = hashMap;
    }

    public void setSettingsMap(HashMap hashMap) {
        this.settingsMap = hashMap;
    }

    public void setPendingItems(ArrayList arrayList) {
        this.pendingItems = arrayList;
    }

    @Override
    public void setPasswordStrength(PasswordStrengthType passwordStrengthType) {
        this.passwordStrength = passwordStrengthType;
    }

}
