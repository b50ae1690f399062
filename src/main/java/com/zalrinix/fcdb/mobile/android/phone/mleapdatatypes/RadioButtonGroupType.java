/*
 * Builds a group of radio buttons from an XML node. createObject reads the group's attributes, and
 * getView later creates one RadioButton for each child node that AppUtils.createDataType can
 * build, wraps the group in a horizontal or vertical scroll container and registers it with the
 * activity. Each button carries a HashMap tag holding its value, text, behaviour and request keys.
 * The inner click listener writes the choice into the activity's properties, may start request
 * threads and loads the button's behaviour. getView must run before resetView, enableView,
 * disableView or the post-processor setters, because it is what creates radioGroup.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRadioGroup;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.lookup.ResourceLoader;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import app.restore.TypefaceLoader;
import app.ui.AppUtils;
import app.ui.PageHighlighter;

import app.state.AppConfig;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

public class RadioButtonGroupType extends MleapDataTypeAbstract {

    /**
     * Kept from createObject so getView can walk the child nodes later.
     */
    private Node xmlNode;
    private int[] screenSize;
    private Context context;
    private ViewGroup parentGroup;
    private StyleSheet formData;
    /**
     * Created lazily in getView; it stays null until then.
     */
    private FCRadioGroup radioGroup;

    private String fieldName;
    private String orientationType;
    private String contentDescription;
    private String css;
    /**
     * Button values in the same order as radioGroup's children, because a value is added in the
     * same loop pass that adds its widget. A value's position in this list is therefore also the
     * child index passed to getChildAt.
     */
    private ArrayList values = new ArrayList();
    private BaseActivity activity = null;
    /**
     * Set from activity.getProperties() in getView and replaced again inside onClick when a
     * requestId is present.
     */
    private Hashtable formValues = null;
    private String targetId = null;
    private String actionId = null;
    private AppConfig appState = AppConfig.getInstance();
    private int stepNumber;
    private String requestId;
    /**
     * Kept as a string child index and parsed wherever it is used. getView can also fill it from a
     * valueIndex match.
     */
    private String defaultIndex = null;
    private String id = null;
    /**
     * Only the first click after construction skips loading the button's behaviour; every later
     * click loads it.
     */
    private Boolean firstSelection = true;
    private String valueIndex = null;

    @Override
    public Object createObject(ViewGroup parentGroup, Node xmlNode, int[] screenSize, StyleSheet formData, BaseActivity activity) {
        try {
            this.parentGroup = parentGroup;
            this.context = parentGroup.getContext();
            this.screenSize = screenSize;
            this.activity = activity;
            this.xmlNode = xmlNode;
            this.formData = formData;

            // Attribute keys: g is the style key, n the field name, t the orientation, l the
            // content description, i the default index, vi the default value, id the view id and
            // bt the step number.
            NamedNodeMap attribs = xmlNode.getAttributes();

            if (attribs.getNamedItem("g") != null)
                setCss(attribs.getNamedItem("g").getNodeValue());

            if (attribs.getNamedItem("n") != null)
                setFieldName(attribs.getNamedItem("n").getNodeValue());

            if (attribs.getNamedItem("t") != null)
                setOrientationType(attribs.getNamedItem("t").getNodeValue());

            if (attribs.getNamedItem("l") != null)
                setContentDescription(attribs.getNamedItem("l").getNodeValue());

            if (attribs.getNamedItem("i") != null && !AppUtils.isBlank(attribs.getNamedItem("i").getNodeValue()))
                setDefaultIndex(attribs.getNamedItem("i").getNodeValue());

            if (attribs.getNamedItem("vi") != null && !AppUtils.isBlank(attribs.getNamedItem("vi").getNodeValue()))
                setValueIndex(attribs.getNamedItem("vi").getNodeValue());

            if (attribs.getNamedItem("id") != null)
                setId(attribs.getNamedItem("id").getNodeValue());

            // A bt value that is not a number sets step 0; if bt is missing, stepNumber keeps its
            // int default of 0.
            if (attribs.getNamedItem("bt") != null) {
                try {
                    setStepNumber(Integer.parseInt(attribs.getNamedItem("bt").getNodeValue()));
                } catch (Exception e) {
                    setStepNumber(0);
                }
            }
            // The style must be resolved before applyAttributes, and getView later reads
            // dimensions for the typeface and padding.
            dimensions = formData.getStyle(css);
            applyAttributes(attribs, AppUtils.isRightToLeft(context));
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }

        return this;
    }

    @Override
    public void setValues(Node n) {

    }

    @Override
    public void resetView() {
        // Clearing the stored field value first means the performClick below writes it again,
        // unless appState.autoClick suppresses the click.
        activity.getProperties().remove(fieldName);
        try {
            RadioGroup button = null;
            View myWidget = null;
            if (defaultIndex != null) {
                button = radioGroup;
                // The child ids are count + 999 as set in getView, so the id is looked up through
                // the child instead of being computed here.
                button.check(radioGroup.getChildAt(Integer.parseInt(defaultIndex)).getId());
                myWidget = radioGroup.getChildAt(Integer.parseInt(defaultIndex));
                if (myWidget != null) {
                    if (!appState.autoClick) {
                        myWidget.performClick();
                    }
                }
            } else {
                button = radioGroup;
                button.check(radioGroup.getChildAt(0).getId());
                myWidget = radioGroup.getChildAt(0);
                if (myWidget != null) {
                    if (!appState.autoClick) {
                        myWidget.performClick();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }

    }

    @Override
    public void disableView() {
        // Clickability is turned off on the group and on each button, because the buttons take the
        // clicks themselves.
        radioGroup.setClickable(false);
        radioGroup.setFocusable(false);
        for (int i = 0; i < radioGroup.getChildCount(); i++)
            radioGroup.getChildAt(i).setClickable(false);
    }

    @Override
    public void enableView() {
        radioGroup.setClickable(true);
        radioGroup.setFocusable(true);
        for (int i = 0; i < radioGroup.getChildCount(); i++)
            radioGroup.getChildAt(i).setClickable(true);
    }

    // ******* Getters and Setters
    public String getContentDescription() {
        return contentDescription;
    }

    public String getCss() {
        return css;
    }

    public String getDefaultIndex() {
        return defaultIndex;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getId() {
        return id;
    }

    public String getOrientationType() {
        return orientationType;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public String getValueIndex() {
        return valueIndex;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public void setDefaultIndex(String defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setIndexFromPostProcessor(String text) {
        // The text must be a valid child index; a non-numeric or out-of-range value throws, and
        // nothing here catches it.
        int indexToClick = Integer.parseInt(text);
        String indexCallback = AppUtils.removeEmptyHashes(
                (String) ((HashMap) this.radioGroup.getChildAt(indexToClick).getTag()).get("behaviour"));
        // The tag map is changed in place, so the cleaned behaviour stays on the button for later
        // clicks.
        HashMap temp = (HashMap) this.radioGroup.getChildAt(indexToClick).getTag();
        temp.put("behaviour", indexCallback);
        this.radioGroup.getChildAt(indexToClick).setTag(temp);
        // performClick runs RadioButtonGroupListener, which stores the value and may start
        // requests.
        this.radioGroup.getChildAt(indexToClick).performClick();
    }

    public void setOrientationType(String orientationType) {
        this.orientationType = orientationType;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    @Override
    public void setValueIndexFromPostProcessor(String text) {

        // The match ignores case, and the first match wins. If nothing matches, indexToClick stays
        // 0 and the first button is clicked.
        int indexToClick = 0;
        for (int i = 0; i < values.size(); i++) {
            String s = (String) values.get(i);
            if (text.equalsIgnoreCase(s)) {
                indexToClick = i;
                break;
            }
        }

        String indexCallback = (String) ((HashMap) this.radioGroup.getChildAt(indexToClick).getTag())
                .get("behaviour");
        indexCallback = AppUtils.removeEmptyHashes(indexCallback);
        HashMap temp = (HashMap) this.radioGroup.getChildAt(indexToClick).getTag();
        temp.put("behaviour", indexCallback);
        this.radioGroup.getChildAt(indexToClick).setTag(temp);
        this.radioGroup.getChildAt(indexToClick).performClick();

    }

    public void setValueIndex(String valueIndex) {
        this.valueIndex = valueIndex;
    }

    private FrameLayout scrollContainer;

    @Override
    public View getView() {

        HorizontalScrollView hs = null;
        ScrollView vs = null;
        // The ResourceLoader instance is created and not kept.
        new ResourceLoader(context);
        if (radioGroup == null) {
            radioGroup = new FCRadioGroup(context, this);
        }

        // A blank orientation is treated as "H"; any value other than H, V or FR leaves
        // scrollContainer unset, and the padding call below then fails.
        if (AppUtils.isBlank(orientationType)) {
            orientationType = "H";
            radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        }

        if (orientationType != null || !orientationType.equalsIgnoreCase("")) {
            if (orientationType.equalsIgnoreCase("H")) {
                radioGroup.setOrientation(LinearLayout.HORIZONTAL);
                hs = new HorizontalScrollView(context);
                scrollContainer = hs;
            } else if (orientationType.equalsIgnoreCase("V") || orientationType.equalsIgnoreCase("FR")) {
                radioGroup.setOrientation(LinearLayout.VERTICAL);
                vs = new ScrollView(context);
                scrollContainer = vs;
            }
        }

        // A placeholder padding; it is replaced by the style's padding before the container is
        // returned.
        scrollContainer.setPadding(10, 0, 10, 0);
        formValues = activity.getProperties();
        if (xmlNode.hasChildNodes()) {

            NodeList nodeList = xmlNode.getChildNodes();
            int len = nodeList.getLength();

            for (int count = 0; count < len; count++) {
                // len counts every child node, including ones skipped further down, so it also
                // divides the space in the size calculations below.
                Node child = nodeList.item(count);
                // The group's "cg" attribute becomes the text content of every child
                if (xmlNode.getAttributes().getNamedItem("cg") != null)
                    child.setTextContent(xmlNode.getAttributes().getNamedItem("cg")
                            .getNodeValue());
                MleapDataTypeAbstract abstractType = null;
                Object obj = null;

                try {
                    // Children whose type cannot be created or built are skipped without adding a
                    // value or a widget.
                    abstractType = AppUtils.createDataType(child.getNodeName(), context);
                    obj = abstractType.createObject(parentGroup, child, screenSize, formData, activity);
                } catch (Exception ex) {
                    continue;
                }

                // The button's data is read from the HashMap tag on parentGroup just after the
                // child's createObject runs; that same map object becomes the widget's tag.
                final HashMap temp = (HashMap) parentGroup.getTag();
                values.add(temp.get("value"));
                CssAttributes atts = null;
                if (obj.getClass().isInstance(new RadioType())) {
                    atts = ((RadioType) obj).getCssAttributes();
                } else {
                    atts = ((ButtonType) obj).getCssAttributes();
                }
                // Each button starts at the group's full width and height before the split for its
                // orientation.
                atts.width = width;
                atts.height = height;
                if (orientationType != null || !orientationType.equalsIgnoreCase("")) {
                    if (orientationType.equalsIgnoreCase("H")) {
                        // Horizontal groups split the width evenly, with a floor of
                        // scaleWidth("0.20"). For example, a width of 600 with 3 children gives
                        // 200 each, unless 200 is below that floor.
                        int foo = atts.width = width / len;
                        int min = atts.scaleWidth("0.20");
                        if (foo < min) {
                            atts.width = atts.scaleWidth("0.20");
                        }

                    }

                    if (orientationType.equalsIgnoreCase("V") || orientationType.equalsIgnoreCase("FR")) {

                        // Vertical and FR groups split the height by len instead, with a floor of
                        // parseDimensionRelative("0.06", true).
                        int foo = atts.height = height / len;
                        int disp_height = atts.parseDimensionRelative("0.06", true);
                        if (foo < disp_height) {
                            atts.height = atts.parseDimensionRelative("0.06", true);
                        }

                    }

                }
                RadioButton widget = new RadioButton(context);
                StateListDrawable stateListDrawable = new StateListDrawable();

                // Separate checked and unchecked images; the checked one is paired with window focus state.
                stateListDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_window_focused},
                        new BitmapDrawable(AppUtils.loadScaledBitmap(context, "radio_button_on", null,
                                null)));
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked},
                        new BitmapDrawable(AppUtils.loadScaledBitmap(context, "radio_button_off", null,
                                null)));
                widget.setButtonDrawable(stateListDrawable);

                // Text that contains K_ is treated as a localization key; if the lookup throws,
                // the raw text is shown.
                String str = (String) temp.get("text");
                if (!AppUtils.isBlank(str)) {

                    if (str.contains("K_"))
                        try {
                            widget.setText(AppUtils.getLocalizedString(str, context));
                        } catch (Exception e) {
                            widget.setText(str);
                        }

                    else
                        widget.setText(str);
                }
                widget.setPadding(10, 0, 0, 0);
                if (AppUtils.isRightToLeft(context))
                    widget.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                widget.setTypeface(TypefaceLoader.getTypeface(context, dimensions, null));

                widget.setTextColor(atts.textColor);
                widget.setTextSize(atts.fontSize);
                widget.setTag(temp);
                widget.setWidth(atts.width);
                widget.setHeight(atts.height);

                // Ids start at 999, so child 0 gets 999 and child 2 gets 1001. The offset is based
                // on count, which includes skipped nodes.
                widget.setId(count + 999);
                // Every button gets its own listener instance, and all of them share this object's
                // state.
                widget.setOnClickListener(new RadioButtonGroupListener());
                radioGroup.addView(widget);
            }
        }

        ArrayList suggestions = activity.getEntries();
        // With no default, the first button's behaviour (the last one when right-to-left) is
        // queued as a suggestion. The last index comes from the number of buttons added.
        if (defaultIndex == null && valueIndex == null) {
            // getChildAt(0) must exist here; a group with no buttons throws, and nothing in
            // getView catches it.
            String needsIndex = (String) ((HashMap) radioGroup.getChildAt(0).getTag())
                    .get("behaviour");
            if (AppUtils.isRightToLeft(context))
                needsIndex = (String) ((HashMap) radioGroup
                        .getChildAt(radioGroup.getChildCount() - 1).getTag())
                        .get("behaviour");

            // The behaviour string is cleaned before it is queued, and the queued string does not
            // change the button's tag.
            needsIndex = AppUtils.removeEmptyHashes(needsIndex);

            suggestions.add(needsIndex);
            activity.setSuggestions(suggestions);
        } else {
            // A value match turns into a positional defaultIndex. If valueIndex matches nothing
            // and no "i" was given, defaultIndex stays null and the first button is used below.
            if (valueIndex != null) {
                for (int i = 0; i < values.size(); i++) {
                    String s = (String) values.get(i);
                    if (valueIndex.equalsIgnoreCase(s)) {
                        defaultIndex = ((Integer) i).toString();
                        break;
                    }
                }
            }
            // FR groups that have a default queue no suggestion.
            if (!"FR".equalsIgnoreCase(this.orientationType)) {
                String needsIndex = (String) ((HashMap) radioGroup.getChildAt(defaultIndex == null ? 0 : Integer.parseInt(defaultIndex)).getTag())
                        .get("behaviour");
                needsIndex = AppUtils.removeEmptyHashes(needsIndex);

                suggestions.add(needsIndex);
                activity.setSuggestions(suggestions);
            }
        }

        // The group is registered in the activity's labels with its initial index. onClick looks
        // for this entry on the first click and removes it.
        HashMap labels = activity.getLabels();
        if (defaultIndex == null)
            labels.put(radioGroup, 0);
        else
            labels.put(radioGroup, Integer.parseInt(defaultIndex));
        activity.setMap(labels);
        if (!AppUtils.isBlank(id)) {

            AppUtils.assignViewId(scrollContainer, activity, id);
        }
        // Step 0 is always enabled. When the activity count is non-zero, a step below the count is
        // enabled and any other is disabled. For example, with a count of 3, step 2 is enabled and
        // step 3 is disabled.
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

        radioGroup.setPadding(0, 0, 0, 0);

        // Vertical groups fill the width and scroll vertically. Horizontal groups wrap their width
        // so the HorizontalScrollView can scroll across them.
        if (orientationType.equalsIgnoreCase("V") || orientationType.equalsIgnoreCase("FR")) {
            radioGroup.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        } else {
            radioGroup.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // width, height, positionX, positionY, offsetX and offsetY are inherited fields that
        // createObject's applyAttributes call is expected to fill.
        RelativeLayout.LayoutParams layoutParams = new FCRelativeLayoutParams(width, height);
        layoutParams.setMargins(positionX, positionY, offsetX, offsetY);
        scrollContainer.setLayoutParams(layoutParams);
        // The style's padding replaces the 10-pixel padding set earlier.
        scrollContainer.setPadding(dimensions.paddingLeft, dimensions.paddingTop, dimensions.paddingRight,
                dimensions.paddingBottom);
        scrollContainer.addView(radioGroup);
        scrollContainer.setBackgroundColor(Color.TRANSPARENT);
        // The tag lets code that only holds the returned view get back to this data type through
        // the MleapDataType key.
        attachmentList = new HashMap<String, Object>();
        attachmentList.put("MleapDataType", this);
        scrollContainer.setTag(attachmentList);

        return scrollContainer;
    }

    // *********** Inner Classes
    class RadioButtonGroupListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The field stores three entries: the value under fieldName, the child index under
            // fieldName_ix and the label under fieldName_txt.
            formValues.put(fieldName, (String) ((HashMap) v.getTag()).get("value"));
            formValues.put(fieldName + "_ix", radioGroup.indexOfChild(v));
            formValues.put(fieldName + "_txt", (String) ((HashMap) v.getTag()).get("text"));
            requestId = (String) ((HashMap) v.getTag()).get("requestId");
            activity.setTable(formValues);
            // The labels entry from getView is removed on the first click that finds it. At that
            // point the button's behaviour is cleaned in place, except for FR groups.
            if (activity.getLabels().get((FCRadioGroup) v.getParent()) != null) {
                activity.getLabels().remove((FCRadioGroup) v.getParent());
                if (!"FR".equalsIgnoreCase(RadioButtonGroupType.this.orientationType)) {
                    ((HashMap) v.getTag()).put("behaviour",
                            AppUtils.removeEmptyHashes((String) ((HashMap) v.getTag())
                                    .get("behaviour")));
                }
            }

            // A button with a requestId starts one request for each non-blank key: tgtid renders
            // into the view found by that tag, actid runs a request with that action id, and if
            // both are blank the response renders into parentGroup. If both keys are set, two
            // threads start.
            if (!AppUtils.isBlank(requestId)) {
                // The activity's properties are read again, so the request id goes into the
                // current table and not into a copy held from getView.
                formValues = activity.getProperties();
                formValues.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context), requestId);
                activity.setTable(formValues);
                if (!AppUtils.isBlank((String) ((HashMap) v.getTag()).get("tgtid"))) {
                    targetId = (String) ((HashMap) v.getTag()).get("tgtid");
                    AppConfig.getInstance().targetId = (String) ((HashMap) v.getTag())
                            .get("tgtid");
                    FCRelativeLayout targetView = (FCRelativeLayout) AppUtils.findViewByTag(targetId, activity);
                    // If no view is found for the target tag, no request starts and no dialog is
                    // shown, although targetId was already stored in AppConfig.
                    if (targetView != null) {
                        RenderHandler handler = new RenderHandler(context, screenSize, targetView,
                                formData, activity, false, false);
                        RequestThread thread = new RequestThread(context, handler, activity, null,
                                new ResponseHandler(context, activity, handler, null));
                        thread.start();
                        dialog = activity.getDialog();
                        dialog.show();
                    }
                }
                if (!AppUtils.isBlank((String) ((HashMap) v.getTag()).get("actid"))) {
                    actionId = (String) ((HashMap) v.getTag()).get("actid");
                    dialog = activity.getDialog();
                    dialog.show();
                    RequestThread request = new RequestThread(context, null, activity, actionId,
                            new ResponseHandler(context, activity, null, actionId));
                    request.start();
                }

                if (AppUtils.isBlank((String) ((HashMap) v.getTag()).get("tgtid"))
                        && AppUtils.isBlank((String) ((HashMap) v.getTag()).get("actid"))) {
                    dialog = activity.getDialog();
                    dialog.show();
                    RenderHandler renderHandler = new RenderHandler(context, screenSize, parentGroup, formData, activity);
                    RequestThread requestThread = new RequestThread(context, renderHandler, activity, null,
                            new ResponseHandler(context, activity, renderHandler, null));
                    requestThread.start();
                }
            }

            // behaviourEnabled decides only whether empty hashes are removed from the behaviour
            // string before it is loaded.
            if (!firstSelection && !AppUtils.isBlank((String) ((HashMap) v.getTag())
                    .get("behaviour"))) {
                try {
                    String behaviour = null;
                    Behaviour needsIndex = null;

                    if (appState.behaviourEnabled) {
                        needsIndex = new Behaviour(context, screenSize, formData, parentGroup);
                        behaviour = AppUtils.removeEmptyHashes((String) ((HashMap) v.getTag())
                                .get("behaviour"));
                        needsIndex.loadBehaviour(behaviour, activity);
                    } else {
                        needsIndex = new Behaviour(context, screenSize, formData, parentGroup);
                        behaviour = (String) ((HashMap) v.getTag()).get("behaviour");
                        needsIndex.loadBehaviour(behaviour, activity);
                    }
                } catch (Exception ex) {
                    Logger.log(Log.getStackTraceString(ex));
                }
            }
            // This is set after the behaviour check, so the check above reads the value from
            // before this click.
            firstSelection = false;

            try {

                // The page highlight advances on every click, including the first one; failures
                // are only logged.
                PageHighlighter ph = new PageHighlighter(activity, context);
                ph.advanceStep(stepNumber, fieldName);
            } catch (Exception ex) {
                Logger.log(Log.getStackTraceString(ex));
            }
        }
    }

}
