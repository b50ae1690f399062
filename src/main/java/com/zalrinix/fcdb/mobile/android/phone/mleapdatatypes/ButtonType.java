/*
 * Builds one clickable button from an XML field node and runs the action its type string selects
 * when the button is clicked. createObject copies the node's attributes into fields and puts a map
 * of key settings on the parent view's tag. getView then builds the button, or reuses it, and sets
 * its text, drawables, enabled state and click listener, so it needs the context, activity and
 * type that createObject stores. On click, the listener writes request parameters into the
 * activity's property table and runs any behaviour script. It then either performs a one-off
 * action for the type or falls through to step advance and a RequestThread, chosen by requestId,
 * targetId and actionId. Cross-screen state is read and written through the AppConfig singleton
 * held in session.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.AddAttachment;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.WebViewActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCFConnect;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.listing.ChildGroup;
import app.listing.GroupedListAdapter;
import app.lookup.ResourceLoader;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import app.ui.AppUtils;
import app.ui.HttpClient;
import app.ui.MapParcelable;
import app.ui.PageHighlighter;
import app.xml.XmlFieldNodes;

import app.state.AppConfig;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

/**
 * Holds one button node's parsed attributes and the views built from them. createObject fills the
 * fields and getView and the click listener read them, so each instance serves a single button.
 */
public class ButtonType extends MleapDataTypeAbstract {
    /**
     * Dispatch key for getView and the click listener. Some branches compare it exactly (for
     * example "x", "RC", "lb") and others ignore case (for example "call", "map"), so the same
     * letters can match one branch and not another.
     */
    private String type;

    private String fieldName = null;
    private String notificationName = null;
    /**
     * Holds either one value, stored under fieldName on click, or a "--"-separated list of
     * key=value pairs. The call and mail types also use it, as the number to dial and as the mail
     * recipient.
     */
    private String fieldvalue = null;
    private String label;
    private FCButton button = null;
    private String requestId;
    private String behaviour;
    private String openRequest;
    private String elementId;
    private String listToEnable;
    private String value;
    private int stepNumber;
    private String length;
    private String css;
    private String emailData;
    private String targetId = null;
    private String actionId = null;
    /**
     * Split from the "pi" attribute on "~". When it is non-null it is passed to
     * AppUtils.setDrawables, both for the first build and on each flip.
     */
    private String[] parameters = null;
    private int[] indices;
    private StyleSheet styleSheet;
    private ViewGroup parentView;
    private Context context;
    private BaseActivity activity = null;
    /**
     * Table taken from activity.getProperties() when the button is first built. The click listener
     * writes request parameters into it and hands it back through activity.setTable.
     */
    private Hashtable requestParams = null;
    private String flipLabel;
    private String flipBehaviour;
    /**
     * Shared singleton state read and written here: results, caches, language lists, registries of
     * expandable lists, and login fields.
     */
    private AppConfig session = AppConfig.getInstance();
    private FCRelativeLayout expandableLayout;
    /**
     * Boxed flag for the "lb" inline panel. getView sets it to false before any click can happen,
     * and the listener and setValues toggle or reset it.
     */
    private Boolean expanded;
    private boolean readOnly = false;
    /**
     * Records which drawable set a flip button shows. It changes only when parameters is non-null.
     */
    private boolean flipped = false;
    private String reference = null;
    /**
     * Set from activity.getDialog() before requests are sent. LogoffApp dismisses it, so LogoffApp
     * needs it to have been set earlier.
     */
    private Dialog progressDialog;

    /**
     * Renders a screen from a bundled asset rather than from a network request. The lower-cased
     * request id names the asset, and its XML is parsed into field nodes. The destination is
     * chosen in this order: the view tagged with targetId, then a new activity for actionId, then
     * the activity's main content layout. In the actionId case contentLayout stays null when it
     * reaches RenderHandler.
     */
    private void renderScreen(String requestId) {
        // The dialog is shown here, and this method never dismisses it.
        progressDialog = activity.getDialog();
        progressDialog.show();

        String xml = (String) AppUtils.readAssetText(requestId.toLowerCase(), context);
        try {
            Document document = AppUtils.parseXml(xml);
            XmlFieldNodes xmlFieldNodes = new XmlFieldNodes(activity);
            ArrayList childNodes = xmlFieldNodes.collectNodes(document);

            RelativeLayout contentLayout = null;

            if (!AppUtils.isBlank(targetId)) {
                contentLayout = (FCRelativeLayout) AppUtils.findViewByTag(targetId, activity);
            } else if (!AppUtils.isBlank(actionId)) {
                // The parsed nodes go into session.results before the activity starts, so the
                // started screen can read them from the shared session.
                session.results = childNodes;
                try {
                    String className = AppUtils.getScreenClassName(actionId, context);
                    Class<?> cls = Class.forName(className);
                    Intent intent = new Intent(context, cls);
                    // This one request id starts the target with FLAG_ACTIVITY_CLEAR_TOP. Every
                    // other id uses FLAG_ACTIVITY_NEW_TASK, which is needed when starting from a
                    // non-activity context.
                    if (requestId.equalsIgnoreCase("RRLGN00")){
                    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }else{
                    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            } else {
                contentLayout = (RelativeLayout) activity.getContentLayout();
                // The main content is emptied so the rendered nodes replace the current screen
                // instead of being added to it.
                contentLayout.removeAllViews();
            }

            RenderHandler responseHandler = new RenderHandler(context, indices, contentLayout, styleSheet,
                    activity);
            // An empty node list leaves the chosen layout as it is, apart from the clearing above.
            if (childNodes.size() > 0) {
                responseHandler.processNodes(childNodes);
            }
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
    }

    /**
     * Swaps label with flipLabel and behaviour with flipBehaviour, so two calls restore the
     * original pair. For example, with label "Show" and flipLabel "Hide", one call gives label
     * "Hide" and flipLabel "Show". The drawable state toggles only when "pi" parameters exist.
     */
    private void flip() {
        String tmpFlipLabel = getFlipLabel();
        String tmpFlipBehaviour = getFlipBehaviour();
        setFlipLabel(getLabel());
        setFlipBehaviour(getBehaviour());
        setLabel(tmpFlipLabel);
        setBehaviour(tmpFlipBehaviour);
        if (parameters != null) {
            flipped = !flipped ;
            AppUtils.setDrawables(parameters, button, context, flipped);
        }
    }
    
    /**
     * Sends the logoff request on a new thread. It then resets the session's identity and caches,
     * dismisses progressDialog and starts the launcher class named in the app parameters.
     * progressDialog must already have been set by an earlier request from this object.
     */
    public void LogoffApp(){
    	
    	Thread thread0 = new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpClient client = new HttpClient();
		        // The query is "&" followed by name=value, where both the name and the value are
		        // looked up from app parameters.
		        String query = "&";
		        query += AppUtils.getParam("PARAM.NAME.REQUESTID", context) + "=";
		        query += AppUtils.getParam("PARAM.VALUE.LOGOFFREQUESTID", context);
		        client.sendRequest(query, context);
		        session.sessionId = null;
				session.userId = null;
		        session.pendingItems.clear();
            	// Of the session collections cleared here, results is the only one checked for
            	// null first.
            	if ( session.results != null )
            		session.results.clear();
            	session.screenCache.clear();
            	session.validationErrors.clear();
            	session.params.clear();
            	progressDialog.dismiss();
            	try
            	{
	                String className = AppUtils.getParam(
	                        "PARAM.VALUE.LAUNCHER.CLASS", context);
	                Class<?> cls = Class.forName(className);
	                Intent intent = new Intent(context, cls);
	                // NEW_TASK together with CLEAR_TASK replaces the whole task with the launcher.
	                // Back therefore cannot return to screens from the old session.
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	                context.startActivity(intent);
                }
                catch ( Exception e) {
	            	Logger.log(Log.getStackTraceString(e));
            }
            }
		});
    	thread0.start();
    	
    }

    /**
     * Copies each attribute into its field only when the node has it, so absent attributes keep
     * their defaults. Order matters: "t" is read before "l" and "b", so for type "f" those two
     * values can be split on "^" into normal and flip halves. For example, "Show^Hide" gives label
     * "Show" and flipLabel "Hide". Any exception is logged, the remaining attributes are skipped,
     * and the partly filled object is still returned.
     */
    @Override
    public ButtonType createObject(ViewGroup container, Node fieldNode, int[] indexes, StyleSheet styleSheet,
                                   BaseActivity activity) {


        try {
            this.parentView = container;
            // The context comes from the container, while the activity is passed in separately.
            // Both are kept for getView and the click listener.
            this.context = container.getContext();
            this.indices = indexes;
            this.styleSheet = styleSheet;
            this.activity = activity;

            NamedNodeMap attrs = fieldNode.getAttributes();

            if (attrs.getNamedItem("g") != null) {
                setCss(attrs.getNamedItem("g").getNodeValue());
            }
            if (attrs.getNamedItem("n") != null) {
                setFieldName(attrs.getNamedItem("n").getNodeValue());
            }
            if (attrs.getNamedItem("no") != null) {
                setNotificationName(attrs.getNamedItem("no").getNodeValue());
            }
            if (attrs.getNamedItem("n1") != null) {
                setListtoenable(attrs.getNamedItem("n1").getNodeValue());
            }
            if (attrs.getNamedItem("mail") != null) {
                setEmailData(attrs.getNamedItem("mail").getNodeValue());
            }
            if (attrs.getNamedItem("h") != null) {
                setFieldvalue(attrs.getNamedItem("h").getNodeValue());
            }
            if (attrs.getNamedItem("t") != null) {
                setType(attrs.getNamedItem("t").getNodeValue());
            }
            if (attrs.getNamedItem("v") != null) {
                setValue(attrs.getNamedItem("v").getNodeValue());
            }
            if (attrs.getNamedItem("s") != null) {
                setLength(attrs.getNamedItem("s").getNodeValue());
            }
            if (attrs.getNamedItem("l") != null) {
                String label = attrs.getNamedItem("l").getNodeValue();
                // For type "f", a value with no "^" throws at x[1]. The outer catch then logs it
                // and stops parsing the rest of the attributes.
                if ("f".equalsIgnoreCase(type)) {
                    String x[] = label.split("\\^");
                    label = x[0];
                    setFlipLabel(x[1]);
                }
                setLabel(label);
            }
            if (attrs.getNamedItem("b") != null) {
                String behaviour = attrs.getNamedItem("b").getNodeValue();
                if ("f".equalsIgnoreCase(type)) {
                    String x[] = behaviour.split("\\^");
                    behaviour = x[0];
                    setFlipBehaviour(x[1]);
                }
                setBehaviour(behaviour);
            }
            if (attrs.getNamedItem("r") != null) {
                setRequestId(attrs.getNamedItem("r").getNodeValue());
            }
            if (attrs.getNamedItem("of") != null) {
                setOpenRequest(attrs.getNamedItem("of").getNodeValue());
            }
            if (attrs.getNamedItem("id") != null) {
                setId(attrs.getNamedItem("id").getNodeValue());
            }
            if (attrs.getNamedItem("bt") != null) {
                try {
                    // A non-numeric "bt" falls back to step 0, which getView leaves enabled unless
                    // the button is read-only.
                    int stepNumber = Integer.parseInt(attrs.getNamedItem("bt").getNodeValue());
                    setStepNumber(stepNumber);
                } catch (Exception e) {
                    setStepNumber(0);
                }
            }
            // A blank "pi" leaves parameters null, so no drawables are applied and flipping
            // changes only text and behaviour.
            if (attrs.getNamedItem("pi") != null
                    && !AppUtils.isBlank(attrs.getNamedItem("pi").getNodeValue())) {
                parameters = attrs.getNamedItem("pi").getNodeValue().split("~");
            }
            if (attrs.getNamedItem("rd") != null) {
                setReadOnly(Boolean.parseBoolean(attrs.getNamedItem("rd").getNodeValue()));
            }
            // Non-blank text content is applied after "g", so it overrides any css name taken from
            // that attribute.
            if (fieldNode.getTextContent() != null && !AppUtils.isBlank(fieldNode.getTextContent())) {
                setCss(fieldNode.getTextContent());
            }
            if (attrs.getNamedItem("ref") != null) {
                this.reference = attrs.getNamedItem("ref").getNodeValue();
            }

            // dimensions gets the style resolved from the final css name. getCssAttributes returns
            // it.
            dimensions = styleSheet.getStyle(css);
            applyAttributes(attrs, AppUtils.isRightToLeft(context));

            // tgtid and actid are stored only when non-blank. A blank attribute therefore leaves
            // the field null, which steers the click listener into the main-content request
            // branch.
            if (attrs.getNamedItem("tgtid") != null &&
                    !AppUtils.isBlank(attrs.getNamedItem("tgtid").getNodeValue())) {
                targetId = attrs.getNamedItem("tgtid").getNodeValue();
            }

            if (attrs.getNamedItem("actid") != null &&
                    !AppUtils.isBlank(attrs.getNamedItem("actid").getNodeValue())) {
                actionId = attrs.getNamedItem("actid").getNodeValue();
            }

            // Replaces any earlier tag on the parent view with a map of this button's settings.
            // Entries are null for attributes the node did not have.
            if (fieldNode.getTextContent() != null) {
                HashMap<String, String> elementAttrs = new HashMap<String, String>();
                elementAttrs.put("behaviour", this.behaviour);
                elementAttrs.put("value", this.value);
                elementAttrs.put("fieldName", this.fieldName);
                elementAttrs.put("text", this.label);
                elementAttrs.put("requestId", this.requestId);
                elementAttrs.put("tgtid", this.targetId);
                elementAttrs.put("actid", this.actionId);
                parentView.setTag(elementAttrs);
            }

        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
        return this;
    }

    /**
     * Turns off both clicking and focus. getView calls it for read-only buttons and for steps at
     * or past the activity's count.
     */
    @Override
    public void disableView() {
        button.setClickable(false);
        button.setFocusable(false);
    }

    /**
     * Read-only buttons are never re-enabled, whatever their step.
     */
    @Override
    public void enableView() {
        if (!readOnly) {
            button.setClickable(true);
            button.setFocusable(true);
        }
    }

    public String getBehaviour() {
        return this.behaviour;
    }

    public String getCss() {
        return this.css;
    }

    public CssAttributes getCssAttributes() {
        return this.dimensions;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public String getFieldvalue() {
        return this.fieldvalue;
    }

    public String getFlipBehaviour() {
        return this.flipBehaviour;
    }

    public String getFlipLabel() {
        return this.flipLabel;
    }

    public String getId() {
        return this.elementId;
    }

    public String getLabel() {
        return this.label;
    }

    public String getLength() {
        return this.length;
    }

    public String getListtoenable() {
        return this.listToEnable;
    }

    public String getNotificationName() {
        return this.notificationName;
    }

    public String getOpenRequest() {
        return this.openRequest;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public int getStepNumber() {
        return this.stepNumber;
    }

    @Override
    public String getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns the button view, or null for types "e" and "b". The button is built once and then
     * reused, but text and listener are set only on that first build. The enabled state is worked
     * out again on every call: step 0 enables, then a nonzero activity count enables steps below
     * it and disables the rest, and read-only disables last. For example, with count 3, step 2 is
     * enabled and step 3 is disabled.
     */
    @Override
    public View getView() {
        if (!AppUtils.isBlank(behaviour) && behaviour.contains("fbLogin")) {
            FCFConnect connectFb = new FCFConnect(context, this);
            // The permission list is fixed in code and not taken from the node.
            connectFb.setPermissions(Arrays.asList(new String[] { "user_likes", "user_status", "user_friends",
                    "public_profile", "publish_actions" }));
            attachmentList = new HashMap<>();
            attachmentList.put("MleapDataType", this);
            connectFb.setTag(attachmentList);

            try {
                // Takes the text after the first "{", then after the first "@", then splits it on
                // ",". The part before the comma becomes AppUtils.pendingValue, so "x{y@abc,def"
                // sets "abc". If any piece is missing, the index access throws and the exception
                // is only logged.
                String value = behaviour.split("\\{")[1];
                String valuePr = value.split("\\@")[1];
                String value3 = valuePr.split("\\,")[1];
                AppUtils.pendingValue = valuePr.split("\\,")[0];
            } catch (Exception e) {
                Logger.log(Log.getStackTraceString(e));
            }

            return connectFb;
        }

        if (type.equals("e")) {
            return null;
        }

        // Type "b" only marks the activity busy and adds no view.
        if (!AppUtils.isBlank(type) && type.equalsIgnoreCase("b")) {
            AppUtils.setBusy(activity);
            return null;
        }

        new ResourceLoader(this.context);

        if (button == null) {
            // For openRequest "language", the activity's existing action button is reused and made
            // visible instead of creating an FCButton.
            if (!AppUtils.isBlank(openRequest) && openRequest.equalsIgnoreCase("language")) {
                button = activity.getActionButton();
                button.setVisibility(View.VISIBLE);
            } else {
                this.button = new FCButton(this.context, this);
            }
            requestParams = activity.getProperties();
            if (!AppUtils.isBlank(this.label)) {
                // Labels containing "K_" are treated as localization keys. If the lookup throws,
                // the raw label is shown instead.
                if ((this.label).contains("K_")) {
                    try {
                        this.button.setText(AppUtils.getLocalizedString(this.label, context));
                    } catch (Exception nfe) {
                        button.setText(this.label);
                    }
                } else {
                    if (!AppUtils.isBlank(openRequest) && openRequest.equalsIgnoreCase("language")) {
                        // A language button shows the name of the currently selected language from
                        // the session.
                        button.setText(session.languageList[session.selectedIndex]);
                    } else {
                        button.setText(this.label);
                    }
                }
            }
            if (parameters != null) {
                AppUtils.setDrawables(parameters, button, context, false);
            }
            // Runs in a fixed order: request id and field values go into requestParams, then any
            // behaviour script runs, then the type-specific action. Several types return early.
            // The rest reach the flip, step advance and request launching at the end.
            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isBlank(requestId)) {
                        // Stores the request id under the configured parameter name and hands the
                        // table back to the activity, before any type-specific work.
                        requestParams.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context), requestId);
                        activity.setTable(requestParams);
                    }

                    if (!AppUtils.isBlank(fieldName) && !AppUtils.isBlank(fieldvalue)) {

                        // A value like "a=1--b=2" puts a=1 and b=2 into the table; pieces without
                        // "=" are skipped. Without "--", the value is stored under
                        // fieldName.
                        if (fieldvalue.contains("--")) {
                            String loopStrip[] = fieldvalue.split("--");
                            for (int i = 0; i < loopStrip.length; i++) {
                                String strip2[] = loopStrip[i].split("=");
                                // A piece with no "=" splits into one element and is skipped. A
                                // piece such as "a=1=2" stores only a=1.
                                if (strip2.length > 1) {
                                    requestParams.put(strip2[0], strip2[1]);
                                }
                            }
                        } else {
                            requestParams.put(fieldName, fieldvalue);
                        }
                    }
                    // Behaviour runs before type dispatch, so it also applies to types that return
                    // early below. A failure is logged and dispatch continues.
                    if (!AppUtils.isBlank(behaviour)) {
                        try {
                            Behaviour ob = new Behaviour(context, indices, styleSheet, parentView);
                            ob.loadBehaviour(behaviour, activity);
                        } catch (Exception e) {
                            Logger.log(Log.getStackTraceString(e));
                        }
                    }
                    if ("fb".equalsIgnoreCase(type)) {
                        // Type "fb" copies the session's stored values into requestParams. It does
                        // not return, so the request launching below follows.
                        for (Map.Entry<String, String> entry : session.fbParams.entrySet()) {
                            requestParams.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // Types call, chat and mail each perform their single action and return before
                    // any request is sent.
                    if (type.equalsIgnoreCase("call")) {
                        AppUtils.dialNumber(fieldvalue, context);
                        return;

                    }
                    if (type.equalsIgnoreCase("chat")) {
                        AppUtils.openWebView(requestId, activity.getLabel(), context);
                        return;
                    }
                    if (type.equalsIgnoreCase("mail")) {
                        AppUtils.sendEmail(new String[] { fieldvalue }, context);
                        return;
                    }
                    // Type "map" starts the activity class named in app parameters. It does not
                    // return, so a request id on the same button also triggers the request
                    // launching below.
                    if (!AppUtils.isBlank(type) && type.equalsIgnoreCase("map")) {
                        try {
                            String className = AppUtils.getParam("PARAM.NAME.BRANCHLOCATORACTIVITY", context);
                            Class<?> clazz = Class.forName(className);
                            Intent intent = new Intent(context, clazz);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Logger.log(Log.getStackTraceString(e));
                        }
                    }

                    // Type "x" finishes the activity. Then, for each key in session.records, it
                    // looks up the matching tags in session.activity and applies applyStyle(...,
                    // false) to each view found with them.
                    if (type.equals("x")) {
                        activity.finish();
                        ArrayList<String> keys = session.records;
                        if (keys != null && !keys.isEmpty()) {
                            for (String key : keys) {
                                ArrayList<String> tags = AppUtils.getKeysByValue(key, session.activity);
                                if (tags != null && tags.size() != 0) {
                                    int size = tags.size();
                                    for (int i = 0; i < size; i++) {
                                        View view = AppUtils
                                                .findViewByTag(tags.get(i), session.activity);
                                        if (view != null) {
                                            AppUtils.applyStyle(context, view, false);
                                        }
                                    }
                                }
                            }
                        }
                        return;
                    }

                    // Type "RC" is matched exactly. It renders from a local asset through
                    // renderScreen instead of sending a request.
                    if (type.equals("RC")) {
                        if (!AppUtils.isBlank(requestId)) {
                            renderScreen(requestId.toLowerCase());
                        }
                        return;
                    }
                    // Types "faq" and "off" open WebViewActivity with a marker extra. Neither
                    // returns, so both still reach the step and request logic below.
                    if (type.equalsIgnoreCase("faq")) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("label", getLabel());
                        intent.putExtra("faq", "faq");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                    if (type.equalsIgnoreCase("off")) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("label", getLabel());
                        intent.putExtra("offer", "offer");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                    if (type.equals("lb")) {

                        // Type "lb" toggles an inline panel. The first click stores the row's
                        // "ListValue" as fldacctno, starts a request rendered into
                        // expandableLayout and shows the panel. The next click hides it without
                        // sending a request.
                        if (expanded == false) {
                            requestParams.put("fldacctno", attachmentList.get("ListValue"));

                            // Without a built panel, this click only stores the parameter and
                            // expanded stays false.
                            if (expandableLayout != null) {
                                RenderHandler responseHandler = new RenderHandler(context, indices,
                                        expandableLayout, styleSheet, activity, false, true);

                                ResponseHandler callBack = new ResponseHandler(context, activity, responseHandler,
                                        null);
                                RequestThread requestThread = new RequestThread(context, responseHandler, activity,
                                        null, callBack);
                                requestThread.start();
                                expanded = true;
                                expandableLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            expanded = false;
                            expandableLayout.setVisibility(View.GONE);
                        }
                        return;
                    }

                    // Type "dx" dismisses every dialog in the activity's rows list, empties that
                    // list and the headers list, and then continues to the shared steps below.
                    if (type.equals("dx")) {

                        ArrayList<Dialog> rows = activity.getRows();
                        int size = rows.size();
                        for (int i = 0; i < size; i++) {
                            rows.get(i).dismiss();
                        }
                        rows.clear();
                        activity.getHeaders().clear();
                    }
                    // Types p, pb and em all download the file named by the configured parameter,
                    // pass the type through to downloadFile, and return.
                    if (type.equals("p") || type.equals("pb")) {
                        String filename = AppUtils.getParam("PARAM.VALUE.DOWNLOADPDFFILENAME", context);

                        AppUtils.downloadFile(context, activity, filename, Boolean.FALSE, emailData, type);
                        return;
                    }
                    if (type.equals("em")) {
                        String filename = AppUtils.getParam("PARAM.VALUE.DOWNLOADPDFFILENAME", context);
                        AppUtils.downloadFile(context, activity, filename, Boolean.FALSE, emailData, type);
                        return;
                    }
                    // Types at and ats open AddAttachment with the activity's current attachment
                    // map. ats also allows only one attachment and passes the property values
                    // stored under reference and reference + "_txt".
                    if (!AppUtils.isBlank(type)
                            && (type.equalsIgnoreCase("at") || type
                            .equalsIgnoreCase("ats"))) {
                        try {
                            Intent addAttachIntent = new Intent(context, AddAttachment.class);
                            addAttachIntent.putExtra(AppUtils.getParam("PARAM.NAME.REQUESTID", context),
                                    requestId);
                            HashMap<String, String> attachments = activity.mleapData.getAttachmentList();
                            addAttachIntent.putExtra("parcel", new MapParcelable(attachments));
                            if (type.equalsIgnoreCase("ats")) {
                                addAttachIntent.putExtra("allowOnlyOne", true);
                                String fieldnamemapping = (String) activity.getProperties().get(
                                        reference);
                                String fieldvaluemapping = (String) activity.getProperties().get(
                                        reference + "_txt");
                                addAttachIntent.putExtra("fieldnamemapping", fieldnamemapping);
                                addAttachIntent.putExtra("fieldvaluemapping", fieldvaluemapping);
                            }
                            activity.startActivityForResult(addAttachIntent, 0);
                        } catch (Exception e) {
                            Logger.log(Log.getStackTraceString(e));
                        }
                        return;
                    }
                    // Type "a" opens a web view using the request id and the "v" value.
                    if (type.equalsIgnoreCase("a")) {

                        AppUtils.openWebView(requestId, value, context);
                        return;
                    }
                    if (type.equalsIgnoreCase("modal")) {

                        AppUtils.showContentDialog(context, activity, styleSheet, getOpenRequest());
                        return;
                    }
                    // Type "LANG" reads the chosen index from property "fldlanguage" (0 if absent)
                    // and applies that language, or the session's saved locale for "DEFAULT". It
                    // then updates the resource configuration and restarts the launcher only when
                    // the language actually changes.
                    if (type.equalsIgnoreCase("LANG")) {
                        int langIndex = 0;
                        if (activity.getProperties() != null
                                && activity.getProperties().get("fldlanguage") != null) {
                            langIndex = (Integer) ((Hashtable) activity.getProperties()).get("fldlanguage");
                        }

                        String languageToLoad = session.languageNames[langIndex];
                        if (!languageToLoad.equalsIgnoreCase("DEFAULT")) {
                            Locale l[] = Locale.getAvailableLocales();
                            for (int a = 0; a < l.length; a++) {
                                String ll = l[a].getLanguage();
                                if (ll.contains(session.languageNames[langIndex])) {
                                    break;
                                }
                            }
                        }

                        // Read before Locale.setDefault runs below, so the comparison at the end
                        // uses the language in effect before this click.
                        String defaultLang = Locale.getDefault().getLanguage();

                        session.selectedIndex = langIndex;
                        Locale locale = null;
                        if ("DEFAULT".equalsIgnoreCase(session.languageNames[langIndex])) {
                            Locale.setDefault(session.locale);
                            locale = Locale.getDefault();
                        } else {
                            String lang = session.languageNames[langIndex];
                            locale = new Locale(lang);
                            Locale.setDefault(locale);
                        }

                        Configuration config = context.getResources().getConfiguration();
                        config.locale = locale;

                        context.getResources().updateConfiguration(config,
                                context.getResources().getDisplayMetrics());

                        // For DEFAULT, the languages count as equal when the saved locale's
                        // language contains the old default. Otherwise the chosen name must match
                        // the old default, ignoring case. For example, old "en" and choice "fr"
                        // gives false, and the launcher restarts.
                        boolean equal = (session.languageNames[langIndex].equalsIgnoreCase("DEFAULT")) ? session.locale.getLanguage().contains(
                                defaultLang) : (defaultLang)
                                .equalsIgnoreCase(session.languageNames[langIndex]);
                        if (!equal) {
                            AppUtils.restartLauncher(activity, context);
                        }

                    }
                    // Type "NO" rebuilds the expandable list registered under notificationName,
                    // with one group for each name in listToEnable (split on "#") that has a
                    // stored header. For example, "a#b" with only "a" stored gives one group. It
                    // always returns.
                    if (type.equals("NO")) {
                        if (!session.expandableListViews.isEmpty()) {
                            ExpandableListView test = session.expandableListViews.get(notificationName);
                            ArrayList<ChildGroup> items = new ArrayList<ChildGroup>();

                            if (!AppUtils.isBlank(listToEnable)) {
                                String listToEnables[] = null;
                                if (listToEnable.contains("#")) {
                                    listToEnables = listToEnable.split("#");
                                } else {
                                    listToEnables = new String[] { listToEnable };
                                }
                                for (int i = 0; i < listToEnables.length; i++) {
                                    if (session.expandableHeaders.containsKey(listToEnables[i])) {
                                        ChildGroup entity = new ChildGroup();
                                        ArrayList<FCRelativeLayout> entities = new ArrayList<FCRelativeLayout>();
                                        RelativeLayout header = new RelativeLayout(context);
                                        header = session.expandableHeaders.get(listToEnables[i]);
                                        entities = session.expandableChildren.get(listToEnables[i]);
                                        entity.setHeader(header);
                                        entity.setChildren(entities);
                                        items.add(entity);
                                    }
                                }
                                // The adapter is replaced only when listToEnable is non-blank.
                                // Otherwise the list keeps its current adapter.
                                GroupedListAdapter listAdapter = new GroupedListAdapter(test, items, context);
                                test.setAdapter(listAdapter);
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                        return;
                    }
                    // The text is set to the flip label before flip() swaps the fields, so the
                    // button shows what becomes the current label.
                    if ("f".equalsIgnoreCase(type)) {
                        button.setText(getFlipLabel());
                        flip();
                    }
                    try {
                        // Step advance runs for every type that did not return above. A failure is
                        // only logged.
                        new PageHighlighter(activity, context).advanceStep(stepNumber, fieldName);
                    } catch (Exception e) {
                        Logger.log(Log.getStackTraceString(e));
                    }

                    // With a target id, the id is recorded in AppConfig and the response renders
                    // into the view tagged with it. If no such view exists, nothing is sent and no
                    // dialog is shown.
                    if (!AppUtils.isBlank(requestId) && !AppUtils.isBlank(targetId)) {
                        AppConfig.getInstance().targetId = targetId;
                        FCRelativeLayout contentLayout = (FCRelativeLayout) AppUtils.findViewByTag(
                                targetId, activity);

                        if (contentLayout != null) {
                            RenderHandler responseHandler = new RenderHandler(context, indices, contentLayout,
                                    styleSheet, activity, false, true);
                            ResponseHandler callBack = new ResponseHandler(context, activity, responseHandler, null);
                            RequestThread requestThread = new RequestThread(context, responseHandler, activity, null,
                                    callBack);
                            requestThread.start();
                            progressDialog = activity.getDialog();
                            progressDialog.show();
                        }
                    }

                    // With an action id, the response is passed to ResponseHandler with actionId
                    // and no render layout. Type "rt" adds a true flag. If targetId is also set,
                    // both this block and the one above start a request.
                    if (!AppUtils.isBlank(requestId) && !AppUtils.isBlank(actionId)) {
                        progressDialog = activity.getDialog();
                        progressDialog.show();
                        RequestThread requestThread = null;
                        if (!AppUtils.isBlank(type) && type.equalsIgnoreCase("rt")) {
                            ResponseHandler callBack = new ResponseHandler(context, activity, null, actionId, true);
                            requestThread = new RequestThread(context, null, activity, actionId, callBack);
                        } else {
                            ResponseHandler callBack = new ResponseHandler(context, activity, null, actionId);
                            requestThread = new RequestThread(context, null, activity, actionId, callBack);
                        }
                        requestThread.start();
                    }

                    // Only when neither target nor action is set does the response render into the
                    // activity's main content layout. Here the first RenderHandler flag is true,
                    // unlike in the targeted case.
                    if (AppUtils.isBlank(targetId) && AppUtils.isBlank(actionId) && !AppUtils.isBlank(requestId)) {
                        progressDialog = activity.getDialog();
                        progressDialog.show();
                        RelativeLayout contentLayout = (RelativeLayout) activity.getContentLayout();
                        RenderHandler responseHandler = new RenderHandler(context, indices, contentLayout,
                                styleSheet, activity, true, true);
                        ResponseHandler callBack = new ResponseHandler(context, activity, responseHandler, null);
                        RequestThread requestThread = new RequestThread(context, responseHandler, activity, null,
                                callBack);
                        requestThread.start();
                    }
                }
            });
        }
        // Runs on every call, including when the button was reused.
        if (!AppUtils.isBlank(elementId)) {
            AppUtils.assignViewId(button, activity, elementId);
        }

        // Registers this button's field and step with PageHighlighter. A failure is only logged.
        if (!AppUtils.isBlank(fieldName)) {
            try {
                new PageHighlighter(activity, context).addPageValue(stepNumber, fieldName);
            } catch (Exception e) {
                Logger.log(Log.getStackTraceString(e));
            }
        }

        if (stepNumber == 0) {
            enableView();
        }

        if (activity.getCount() != 0) {
            if (stepNumber < activity.getCount()) {
                enableView();
            } else {
                disableView();
            }
        }
        // Checked last, so read-only always overrides the step checks above.
        if (isReadOnly()) {
            disableView();
        }
        // Type "lb" wraps the button and a hidden panel 300 pixels high in a vertical
        // LinearLayout. The wrapper, not the button, carries the tag map.
        if (type.equals("lb")) {
            Drawable[] drawables = new Drawable[4];
            drawables[2] = new BitmapDrawable(AppUtils.loadScaledBitmap(context, "arrow_down_expandable", null, null));
            // The arrow goes in the right-hand compound slot, and the other three slots stay null.
            button.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
            // Reset each time the view is built, to match the new hidden panel.
            expanded = false;
            this.expandableLayout = new FCRelativeLayout(context, styleSheet.getStyle("TTransparent"));
            expandableLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            LinearLayout wrapLay = new LinearLayout(context);
            wrapLay.setGravity(Gravity.CENTER);
            wrapLay.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            wrapLay.setOrientation(LinearLayout.VERTICAL);
            wrapLay.addView(button);
            wrapLay.addView(expandableLayout);
            expandableLayout.setVisibility(View.GONE);
            attachmentList = new HashMap<>();
            attachmentList.put("MleapDataType", this);
            wrapLay.setTag(attachmentList);
            // Focus is turned off on all three views.
            button.setFocusable(false);
            expandableLayout.setFocusable(false);
            wrapLay.setFocusable(false);
            // For the "expand" request the reference is dropped once the view is built, so the
            // next getView builds a new one.
            if (!AppUtils.isBlank(requestId) && requestId.equalsIgnoreCase("expand")) {
                button = null;
            }
            return wrapLay;

        }
        // The tag map lets code that holds the view reach this object under the key
        // "MleapDataType".
        attachmentList = new HashMap<>();
        attachmentList.put("MleapDataType", this);
        button.setTag(attachmentList);
        // Captured before the reference may be cleared, so the built button is still returned.
        FCButton view = this.button;
        // For the "expand" request the reference is dropped once the view is built, so the
        // next getView builds a new one.
        if (!AppUtils.isBlank(requestId) && requestId.equalsIgnoreCase("expand")) {
            button = null;
        }
        return view;

    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void resetView() {

    }

    public void setBehaviour(String behaviour) {
        this.behaviour = behaviour;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public void setEmailData(String emailData) {
        this.emailData = emailData;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldvalue(String fieldvalue) {
        this.fieldvalue = fieldvalue;
    }

    public void setFlipBehaviour(String flipBehaviour) {
        this.flipBehaviour = flipBehaviour;
    }

    public void setFlipLabel(String flipLabel) {
        this.flipLabel = flipLabel;
    }

    public void setId(String id) {
        this.elementId = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setListtoenable(String listToEnable) {
        this.listToEnable = listToEnable;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    public void setOpenRequest(String openRequest) {
        this.openRequest = openRequest;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Expects "requestId,targetId". For example, "r1,panel" sets both fields and then clicks the
     * button, so the listener sends a request rendered into the "panel" view. getView must have
     * built the button first. A value with no comma throws at index 1 after requestId has already
     * been replaced.
     */
    @Override
    public void setValueIndexFromPostProcessor(String value) {
        if (!AppUtils.isBlank(value)) {
            String postA = value.split(",")[0];
            requestId = postA;
            String postB = value.split(",")[1];
            targetId = postB;
            button.performClick();
        }
    }

    /**
     * For type "lb" only, collapses the panel by resetting expanded and hiding expandableLayout.
     * This needs getView to have built the panel. Other types ignore the node.
     */
    @Override
    public void setValues(Node nodeValue) {
        if (type.equals("lb")) {
            expanded = false;
            expandableLayout.setVisibility(View.GONE);
        }
    }
}
