/*
 * Builds a navigation panel and tracks which of its tabs is selected. The panel has a profile
 * header with change-password and logout actions, a horizontally scrolling row of menu tabs, and
 * an expandable container of lists that opens below the row. Each tab's type, label, image,
 * blacklist and target come from numbered configuration parameters read through AppUtils.getParam.
 * Click handlers load screens, start activities or submit requests through the host BaseActivity,
 * and share state in AppConfig. Opening and closing the container goes through toggleSelection and
 * collapse. Those two methods, together with highlightSelected, keep the container's visibility
 * and the tab's selection bar consistent.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.state.AppConfig;
import app.listing.MenuAdapter;
import app.listing.MoreMenuAdapter;
import logging.Logger;
import app.lookup.ResourceLoader;
import app.resources2.ResourceIds;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.style.CssAttributes;
import app.style.StyleSheet;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.DashboardActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.CalendarPopup;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class MenuBuilder {

    static {
        // touches the shared configuration when the class is loaded
        LinkedHashMap listItems = AppConfig.getInstance().listItems;
    }

    /**
     * Sub-menu style of the MORE tab, replaced by that tab's .TYPE parameter in addMenuItems; only
     * "S" (any case) installs the item-click handling in createMenuScrollView.
     */
    private String m_strMoreType = "A";
    private Context m_cContext = null;
    private RelativeLayout m_rlSliderMainLayout;
    private ListView m_lvSubmenuListView;
    private RelativeLayout m_rlExpandableContainer;
    /**
     * Pixel width given to every tab, fixed in the constructor; blacklisted tabs are skipped but
     * the others keep this width, so the row can end up narrower than the menu width.
     */
    private int tabWidth;
    private int menuHeight;
    private int nSeparatorHight;
    private int nMenuWidth;
    private int nMenuTabCount;
    private View moreView = null;
    private ListView moreMenuListView = null;
    private ExpandableListView expandableListView = null;

    /**
     * True while the expandable container is hidden; toggleSelection reads it to decide between
     * opening and collapsing, and collapse sets it back to true.
     */
    private boolean bIsCollapsed = true;
    /**
     * Set once a MORE tab is seen and never reset, so a rebuild through buildLayout keeps it true.
     */
    private boolean bHasMoreTab = false;

    private StyleSheet s_oStyleSheet;
    CssAttributes screenScaler;
    private BaseActivity m_homeActivity;
    /**
     * Parameter prefix of the tab being built, such as PARAM.VALUE.MENUPLUGINTAB2. The bind
     * methods read it while they run, so they must be called inside the addMenuItems loop before
     * the next iteration overwrites it.
     */
    private String m_strCurrentKey;

    private AppConfig appConfig = AppConfig.getInstance();

    RelativeLayout profileLayout;
    ImageView logoutIcon;
    FCLinearLayout mainLayout = null;
    Dialog logoutDialog;
    /**
     * Tab that was tapped, paired with selectedParentView, the list that tab opens; click handlers
     * set both right before calling toggleSelection, and collapse clears both.
     */
    public View selectedView = null;
    public View selectedParentView = null;

    RelativeLayout dashboardLayout;

    RelativeLayout passwordButtonLayout;
    RelativeLayout passwordPopupLayout;
    CalendarPopup changePasswordPopup;

    /**
     * Reads the layout sizes once from configuration and scales them to the device through
     * CssAttributes. The context, slider layout, style sheet and host activity are kept for later
     * view building; the rlExpandableContainer argument is not stored, because the container is
     * inflated later by createExpandableContainer.
     */
    public MenuBuilder(Context oContext, int nDeviceWidth[],
                       RelativeLayout rlSliderMainLayout,
                       RelativeLayout rlExpandableContainer,
                       StyleSheet styleSheet, BaseActivity homeActivity) {
        m_cContext = oContext;
        m_rlSliderMainLayout = rlSliderMainLayout;
        s_oStyleSheet = styleSheet;
        m_homeActivity = homeActivity;
        screenScaler = new CssAttributes(nDeviceWidth);


        nSeparatorHight = screenScaler.scaleHeight((AppUtils
                .getParam("PARAM.VALUE.NAVIGATOR.marginSepBar.SCREENHEIGHTFACTOR",
                        m_cContext)));
        nMenuWidth = appConfig.screenSize[0];
        menuHeight = screenScaler.scaleHeight((AppUtils
                .getParam("PARAM.VALUE.NAVIGATOR.menuLength.SCREENHEIGHTFACTOR",
                        m_cContext)));
        // A non-numeric tab count makes parseInt throw NumberFormatException, and a count of zero
        // makes the division below throw ArithmeticException, so both must be set to a positive
        // number.
        nMenuTabCount = Integer.parseInt(AppUtils.getParam(
                "PARAM.VALUE.MENUPLUGIN.COUNT", m_cContext));
        // Integer division splits the full screen width evenly; for example 1080 px over 5 tabs
        // gives 216 px per tab, and any remainder pixels are dropped.
        tabWidth = nMenuWidth / nMenuTabCount;

    }

    /**
     * Builds the profile view
     */
    private View buildProfileView() {

        // Inflating with profileLayout as the root attaches the header's views to it, so the
        // findViewById lookups below search inside the header.
        profileLayout = new RelativeLayout(m_cContext);

        ViewGroup.LayoutParams layoutParameters = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        profileLayout.setLayoutParams(layoutParameters);


        LayoutInflater inflater = (LayoutInflater) m_cContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(ResourceIds.getHeaderLayout(m_cContext),
                profileLayout);

        TextView usernameTextView = (TextView) profileLayout
                .findViewById(ResourceIds.getUsernameId());
        usernameTextView.setText(appConfig.userName);

        TextView lastSuccsessLoginTextView = (TextView) profileLayout
                .findViewById(ResourceIds.getLastSuccessLoginId());
        lastSuccsessLoginTextView.setText(appConfig.lastSuccessLogin);

        // Uses the same id as passwordButtonLayout further down, so both fields refer to one view:
        // it is hidden outside the dashboard, and it is also the button that opens the
        // change-password popup.
        dashboardLayout = (RelativeLayout) profileLayout
                .findViewById(ResourceIds.getUserDetailsPopupId());

        if (!(m_homeActivity instanceof DashboardActivity))
            dashboardLayout.setVisibility(View.GONE);

        // password change popup
        passwordPopupLayout = new RelativeLayout(m_cContext);
        // The popup content is inflated once into its own detached layout and reused by every
        // CalendarPopup created on later taps.
        ViewGroup.LayoutParams passwordPopupLayoutParams = new ViewGroup.LayoutParams(
                appConfig.screenSize[0],
                screenScaler.scaleHeight(AppUtils
                        .getParam(
                                "PARAM.VALUE.NAVIGATOR.USERDETAIL.CHANGEPSWD.SCREENHEIGHTFACTOR",
                                m_cContext)));
        passwordPopupLayout.setLayoutParams(passwordPopupLayoutParams);

        inflater.inflate(
                ResourceIds.getUserDetailLayoutLayout(m_cContext),
                passwordPopupLayout);

        // Set Layout
        passwordButtonLayout = (RelativeLayout) profileLayout
                .findViewById(ResourceIds.getUserDetailsPopupId());

        // change Password
        ((TextView) passwordPopupLayout.findViewById(ResourceIds
                .getUsernameId())).setText(appConfig.userName);
        ((TextView) passwordPopupLayout.findViewById(ResourceIds
                .getLastSuccessLoginId())).setText(appConfig.lastSuccessLogin);
        ((TextView) passwordPopupLayout.findViewById(ResourceIds
                .getLastFailedLoginId())).setText(appConfig.lastFailedLogin);
        ((TextView) passwordPopupLayout.findViewById(ResourceIds
                .getCurrentLoginId())).setText(appConfig.currentLogin);

        // Each tap builds a new CalendarPopup around the shared passwordPopupLayout and anchors it
        // to the button layout; the popup height is scaled from its own parameter.
        passwordButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changePasswordPopup = new CalendarPopup(m_cContext,
                        passwordPopupLayout, passwordButtonLayout, false,
                        appConfig.screenSize[0], screenScaler.scaleHeight((AppUtils
                        .getParam("PARAM.VALUE.NAVIGATOR.USERDETAIL.CHANGEPSWD.POPUP.SCREENHEIGHTFACTOR",
                                m_cContext))));
                changePasswordPopup.showAtPlacement((CalendarPopup.PopupGravity.ON));
                changePasswordPopup
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                // Empties the popup content when it closes, which detaches the
                                // shared passwordPopupLayout so the popup built on the next tap
                                // can take it again.
                                changePasswordPopup.getContentView().removeAllViews();
                            }
                        });
            }
        });

        // trail icon image
        ImageView trailId = (ImageView) passwordPopupLayout
                .findViewById(ResourceIds.getTrailId());
        // The trail icon sits inside the popup content, so it can only be tapped while a popup
        // exists; it empties that content the same way dismissal does.
        trailId.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changePasswordPopup.getContentView().removeAllViews();

            }
        });

        // Submit button listener
        FCButton changePwdButtonId = (FCButton) passwordPopupLayout
                .findViewById(ResourceIds.getChangePwdButtonId());
        changePwdButtonId.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request map in AppConfig is shared, so it is cleared first to keep
                // parameters from an earlier request out of the change-password request.
                appConfig.requestParams.clear();
                appConfig.requestParams.put(
                        AppUtils.getParam("PARAM.NAME.REQUESTID", m_cContext),
                        "RRCPW61");
                // The activity receives the parameter table and shows its progress dialog before
                // the request thread starts; the ResponseHandler created with mode "P" handles the
                // reply off this listener.
                m_homeActivity.setTable(appConfig.requestParams);
                m_homeActivity.getDialog().show();
                new RequestThread(m_cContext, null, m_homeActivity, null,
                        new ResponseHandler(m_cContext, m_homeActivity, null, "P"))
                        .start();

            }
        });


        FCButton preferenceButtonId = (FCButton) passwordPopupLayout
                .findViewById(ResourceIds.getPreferenceButtonId());


        // The preference action is always hidden in this popup.
        preferenceButtonId.setVisibility(View.GONE);


        FCTextView currentTxnLabelId = (FCTextView) profileLayout
                .findViewById(ResourceIds.getCurrentTxnLabelId());
        // Passes the label to the host activity, which can then update it from outside this class.
        m_homeActivity.setTextView(currentTxnLabelId);

        logoutIcon = (ImageView) profileLayout
                .findViewById(ResourceIds.getLogoffId());
        // The logout icon's bitmap is loaded and scaled at runtime by name and set as the view
        // background.
        logoutIcon.setBackgroundDrawable(new BitmapDrawable(AppUtils
                .loadScaledBitmap(m_cContext, "logout_icon", null, null)));

        logoutIcon.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {

                // Builds a confirmation dialog whose buttons are swapped from the usual roles: the
                // positive slot carries the Cancel label and only dismisses, while the logout runs
                // from the negative slot labelled with the OK string.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        m_cContext);
                alertDialog.setMessage(m_cContext
                        .getString(ResourceIds.getLogoffWarningString(m_cContext)));

                alertDialog.setTitle(ResourceIds
                        .getStringIdByName("K_LOGOFF_TITLE", m_cContext));

                alertDialog.setIcon(null);

                alertDialog.setPositiveButton(
                        m_cContext.getString(ResourceIds
                                .getCancelString(m_cContext)),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialog.setNegativeButton(
                        m_cContext.getString(ResourceIds
                                .getAlertOkButtonString(m_cContext)),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Perform Logout
                                if (logoutDialog != null) {
                                    // One progress dialog, taken from the activity on the first
                                    // logout, is kept in logoutDialog and reused; it is shown
                                    // again only if it is not already on screen.
                                    if (!logoutDialog.isShowing())
                                        logoutDialog.show();
                                } else {
                                    logoutDialog = m_homeActivity.getDialog();
                                    logoutDialog.show();
                                }

                                // The logoff request is a network call, so it runs on a new
                                // thread; Android does not allow network access on the main
                                // thread.
                                new Thread(new Runnable() {

                                    @SuppressWarnings("rawtypes")
                                    @Override
                                    public void run() {
                                        AppConfig.getInstance();
                                        // Session data is cleared on both sides of the logoff
                                        // request: sessionInfo before it is sent, then the session
                                        // id, token, request parameters and the caches after it.
                                        appConfig.sessionInfo = null;
                                        HttpClient client = new HttpClient();
                                        client.sendRequest(
                                                "&"
                                                        + AppUtils
                                                        .getParam(
                                                                "PARAM.NAME.REQUESTID",
                                                                m_cContext)
                                                        + "="
                                                        + AppUtils
                                                        .getParam(
                                                                "PARAM.VALUE.LOGOFFREQUESTID",
                                                                m_cContext), m_cContext);
                                        appConfig.sessionId = null;
                                        appConfig.sessionToken = null;
                                        appConfig.requestParams.clear();

                                        // Only the account cache is checked for null; the other
                                        // cleared collections must already exist in AppConfig, or
                                        // the thread stops with a NullPointerException before it
                                        // dismisses the dialog and navigates.
                                        if (appConfig.accountCache != null)
                                            appConfig.accountCache.clear();
                                        appConfig.listItems.clear();

                                        appConfig.screenCache.clear();
                                        appConfig.formCache.clear();

                                        // Dialogs must be changed on the UI thread, so the
                                        // dismissal is posted through runOnUiThread instead of
                                        // being done on this worker thread.
                                        m_homeActivity.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (logoutDialog != null)
                                                    logoutDialog.dismiss();
                                            }
                                        });

                                        // The screen shown after logout is a class name from
                                        // configuration. If that class cannot be loaded, the error
                                        // is only logged: the session is already cleared, but no
                                        // new screen is started.
                                        Class launcherClass = null;

                                        try {
                                            launcherClass = Class
                                                    .forName(AppUtils
                                                            .getParam(
                                                                    "PARAM.VALUE.LAUNCHER.CLASS",
                                                                    m_cContext));
                                        } catch (ClassNotFoundException cnfe) {
                                            Logger.log(Log.getStackTraceString(cnfe));
                                        }

                                        if (launcherClass != null) {
                                            Intent i = new Intent(m_cContext,
                                                    launcherClass);

                                            // CLEAR_TOP removes any activities above an existing
                                            // launcher instance in the back stack, so the user
                                            // does not return into the logged-out screens.
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                            m_cContext.startActivity(i);
                                        }

                                    }
                                }).start();

                            }
                        });
                AlertDialog dialog = alertDialog.create();
                dialog.show();
                // getButton only returns the buttons once the dialog has been created, which is
                // why these calls come after show().
                final Button oButtonPositive = dialog
                        .getButton(DialogInterface.BUTTON_POSITIVE);
                final Button oButtonCancel = dialog
                        .getButton(DialogInterface.BUTTON_NEGATIVE);
                LinearLayout parent = (LinearLayout) oButtonPositive
                        .getParent();
                // The gravity is set twice, and the second setGravity(RIGHT) call decides the
                // final alignment of the button bar.
                parent.setGravity(Gravity.LEFT);
                parent.setBackgroundColor(Color.parseColor("#FFCC00"));
                View separator = parent.getChildAt(0);

                parent.setGravity(Gravity.RIGHT);

                View separator2 = parent.getChildAt(1);

                separator2.setVisibility(View.VISIBLE);
            }
        });

        return profileLayout;
    }


    /**
     * Splits the comma-separated list and compares each entry exactly with the user category.
     * Spaces are not trimmed and case matters; for example, "GOLD,SILVER" with category SILVER
     * returns true, but "GOLD, SILVER" does not.
     */
    private boolean isBlacklisted(String s) {
        String[] blacklist = s.split(",");
        String strTag = appConfig.userCategory;
        for (int i = 0; i < blacklist.length; i++) {
            if (blacklist[i].equals(strTag))
                return true;
        }
        return false;
    }

    /**
     * Gives the tab a click listener that starts the activity named by the current tab's .ACTIVITY
     * parameter.
     */
    private void bindActivityClick(ViewGroup plugInTab) {

        class ActivityClickHandler implements View.OnClickListener {

            /**
             * This field initialiser runs when the handler is constructed on the line that sets
             * the listener, so it captures the current tab's key during binding and not at click
             * time.
             */
            String strActivityName = AppUtils.getParam(m_strCurrentKey
                    + ".ACTIVITY", m_cContext);
            @SuppressWarnings("rawtypes")
            Class oActivity;

            @Override
            public void onClick(View v) {

                highlightSelected((ViewGroup) v);
                try {
                    oActivity = Class.forName(strActivityName);
                    Intent myIntent = new Intent(m_cContext, oActivity);
                    // Only the activity named by PARAM.VALUE.ACTIVITYSCREENS.D is started as a new
                    // task with the stack cleared. For any other activity the dashboard is opened
                    // first, and the target activity is then started on top of it.
                    if (oActivity.getName().equals(AppUtils.getParam(
                            "PARAM.VALUE.ACTIVITYSCREENS.D", m_cContext)))
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    else {
                        AppUtils.openDashboard(m_homeActivity);
                    }
                    m_cContext.startActivity(myIntent);
                } catch (ClassNotFoundException cnfe) {
                    Logger.log(Log.getStackTraceString(cnfe));
                }

            }
        }
        plugInTab.setOnClickListener(new ActivityClickHandler());
    }

    /**
     * Gives the tab a listener that resets the three favourite maps in AppConfig to empty ordered
     * maps and then fires a fixed request through a new Behaviour bound to the activity's content
     * layout.
     */
    private void bindFavoritesClick(ViewGroup oParentLayout) {
        oParentLayout.setOnClickListener(new View.OnClickListener() {

            String strFavRequestID = "RRUPS61, ,P}";

            @Override
            public void onClick(View v) {
                highlightSelected((ViewGroup) v);
                try {
                    // Fresh maps replace the old ones, so favourites gathered by an earlier
                    // request are dropped before the new one runs.
                    appConfig.favoriteRequests = new LinkedHashMap<String, String>();
                    appConfig.favoriteLabels = new LinkedHashMap<String, String>();
                    appConfig.favoriteParams = new LinkedHashMap<String, String>();
                    new Behaviour(m_cContext, appConfig.screenSize,
                            s_oStyleSheet, (ViewGroup) m_homeActivity
                            .getContentLayout()).fireRequest(strFavRequestID,
                            m_homeActivity);
                } catch (Exception sae) {
                    Logger.log(Log.getStackTraceString(sae));
                }

            }
        });
    }

    /**
     * The request id is stored on the tab's tag during binding, so a click reads its own tab's id
     * even though m_strCurrentKey has moved on.
     */
    private void bindLeapClick(ViewGroup plugInTab) {
        plugInTab.setTag(AppUtils.getParam(m_strCurrentKey + ".REQUESTID",
                m_cContext));

        plugInTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                highlightSelected((ViewGroup) view);


                // Stale activity properties are cleared before the request is submitted.
                m_homeActivity.getProperties().clear();
                AppUtils.submitRequest((String) view.getTag(), m_cContext, m_homeActivity);
            }
        });
    }

    /**
     * Stores the request id on the tab, and on click loads that screen in mode "I". Screen-loading
     * errors are logged and do not stop the rest of the handler.
     */
    private void bindReqInClientClick(ViewGroup plugInTab) {

        final String strRequestId = AppUtils.getParam(m_strCurrentKey
                + ".REQUESTID", m_cContext);
        String strActionId = AppUtils.getParam(m_strCurrentKey + ".ACTIONID",
                m_cContext);
        plugInTab.setTag(strRequestId);

        plugInTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                highlightSelected((ViewGroup) view);
                try {
                    AppUtils.loadScreen((String) view.getTag(), m_cContext,
                            "I");
                } catch (Exception e) {
                    Logger.log(Log.getStackTraceString(e));
                }

                // Half a second after the click, highlightSelected runs again with the same tab.
                // If the first call showed the bar, this second call hides it, because the tab is
                // then the selected one, so the bar only flashes briefly.
                Handler mHandler = new Handler(Looper.getMainLooper());

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        highlightSelected((ViewGroup) view);

                    }
                }, 500);

            }
        });

    }

    /**
     * Tab whose selection bar was last shown; highlightSelected compares against it and
     * toggleSelection uses it to tell a repeat tap on the open tab from a tap on a different tab.
     */
    private FCRelativeLayout selectedTitleLayout;

    /**
     * Shows the selection bar on the given tab; tapping the selected tab again hides it.
     */
    private void highlightSelected(View view) {
        // The view must be an FCRelativeLayout that holds a child tagged l_titleSelectedBar, as
        // tabs from createMenuItemLayout do; otherwise the cast or the lookup fails.
        View oJustSelected = view;

        // A repeat call with the selected tab hides its bar but keeps the reference, so the next
        // call with that same tab hides it again instead of showing it; only a call with another
        // tab shows a bar again.
        if (selectedTitleLayout == oJustSelected) {
            ((ImageView) selectedTitleLayout
                    .findViewWithTag("l_titleSelectedBar"))
                    .setVisibility(View.INVISIBLE);
            return;
        } else if (selectedTitleLayout != null) {
            ((ImageView) selectedTitleLayout
                    .findViewWithTag("l_titleSelectedBar"))
                    .setVisibility(View.INVISIBLE);
        }

        ((ImageView) oJustSelected
                .findViewWithTag("l_titleSelectedBar"))
                .setVisibility(View.VISIBLE);

        // Remembers the newly highlighted tab; the previous tab's bar was hidden above, so at most
        // one bar is visible after this call.
        selectedTitleLayout = (FCRelativeLayout) oJustSelected;
    }

    /**
     * Builds an empty tab: a styled layout of tabWidth by the full row height, holding a label,
     * the hidden selection bar and a placeholder icon. addMenuItems later finds the label and icon
     * through the tags l_TextView and l_ImageView and fills them in.
     */
    private FCRelativeLayout createMenuItemLayout() {

        FCRelativeLayout menuItemLayout = new FCRelativeLayout(m_cContext,
                s_oStyleSheet.getStyle(AppUtils
                        .getParam(
                                "PARAM.VALUE.NAVIGATOR.l_titleView.CSS.CLASSNAME",
                                m_cContext)));
        FCRelativeLayoutParams menuItemlayoutParams = new FCRelativeLayoutParams(
                tabWidth, FCRelativeLayoutParams.matchParent);
        menuItemLayout.setLayoutParams(menuItemlayoutParams);
        menuItemLayout
                .setPadding(
                        0,
                        screenScaler
                                .scaleHeight(AppUtils.getParam(
                                        "PARAM.VALUE.NAVIGATOR.titleView.TOPPADDING.SCREENHEIGHTFACTOR",
                                        m_cContext)), 0, 0);
        RelativeLayout.LayoutParams imageViewLayoutParames = new RelativeLayout.LayoutParams(
                screenScaler.scaleWidth(AppUtils.getParam(
                        "PARAM.VALUE.NAVIGATOR.ImageView.SCREENWIDTHFACTOR",
                        m_cContext)), screenScaler.scaleHeight(AppUtils.getParam(
                        "PARAM.VALUE.NAVIGATOR.ImageView.SCREENHEIGHTFACTOR",
                        m_cContext)));
        imageViewLayoutParames.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageViewLayoutParames.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        ImageView menuItemImage = new ImageView(m_cContext);
        menuItemImage.setLayoutParams(imageViewLayoutParames);
        menuItemImage.setImageBitmap(AppUtils.loadScaledBitmap(m_cContext,
                "account_icon", null, null));
        menuItemImage.setTag("l_ImageView");

        RelativeLayout.LayoutParams textViewLayoutParames = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParames.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textViewLayoutParames.setMargins(0, screenScaler.scaleHeight(AppUtils
                        .getParam(
                                "PARAM.VALUE.NAVIGATOR.textView.TOPMARGIN.SCREENHEIGHTFACTOR",
                                m_cContext)), 0,
                0);

        FCTextView labelTextView = new FCTextView(m_cContext,
                s_oStyleSheet.getStyle(AppUtils
                        .getParam(
                                "PARAM.VALUE.NAVIGATOR.l_TextView.CSS.CLASSNAME",
                                m_cContext)));

        labelTextView.setSingleLine(true);
        labelTextView.setEllipsize(TextUtils.TruncateAt.END);
        labelTextView.setLayoutParams(textViewLayoutParames);
        labelTextView.setTag("l_TextView");

        menuItemLayout.addView(labelTextView);

        // The label does not handle clicks, so a tap on the text reaches the tab layout's
        // listener.
        labelTextView.setClickable(false);

        // Each tab gets its own selection bar, which highlightSelected later finds by its tag.
        menuItemLayout.addView(createSelectedBar());

        menuItemLayout.addView((View) menuItemImage);

        return menuItemLayout;
    }

    /**
     * Builds and adds one tab for each configured index from 0 to nMenuTabCount-1. Each tab is
     * skipped if blacklisted for the user; otherwise it gets its icon and label and then its click
     * behaviour from its type.
     */
    private void addMenuItems(LinearLayout plugInHolder) {

        try {
            // The whole loop is inside one try, so an exception while building any tab stops the
            // loop; tabs added before it stay and the later ones are never added.
            for (int iteration = 0; iteration < nMenuTabCount; iteration++) {
                // Iterate step by step and add plugin tabs to plugInHolder
                FCRelativeLayout plugInTab = createMenuItemLayout();
                m_strCurrentKey = "PARAM.VALUE.MENUPLUGINTAB" + iteration;
                String strType = AppUtils.getParam(m_strCurrentKey,
                        m_cContext);
                String strLabel = AppUtils.getParam(m_strCurrentKey
                        + ".STRING", m_cContext);
                String strImageName = AppUtils.getParam(m_strCurrentKey
                        + ".IMAGE", m_cContext);
                String strBlackList = AppUtils.getParam(m_strCurrentKey
                        + ".BLACKLIST", m_cContext);

                // The tab view is already built at this point; a blacklisted tab is simply dropped
                // and does not take up a slot in the row.
                if (!strBlackList.equals("")) {
                    if (isBlacklisted(strBlackList))
                        continue;
                }

                ((ImageView) plugInTab.findViewWithTag("l_ImageView"))
                        .setImageBitmap(AppUtils.loadScaledBitmap(m_cContext,
                                strImageName, null, null));

                if (!AppUtils.isBlank(strLabel)) {

                    // A label containing K_ is treated as a localisation key; if the lookup
                    // throws, the raw key is shown as the label instead.
                    if (strLabel.contains("K_")) {
                        try {
                            ((FCTextView) plugInTab.findViewWithTag("l_TextView"))
                                    .setText(AppUtils.getLocalizedString(strLabel,
                                            m_cContext));
                        } catch (Exception e) {
                            ((FCTextView) plugInTab.findViewWithTag("l_TextView"))
                                    .setText(strLabel);
                        }
                    } else
                        ((FCTextView) plugInTab.findViewWithTag("l_TextView"))
                                .setText(strLabel);

                }

                // On the dashboard, the tab whose activity is the dashboard class starts out
                // highlighted.
                if (m_homeActivity instanceof DashboardActivity) {
                    String compareValue;

                    compareValue = AppUtils.getParam(m_strCurrentKey
                            + ".ACTIVITY", m_cContext);

                    if (compareValue.equals("com.zalrinix.fcdb.mobile.android.phone.application.DashboardActivity"))
                        highlightSelected(plugInTab);
                }
                // Types are matched ignoring case; a tab of any other type is still added to the
                // row but gets no click listener.
                if (strType.equalsIgnoreCase("LEAP"))
                    bindLeapClick(plugInTab);
                else if (strType.equalsIgnoreCase("ACTIVITY"))
                    bindActivityClick(plugInTab);
                else if (strType.equalsIgnoreCase("LIST")) {
                    bindListClick(plugInTab);
                    AppUtils.assignViewId(plugInTab, m_homeActivity, "listTV");
                } else if (strType.equalsIgnoreCase("FAVORITES")) {
                    bindFavoritesClick(plugInTab);
                } else if (strType.equalsIgnoreCase("REQINCLIENT"))
                    bindReqInClientClick(plugInTab);
                else if (strType.equalsIgnoreCase("MORE")) {
                    // Only one MORE tab is kept: if several are configured, the last one replaces
                    // the earlier ones. Its click handling is set up later in
                    // createMenuScrollView.
                    moreView = plugInTab;
                    bHasMoreTab = true;

                    try {
                        m_strMoreType = AppUtils.getParam(m_strCurrentKey
                                + ".TYPE", m_cContext);

                    } catch (Exception e) {
                        Logger.log(Log.getStackTraceString(e));
                    }
                }

                plugInHolder.addView(plugInTab);
            }
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
    }

    /**
     * Holds the most recent separator; each createSeparator call replaces it.
     */
    private FCRelativeLayout separatorView;

    private View createSeparator() {
        separatorView = new FCRelativeLayout(m_cContext,
                s_oStyleSheet.getStyle(AppUtils
                        .getParam(
                                "PARAM.VALUE.NAVIGATOR.MenuSeparator.CSS.CLASSNAME",
                                m_cContext)));
        ViewGroup.LayoutParams separatorLayoutParames = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, nSeparatorHight);
        separatorView.setLayoutParams(separatorLayoutParames);
        return separatorView;
    }

    /**
     * Wraps the tab row in a horizontal scroller with the scroll bar hidden, fills the row through
     * addMenuItems, and then wires the MORE tab to the more-menu list. Errors are logged, and the
     * scroller is returned in whatever state it reached.
     */
    private View createMenuScrollView() {
        HorizontalScrollView hsView = new HorizontalScrollView(m_cContext);
        try {
            // for removing scrollbar from scrollable view
            hsView.setHorizontalScrollBarEnabled(false);
            ViewGroup.LayoutParams hsViewlayoutParams = new ViewGroup.LayoutParams(
                    nMenuWidth, menuHeight);
            FCLinearLayout plugInHolder = new FCLinearLayout(m_cContext, s_oStyleSheet
                    .getStyle(AppUtils
                            .getParam(
                                    "PARAM.VALUE.NAVIGATOR.l_HolderLayout.CSS.CLASSNAME",
                                    m_cContext)));
            plugInHolder.setOrientation(LinearLayout.HORIZONTAL);
            plugInHolder.setLayoutParams(new ViewGroup.LayoutParams(
                    nMenuWidth, menuHeight));
            hsView.setBackgroundColor(Color.TRANSPARENT);
            hsView.setLayoutParams(hsViewlayoutParams);
            hsView.addView(plugInHolder);

            // This runs after createExpandableContainer has filled moreMenuListView; if the order
            // were reversed, the MORE branch below would find a null list and be abandoned through
            // the catch.
            addMenuItems(plugInHolder);
            // The MORE tab opens moreMenuListView through toggleSelection, the same way a LIST tab
            // opens the submenu list.
            if (bHasMoreTab) {
                moreMenuListView.setAdapter(new MoreMenuAdapter(m_cContext,
                        s_oStyleSheet, m_homeActivity, m_strMoreType));
                moreView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        selectedView = moreView;
                        selectedParentView = moreMenuListView;
                        toggleSelection();

                    }
                });

                if (m_strMoreType.equalsIgnoreCase("S")) {
                    moreMenuListView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {

                                    // Each row's tag is a map. When isFirstLevel is false, the
                                    // row's nested ExpandableListView replaces the more-menu list
                                    // inside the container; when it is true, the row's RequestID
                                    // is submitted after the panel collapses.
                                    if (!((Boolean) ((HashMap<String, Object>) view
                                            .getTag())
                                            .get("isFirstLevel"))) {
                                        expandableListView = (ExpandableListView) ((HashMap<String, Object>) view
                                                .getTag())
                                                .get("l_expandListView");
                                        expandableListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                        // Any list already in the container under the tag
                                        // l_expandListView is removed before the new one is added,
                                        // so nested lists do not pile up.
                                        if (m_rlExpandableContainer
                                                .findViewWithTag("l_expandListView") != null) {
                                            View expandList = m_rlExpandableContainer
                                                    .findViewWithTag("l_expandListView");
                                            m_rlExpandableContainer
                                                    .removeView(expandList);
                                        }
                                        m_rlExpandableContainer
                                                .addView(expandableListView);
                                        // Hiding the more-menu list is what lets toggleSelection
                                        // reopen it on the next MORE tap, instead of collapsing
                                        // the panel.
                                        moreMenuListView.setVisibility(View.INVISIBLE);
                                        expandableListView
                                                .setVisibility(View.VISIBLE);
                                    } else {

                                        m_homeActivity.getProperties().clear();

                                        Logger.log("request====>"
                                                + moreMenuListView.getTag());

                                        // Collapses through the activity's helper rather than this
                                        // instance, so the panel closed is the one the activity is
                                        // currently using.
                                        MenuBuilder menu = m_homeActivity.getHelper();
                                        if (menu != null) {
                                            menu.collapse();
                                        }

                                        AppUtils.submitRequest(((String) ((HashMap<String, Object>) view
                                                .getTag()).get("RequestID")), m_cContext, m_homeActivity);
                                    }

                                }
                            });
                }
            }
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
        return hsView;
    }

    /**
     * Builds the LIST tab's entries during binding as strings of the form requestId~label and
     * stores them in the tab's tag. Entries blacklisted for the user are left out; for example, a
     * length of 3 where one item is blacklisted gives 2 entries.
     */
    private void bindListClick(ViewGroup plugInTab) {

        int listLength;
        String listKey = m_strCurrentKey + ".LIST";
        String strRequestId = "";
        String strToDisplay = "";
        String strBlackList = "";
        // A missing or non-numeric .LIST.LENGTH throws here; addMenuItems catches it, and the loop
        // stops adding tabs.
        listLength = Integer.parseInt(AppUtils.getParam(listKey + ".LENGTH",
                m_cContext));

        ArrayList<String> alAccountList = new ArrayList<String>();
        alAccountList.clear();
        for (int iteration = 0; iteration < listLength; iteration++) {
            strToDisplay = AppUtils.getParam(listKey + ".ITEM" + iteration
                    + ".STRING", m_cContext);
            strRequestId = AppUtils.getParam(listKey + ".ITEM" + iteration
                    + ".REQUESTID", m_cContext);
            strBlackList = AppUtils.getParam(listKey + ".ITEM" + iteration
                    + ".BLACKLIST", m_cContext);
            // This condition amounts to keeping an item whose blacklist is empty or does not
            // contain the user category.
            if (strBlackList.equals("")
                    || (!strBlackList.equals("") && !isBlacklisted(strBlackList)))
                alAccountList.add(strRequestId + "~" + strToDisplay);
        }

        plugInTab.setTag(alAccountList);
        plugInTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedView = view;
                selectedParentView = m_lvSubmenuListView;
                // toggleSelection returns true both when it opens and when it collapses the panel,
                // and false only if a selection field is null, so the adapter is replaced on every
                // tap.
                if (toggleSelection()) {
                    try {
                        @SuppressWarnings("unchecked")
                        final ArrayList<String> alAccountList = (ArrayList<String>) view
                                .getTag();
                        // The submenu list shows this tab's entries; its rows are handled by
                        // ItemClickHandler, which createExpandableContainer attached.
                        m_lvSubmenuListView.setAdapter(new MenuAdapter(m_cContext,
                                alAccountList, s_oStyleSheet, true));
                    } catch (Exception e) {
                        Logger.log(Log.getStackTraceString(e));
                    }
                }
            }
        });
    }

    /**
     * Inflates the container that holds the submenu and more-menu lists, starts it hidden, and
     * keeps references to both lists for the tab handlers.
     */
    private View createExpandableContainer() {
        // Inflating with a null root means the container gets no layout params from its parent, so
        // they are set explicitly below.
        m_rlExpandableContainer = (RelativeLayout) LayoutInflater.from(
                m_cContext).inflate(
                ResourceIds.getNavigatorLayout(m_cContext), null);

        ViewGroup.LayoutParams layoutParameters = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        m_rlExpandableContainer.setLayoutParams(layoutParameters);
        m_rlExpandableContainer.setVisibility(View.GONE);

        ListView menuItemListView = (ListView) m_rlExpandableContainer
                .findViewById(ResourceIds.getMenuItemListId());
        m_lvSubmenuListView = (ListView) m_rlExpandableContainer
                .findViewById(ResourceIds.getSubmenuListId());
        moreMenuListView = (ListView) m_rlExpandableContainer
                .findViewById(ResourceIds.getMoreMenuListId());
        // Rows of the submenu list go to ItemClickHandler, which submits the request tagged on
        // each row.
        m_lvSubmenuListView.setOnItemClickListener(new ItemClickHandler());
        return m_rlExpandableContainer;
    }

    /**
     * Builds the bar image anchored at the bottom centre of a tab. It starts invisible and is only
     * shown through highlightSelected.
     */
    private View createSelectedBar() {
        ImageView selectedBar = new ImageView(m_cContext);
        RelativeLayout.LayoutParams selectedBarLayoutParames = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        selectedBarLayoutParames.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        selectedBarLayoutParames.addRule(RelativeLayout.CENTER_HORIZONTAL);
        selectedBar.setImageDrawable(new BitmapDrawable(new ResourceLoader(
                m_cContext).loadBitmap("selectedbar", m_cContext)));
        selectedBar.setTag("l_titleSelectedBar");
        selectedBar.setVisibility(View.INVISIBLE);
        selectedBar.setLayoutParams(selectedBarLayoutParames);
        return selectedBar;
    }

    /**
     * Hides the container, shows the slider layout again and clears the tapped tab and its list.
     * It always returns true; the selection bar is left as it is.
     */
    public Boolean collapse() {
        m_rlExpandableContainer.setVisibility(View.GONE);
        m_rlSliderMainLayout.setVisibility(View.VISIBLE);
        bIsCollapsed = true;
        selectedParentView = null;
        selectedView = null;
        return true;
    }

    /**
     * Opens the list for the tapped tab, or collapses the panel on a repeat tap. Returns false
     * without doing anything unless both selectedView and selectedParentView are set.
     */
    public Boolean toggleSelection() {
        View parentList = selectedParentView;
        View selectedView = this.selectedView;
        if (parentList != null && selectedView != null) {
            // Opens when the panel is closed, when a different tab than the highlighted one was
            // tapped, or when the MORE tab is tapped while its list is hidden behind a nested
            // list. For example, with tab A open, a tap on tab B switches to B's list; a second
            // tap on B collapses the panel.
            if (bIsCollapsed
                    || selectedTitleLayout != selectedView
                    || (moreView == selectedView && moreMenuListView
                    .getVisibility() == View.INVISIBLE)) {
                m_rlExpandableContainer.setVisibility(View.VISIBLE);
                m_rlSliderMainLayout.setVisibility(View.INVISIBLE);
                bIsCollapsed = false;
                // Every child of the container is hidden first, including any nested expandable
                // list, so only the requested list is visible afterwards.
                for (int i = 0; i < m_rlExpandableContainer.getChildCount(); i++) {
                    m_rlExpandableContainer.getChildAt(i).setVisibility(
                            View.INVISIBLE);
                }
                parentList.setVisibility(View.VISIBLE);
                highlightSelected(selectedView);
                return true;
            } else {
                // The repeat tap hides the bar on the open tab before the panel collapses.
                highlightSelected(selectedView);
                return collapse();
            }
        } else
            return false;
    }

    /**
     * Handles taps on submenu rows: activity properties are cleared, and the row's tag is
     * submitted as a request unless AppUtils.handleTaggedClick reports that it handled the row
     * itself.
     */
    private class ItemClickHandler implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> view, View view1, int position,
                                long id) {
            m_homeActivity.getProperties().clear();

            if (!AppUtils.handleTaggedClick(view1, m_cContext))
                AppUtils.submitRequest(view1.getTag().toString(), m_cContext, m_homeActivity);
        }
    }

    /**
     * Rebuilds the whole view tree on every call: a vertical layout holding the profile header,
     * the tab scroller and a separator, with the expandable container below them. Fields such as
     * bIsCollapsed and selectedTitleLayout are not reset by a rebuild.
     */
    public void buildLayout() {

        // Navigator structure
        mainLayout = new FCLinearLayout(m_cContext, s_oStyleSheet.getStyle(""));
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        // Main Container
        FCLinearLayout plugInViewsContainer = new FCLinearLayout(m_cContext, s_oStyleSheet.getStyle(""));
        plugInViewsContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        plugInViewsContainer.setOrientation(LinearLayout.VERTICAL);
        mainLayout.addView(plugInViewsContainer);

        // Expandable Container
        mainLayout.addView(createExpandableContainer());

        // Profile view area
        plugInViewsContainer.addView(buildProfileView());

        // The container was created on the line before the profile header is added, and the
        // scroller must come after it because createMenuScrollView needs the lists found by
        // createExpandableContainer.
        plugInViewsContainer.addView(createMenuScrollView());

        // Separator below the menu
        plugInViewsContainer.addView(createSeparator());
    }

    /**
     * Synchronized so that two callers cannot rebuild the shared fields at the same time. Each
     * call returns a newly built panel.
     */
    public synchronized View getMenuView() {
        buildLayout();
        // Removes the layout from any parent it has, so the caller can attach it without a
        // second-parent error.
        if (mainLayout.getParent() != null) {
            ((ViewGroup) mainLayout.getParent()).removeView(mainLayout);
        }

        // The user-details area in the header is shown on the dashboard and hidden on every other
        // activity.
        if (m_homeActivity instanceof DashboardActivity) {
            dashboardLayout.setVisibility(View.VISIBLE);
        } else {
            dashboardLayout.setVisibility(View.GONE);

        }

        return mainLayout;

    }
}
