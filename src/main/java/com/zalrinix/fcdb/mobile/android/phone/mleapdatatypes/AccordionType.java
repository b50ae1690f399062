/*
 * Builds an accordion toggle button from an XML node and slides a linked layout in or out when it
 * is tapped. createObject copies the node's attributes into fields, resolves the style and tags
 * the parent container. getView then creates the FCButton once, picks its background by type,
 * enables it by step number and keeps size and state in the tagMap that is also the button's tag.
 * On the first tap the listener finds the layout named by tableId, derives expand and shrink
 * animations from its position and caches them in that map. It then plays one and, when a request
 * id is set, may start a request that renders into the target layout.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;

import app.lookup.ResourceLoader;

import app.ui.AppUtils;

import app.ui.listeners.AnimationEndListener;

public class AccordionType extends MleapDataTypeAbstract {

    private String value;
    private String label;
    private String type;
    private String length;
    private String fieldName;
    private String elementId;
    /**
     * Step at which the button becomes usable; 0 when the bt attribute is not an integer.
     */
    private int stepNumber;
    private String css;
    /**
     * Position indexes passed through unchanged to the RenderHandler built on a tap.
     */
    private int[] indexes;
    private StyleSheet styleResolver;
    private ViewGroup parentView;
    private Context context;
    private FCButton button;
    private String requestId;
    private String tableId;
    /**
     * Layout looked up by tableId on the first tap and animated from then on; null until that tap.
     */
    private FCRelativeLayout accordionLayout;
    private String targetId;
    private String actionId;
    private BaseActivity activity;
    private String behaviour;
    /**
     * Per-button state map that getView fills and installs as the button's tag, so getView and the
     * click listener read and write the same object. Its size shows whether the animations have
     * been cached yet.
     */
    private HashMap tagMap;
    /**
     * Taken from activity.getProperties() when the button is first made; a tap adds the request id
     * to it and hands it back through activity.setTable.
     */
    private Hashtable params;

    public AccordionType() {
        accordionLayout = null;
        fieldName = null;
        tagMap = new HashMap();
        button = null;
        targetId = null;
        actionId = null;
        activity = null;
        params = null;
        behaviour = null;
        AppConfig.getInstance();
    }

    @Override
    public AccordionType createObject(final ViewGroup container, final Node node, final int[] indexes, final StyleSheet styleResolver, BaseActivity activity) {
        // Any exception while reading the node is logged and the object is still returned, holding
        // whatever fields were set before the failure.
        try {

            this.parentView = container;
            this.context = container.getContext();
            this.indexes = indexes;
            this.styleResolver = styleResolver;
            this.activity = activity;

            final NamedNodeMap attributes = node.getAttributes();

            if (attributes.getNamedItem("g") != null) {
                setCss(attributes.getNamedItem("g")
                        .getNodeValue());
            }

            if (attributes.getNamedItem("b") != null) {
                setBehaviour(attributes.getNamedItem("b").getNodeValue());
            }

            if (attributes.getNamedItem("n") != null) {
                setFieldName(attributes.getNamedItem("n").getNodeValue());
            }
            if (attributes.getNamedItem("t") != null) {
                setType(attributes.getNamedItem("t").getNodeValue());
            }
            if (attributes.getNamedItem("v") != null) {
                setValue(attributes.getNamedItem("v").getNodeValue());
            }
            if (attributes.getNamedItem("s") != null) {
                setLength(attributes.getNamedItem("s").getNodeValue());
            }
            if (attributes.getNamedItem("l") != null) {
                setLabel(attributes.getNamedItem("l").getNodeValue());
            }

            if (attributes.getNamedItem("r") != null) {
                setRequestId(attributes.getNamedItem("r").getNodeValue());
            }
            if (attributes.getNamedItem("tid") != null) {
                setTableId(attributes.getNamedItem("tid").getNodeValue());
            }
            if (attributes.getNamedItem("pi") != null && !AppUtils.isBlank(attributes.getNamedItem("pi").getNodeValue())) {
                final String pageInfo = attributes.getNamedItem("pi").getNodeValue();
                pageInfo.split("~");
            }

            if (attributes.getNamedItem("id") != null) {
                setId(attributes.getNamedItem("id").getNodeValue());
            }

            // Non-blank text content replaces the css taken from g, so this has to run before
            // getStyle below reads css.
            if (node.getTextContent() != null && !AppUtils.isBlank(node.getTextContent())) {
                setCss(node.getTextContent());
            }
            if (attributes.getNamedItem("bt") != null) {
                try {
                    // A bt that is not an integer, such as "x", falls back to step 0, which
                    // getView treats as enabled.
                    setStepNumber(Integer.parseInt(attributes.getNamedItem("bt").getNodeValue()));
                } catch (Exception ex) {
                    setStepNumber(0);
                }

            }
            // dimensions and the attribute layout come from the final css value and the context's
            // right-to-left setting.
            dimensions = styleResolver.getStyle(css);
            applyAttributes(attributes, AppUtils.isRightToLeft(context));

            if (attributes.getNamedItem("tgtid") != null && !AppUtils.isBlank(attributes.getNamedItem("tgtid").getNodeValue())) {
                targetId = attributes.getNamedItem("tgtid").getNodeValue();
            }

            if (attributes.getNamedItem("actid") != null && !AppUtils.isBlank(attributes.getNamedItem("actid").getNodeValue())) {
                actionId = attributes.getNamedItem("actid").getNodeValue();
            }


            // This local map shadows the tagMap field: it carries the parsed values and becomes
            // the tag of the parent container, not of the button.
            if (node.getTextContent() != null) {
                final HashMap tagMap = new HashMap();

                tagMap.put("behaviour", behaviour);
                tagMap.put("value", value);
                tagMap.put("fieldName", fieldName);
                tagMap.put("text", label);
                tagMap.put("requestId", requestId);
                tagMap.put("tgtid", targetId);
                tagMap.put("actid", actionId);

                parentView.setTag(tagMap);

            }

        } catch (final Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
        return this;
    }

    @Override
    public void disableView() {
        // button is only created in getView, so this method and enableView need getView to have
        // run first.
        button.setClickable(false);
        button.setFocusable(false);
    }

    @Override
    public void enableView() {
        button.setClickable(true);
        button.setFocusable(true);
    }

    public String getBehaviour() {
        return behaviour;
    }

    public String getCss() {
        return css;
    }

    public CssAttributes getCssAttributes() {
        return dimensions;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getId() {
        return elementId;
    }

    public String getLabel() {
        return label;
    }

    public String getLength() {
        return length;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public String getTableId() {
        return tableId;
    }

    @Override
    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public View getView() {
        // Type e yields no view at all; L, T, R and B choose the background, and only T and B show
        // the label.
        if (type.equals("e")) {
            return null;
        }

        final ResourceLoader resLoader = new ResourceLoader(context);
        View.OnClickListener listener = null;

        // The button and its listener are built once; later calls reuse the button but still
        // refresh its enabled state and the tag entries below.
        if (button == null) {
            button = new FCButton(context, this);

            params = activity.getProperties();

            if ("L".equalsIgnoreCase(type)) {
                button.setBackgroundDrawable(new BitmapDrawable(resLoader.loadBitmap("expandbar_left", context)));
            } else if ("T".equalsIgnoreCase(type)) {
                button.setBackgroundDrawable(new BitmapDrawable(resLoader.loadBitmap("accord_btm", context)));
                button.setText(label);
                // left aligned, vertically centred
                button.setGravity(19);
            } else if ("R".equalsIgnoreCase(type)) {
                button.setBackgroundDrawable(new BitmapDrawable(resLoader.loadBitmap("expandbar_right", context)));
            } else if ("B".equalsIgnoreCase(type)) {
                button.setBackgroundDrawable(new BitmapDrawable(resLoader.loadBitmap("accord_top", context)));
                button.setText(label);
                // left aligned, vertically centred
                button.setGravity(19);
            }

            listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clickability and the listener are cleared first, so further taps do not
                    // reach this handler while it runs.
                    button.setClickable(false);
                    button.setOnClickListener(null);
                    TranslateAnimation expandAnim = null;
                    TranslateAnimation shrinkAnim = null;
                    int ofx;
                    int ofy;

                    Hashtable idMap = activity.getTable();

                    // getView leaves six entries in the map; the first tap adds expandAnim,
                    // shrinkAnim and MleapDataType, making nine, so positions and animations are
                    // worked out once and any later run reuses the cached ones.
                    if (tagMap.size() == 6) {
                        RelativeLayout mainLayout = (RelativeLayout) activity.getContentLayout();
                        // tableId is mapped through the activity's table to a view id inside the
                        // content layout.
                        accordionLayout = (FCRelativeLayout) (activity.getContentLayout()).findViewById((Integer) idMap.get(tableId));
                        HashMap tagsMap = (HashMap) accordionLayout.getTag();
                        tagsMap.put("Accordian", button);
                        // ofx and ofy are the accordion's current offsets, length and breadth its
                        // size from its tag, leftX and leftY the content layout's size, and aLeftX
                        // and aLeftY the button's size from its tag.
                        ofx = accordionLayout.getLeft();
                        ofy = accordionLayout.getTop();
                        accordionLayout.getCssAttributes();
                        HashMap objectTags = (HashMap) accordionLayout.getTag();
                        int length = (Integer) objectTags.get("Width");
                        int breadth = (Integer) objectTags.get("Height");

                        int leftX = mainLayout.getWidth();
                        int leftY = mainLayout.getHeight();
                        HashMap aTagsMap = (HashMap) button.getTag();
                        int aLeftX = (Integer) aTagsMap.get("Width");
                        int aLeftY = (Integer) aTagsMap.get("Height");
                        // position the layout takes once expanded
                        int expandX;
                        int expandY;
                        // Shift Left
                        if (ofx < 0) {
                            expandAnim = new TranslateAnimation(aLeftX, -ofx - (aLeftX / 4), 0, 0);
                            expandX = -(aLeftX / 4);
                            expandY = ofy;
                            shrinkAnim = new TranslateAnimation(-(aLeftX / 4), ofx + (aLeftX / 4), 0, 0);
                            expandAnim.setDuration(750);
                            shrinkAnim.setDuration(750);

                        }
                        //Shift up
                        else if (ofy < 0) {

                            // Expanding ends with the top at 0; shrinking targets the original
                            // ofy.
                            expandAnim = new TranslateAnimation(0, 0, breadth, -ofy);
                            expandY = 0;
                            expandX = ofx;
                            shrinkAnim = new TranslateAnimation(0, 0, expandY, ofy);
                            expandAnim.setDuration(750);
                            shrinkAnim.setDuration(750);
                        }
                        //Shift right
                        else if (ofx + length > leftX) { // shift right

                            // Example: ofx 200, width 300 and content width 400 give 200 + 300 >
                            // 400, so expanding slides by -220 and ends at x 80 + 200 - 300 = -20;
                            // both animations here last only 10 ms.
                            expandAnim = new TranslateAnimation(0, -(length - aLeftX), 0, 0);
                            expandAnim.setInterpolator(new AccelerateInterpolator());
                            expandAnim.setZAdjustment(Animation.ZORDER_TOP);

                            shrinkAnim = new TranslateAnimation(0, length - aLeftX, 0, 0);
                            expandAnim.setDuration(10);
                            shrinkAnim.setDuration(10);
                            expandY = ofy;
                            expandX = aLeftX + ofx - length;
                        } //Shift down
                        else if (ofy + breadth > leftY) {

                            // Both slide distances here come to zero; the end position leftY -
                            // breadth reaches the layout only through the end listener.
                            expandAnim = new TranslateAnimation(0, 0, 0, -(breadth - breadth));
                            expandAnim.setZAdjustment(Animation.ZORDER_TOP);

                            expandY = leftY - breadth;
                            shrinkAnim = new TranslateAnimation(0, 0, 0, breadth - breadth);

                            expandAnim.setDuration(10);
                            shrinkAnim.setDuration(10);
                            expandX = ofx;
                        } else {
                            // A layout already within the content bounds gets zero-length
                            // animations, and ofy is reset so the shrink end position is y 0.
                            expandAnim = new TranslateAnimation(0, 0, 0, 0);
                            shrinkAnim = new TranslateAnimation(0, 0, 0, 0);
                            expandY = 0;
                            ofy = 0;
                            expandX = 0;
                        }
                        // Each end listener gets the layout and the position it should hold after
                        // that animation; setFillAfter keeps the final transform applied once the
                        // animation finishes.
                        expandAnim.setAnimationListener(new AnimationEndListener(accordionLayout, expandX, expandY));
                        shrinkAnim.setAnimationListener(new AnimationEndListener(accordionLayout, ofx, ofy));
                        expandAnim.setFillAfter(true);
                        shrinkAnim.setFillAfter(true);

                        // Reassigned to the button's own tag, which getView set to this same map.
                        tagMap = (HashMap) button.getTag();

                        tagMap.put("expandAnim", expandAnim);
                        tagMap.put("shrinkAnim", shrinkAnim);
                        tagMap.put("MleapDataType", this);

                        button.setTag(tagMap);
                    }

                    // isExpanded, put as false by getView, chooses the animation and is flipped
                    // after it starts, so the next run plays the other one.
                    if (!(Boolean) ((HashMap) button.getTag()).get("isExpanded")) {

                        accordionLayout.startAnimation((TranslateAnimation) ((HashMap) button.getTag()).get("expandAnim"));
                        tagMap.put("isExpanded", true);
                    } else {
                        accordionLayout.startAnimation((TranslateAnimation) ((HashMap) button.getTag()).get("shrinkAnim"));
                        tagMap.put("isExpanded", false);
                    }

                    // Without a request id the tap only animates; with one, the id is stored under
                    // the configured request-id parameter name and the properties are written back
                    // to the activity.
                    if (requestId == null) {
                        return;
                    }
                    params.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context), requestId);
                    activity.setTable(params);

                    // Content is fetched only when the tap has just expanded the accordion, into
                    // the layout tagged with targetId; if no such layout is found, no request is
                    // made.
                    if ((!AppUtils.isBlank(targetId)) && (Boolean) ((HashMap) button.getTag()).get("isExpanded")) {

                        final FCRelativeLayout layout = (FCRelativeLayout) AppUtils.findViewByTag(targetId, activity);

                        if (null != layout) {
                            // The same RenderHandler, bound to the found layout, is given to both
                            // the request thread and its ResponseHandler.
                            final RenderHandler handler = new RenderHandler(context, indexes, layout, styleResolver, activity, false, false);
                            final RequestThread requestThread = new RequestThread(context, handler, activity, null, new ResponseHandler(context, activity, handler, null));
                            requestThread.start();
                        }
                    }

                }

            };

            button.setOnClickListener(listener);
        }

        if (!AppUtils.isBlank(elementId)) {
            AppUtils.assignViewId(button, activity, elementId);
        }

        // Step 0 enables the button; a non-zero activity count then decides instead. Example:
        // count 3 enables steps 0 to 2 and disables step 3, while with count 0 a step of 5 leaves
        // the button as it was.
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


        // These entries are rewritten on every call, so putting isExpanded back to false also
        // resets the toggle; the click handler reads Width and Height from here as the button's
        // size.
        tagMap.put("context", context);
        tagMap.put("type", type);
        tagMap.put("Height", height);
        tagMap.put("Width", width);

        tagMap.put("isExpanded", false);
        tagMap.put("Listener", listener);
        button.setTag(tagMap);

        return button;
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

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setId(String elementId) {
        this.elementId = elementId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setValues(Node node) {

    }
}
