/*
 * Draws a step-progress indicator: a horizontal bar with one numbered label per step, highlighted
 * up to the enabled stage. createObject reads the step counts and position attributes from the XML
 * node. It builds statusMap, marking steps 1 to enabledStage as enabled and the rest as not, tags
 * the parent view with it, and registers the object through activity.setBtType. getView depends on
 * totalSteps, enabledStage and layoutParamsHelper from createObject. It spreads the labels evenly
 * across the width, sets the bar's progress to reach the enabled stage and reports completedSteps
 * + 1 to the activity.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import app.lookup.ResourceLoader;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;
import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;

public class BTType extends MleapDataTypeAbstract {
    /**
     * Step label views in creation order; getView appends to it and reads index 0 as the first
     * label.
     */
    private ArrayList listOfObjects;
    private StyleSheet styles;
    private Context context;
    private HashMap statusMap;
    private String css;
    private int enabledStage;
    private int completedSteps;
    private int totalSteps;
    private ViewGroup parentView;
    private String id;
    /**
     * The bar built by the latest getView.
     */
    private ProgressBar seekBar;
    /**
     * Style named by g, with its margins and size overridden by dX or dRX, dY, dW and dH.
     */
    private CssAttributes layoutParamsHelper = null;
    private BaseActivity activity = null;

    public BTType() {
        this.listOfObjects = new ArrayList();
        this.layoutParamsHelper = null;
        this.activity = null;
    }

    @Override
    public Object createObject(final ViewGroup parentView, final Node node, final int[] array, final StyleSheet styles, final BaseActivity activity) {
        try {
            this.parentView = parentView;
            this.context = parentView.getContext();
            this.activity = activity;
            this.styles = styles;
            final NamedNodeMap attributes = node.getAttributes();
            if (attributes.getNamedItem("g") != null) {
                this.setCss(attributes.getNamedItem("g").getNodeValue());
            }
            if (attributes.getNamedItem("e") != null) {
                // A non-numeric e falls back to stage 0. c and ts have no fallback, so a bad value
                // throws to the outer catch and skips everything after it.
                try {
                    this.setEnabledStage(Integer.parseInt(attributes.getNamedItem("e").getNodeValue()));
                } catch (final Exception ex) {
                    this.setEnabledStage(0);
                }
            }
            if(attributes.getNamedItem("c") != null) {
            	this.setCompletedSteps(Integer.parseInt(attributes.getNamedItem("c").getNodeValue()));
            }
            if (attributes.getNamedItem("ts") != null) {
                this.setTotalSteps(Integer.parseInt(attributes.getNamedItem("ts").getNodeValue()));
            }
            if (attributes.getNamedItem("id") != null) {
                this.setId(attributes.getNamedItem("id").getNodeValue());
            }
            layoutParamsHelper = this.styles.getStyle(css);
            // Right-to-left layouts take the left margin from dRX, others from dX.
            if (AppUtils.isRightToLeft(context)) {
                if (attributes.getNamedItem("dRX") != null) {
                    layoutParamsHelper.marginLeft = layoutParamsHelper.parseWidthDimension(attributes.getNamedItem("dRX").getNodeValue());
                }
            } else {
                if (attributes.getNamedItem("dX") != null) {
                    layoutParamsHelper.marginLeft = layoutParamsHelper.parseWidthDimension(attributes.getNamedItem("dX").getNodeValue());
                }
            }
            if (attributes.getNamedItem("dY") != null) {
                layoutParamsHelper.marginTop = layoutParamsHelper.parseDimension(attributes.getNamedItem("dY").getNodeValue());
            }
            if (attributes.getNamedItem("dW") != null) {
                layoutParamsHelper.width = layoutParamsHelper.parseWidthDimension(attributes.getNamedItem("dW").getNodeValue());
            }
            if (attributes.getNamedItem("dH") != null) {
                layoutParamsHelper.height = layoutParamsHelper.parseDimension(attributes.getNamedItem("dH").getNodeValue());
            }
            // With enabledStage 2 and totalSteps 4 the map is {1=true, 2=true, 3=false, 4=false},
            // using 1-based step keys.
            final HashMap statusMap = new HashMap<Object, Object>();
            for (int i = 0; i < this.enabledStage; ++i) {
                statusMap.put(i + 1, true);
            }
            for (int j = this.enabledStage + 1; j <= this.totalSteps; ++j) {
                statusMap.put(j, false);
            }
            this.setStatusMap(statusMap);
            this.parentView.setTag(statusMap);
        } catch (Exception e) {
            Logger.logError(Log.getStackTraceString(e));
        }

        // This sits outside the try, so the object is registered with the activity even if parsing
        // failed.
        this.activity.setBtType(this);
        return this;

    }

    @Override
    public void disableView() {

    }

    @Override
    public void enableView() {

    }

    public int getCompletedSteps() {
        return completedSteps;
    }

    public String getCss() {
        return css;
    }

    public int getEnabledStage() {
        return enabledStage;
    }

    public String getId() {
        return id;
    }

    public ArrayList getListOfObjects() {
        return listOfObjects;
    }

    public ProgressBar getSeekBar() {
        return seekBar;
    }

    public HashMap getStatusMap() {
        return statusMap;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    @Override
    public View getView() {

        FCRelativeLayout contentView = new FCRelativeLayout(context, layoutParamsHelper);
        contentView.setClickable(false);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        // A horizontal bar with max 100, 10 px tall, centred, as wide as the style width, over a
        // white rounded background.
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 }, null, null));
        shapeDrawable.getPaint().setColor(Color.parseColor("#ffffff"));
        bar.setBackgroundDrawable(shapeDrawable);
        bar.setMinimumWidth(layoutParamsHelper.width);
        bar.setMax(100);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(layoutParamsHelper.width, 10);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.setLayoutParams(relativeParams);
        ShapeDrawable drawableProgress = new ShapeDrawable(new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 }, null, null));
        drawableProgress.getPaint().setColor(Color.parseColor("#0d68f0"));
        // Clipping from the left makes the blue fill grow rightward in proportion to the progress
        // level.
        ClipDrawable d = new ClipDrawable(drawableProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        bar.setProgressDrawable(d);
        activity.setCount(completedSteps + 1);
        contentView.addView(bar);

        // Each step gets an equal slot, using integer division. With width 400 and 4 steps the
        // slot is 100, the first label's marginLeft is 50, and label i sits at 100 * i + 50,
        // centred in its slot.
        int backgroundTextwidth = (layoutParamsHelper.width / totalSteps);
        int progress = (int) (100 / totalSteps);
        ResourceLoader resourceLoader = new ResourceLoader(context);
        FCTextView textView;
        FCTextView labelBackground;
        int positionX = 0;
        for (int index = 0; index < totalSteps; index++) {
        	// Labels with a 0-based index below enabledStage get the highlighted background and
        	// the rest the not-highlighted one. Each label shows its 1-based step number.
        	if (index < enabledStage) {
                CssAttributes sec = styles.getStyle("LabelTextBareTail");
                if (index == 0) {
                    positionX = ((backgroundTextwidth * index) + backgroundTextwidth) / 2;
                    sec.marginLeft = positionX;
                } else {
                	sec.marginLeft = (backgroundTextwidth * index)+positionX;
                }

                if (enabledStage == 0) {
                    textView = new FCTextView(context, sec);
                    labelBackground = textView;
                    Drawable barBackground = new BitmapDrawable(resourceLoader.loadBitmap("nothighlighted", context));
                    labelBackground.setBackgroundDrawable(barBackground);
                    textView.setText((index + 1) + "");
                    textView.setPadding(5, 0, 5, 10);
                    textView.setGravity(Gravity.CENTER);
                    contentView.addView(textView);
                    listOfObjects.add(textView);
                } else {
                    textView = new FCTextView(context, sec);
                    labelBackground = textView;
                    Drawable barBackground = new BitmapDrawable(resourceLoader.loadBitmap("highlighted", context));
                    labelBackground.setBackgroundDrawable(barBackground);
                    textView.setText((index + 1) + "");
                    textView.setPadding(5, 0, 5, 10);
                    textView.setGravity(Gravity.CENTER);
                    contentView.addView(textView);
                    listOfObjects.add(textView);
                }
            } else {
                CssAttributes sec = styles.getStyle("LabelTextBareTail");
                if (index == 0) {
                    positionX = ((backgroundTextwidth * index) + backgroundTextwidth) / 2;
                    sec.marginLeft = positionX;
                } else {
                	sec.marginLeft = (backgroundTextwidth * index)+positionX;
                }
                textView = new FCTextView(context, sec);
                labelBackground = textView;
                Drawable barBackground = new BitmapDrawable(resourceLoader.loadBitmap("nothighlighted", context));
                labelBackground.setBackgroundDrawable(barBackground);
                textView.setGravity(Gravity.CENTER);
                textView.setText(index + 1 + "");
                textView.setPadding(5, 0, 5, 10);
                contentView.addView(textView);
                listOfObjects.add(textView);
            }
        }
        FCTextView textLeft = (FCTextView) listOfObjects.get(0);
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textLeft.getLayoutParams();
        // right edge of the first step label, as a percentage of the screen width
        int left = textParams.leftMargin + textLeft.getBackground().getIntrinsicWidth();
        int screenWidth = AppConfig.getInstance().screenSize[0];
        // With leftMargin 50, an image width of 30 and a screen width of 800, left is 80 and right
        // is 10. With 4 steps and enabledStage 3, progress is 10 + 25 * 2 = 60.
        int right = left * 100 / screenWidth;
        progress = right + ((100 / totalSteps) * (enabledStage - 1));
        bar.setProgress(progress);
        seekBar = bar;
        // A view id is assigned only when the node supplied a non-blank id.
        if (!AppUtils.isBlank(id)) {
            AppUtils.assignViewId(contentView, activity, id);
        }
        // The tag maps "MleapDataType" to this object, so code holding only the view can reach it.
        this.attachmentList = new HashMap();
        this.attachmentList.put("MleapDataType", this);
        contentView.setTag(this.attachmentList);
        return contentView;
    }

    @Override
    public void resetView() {

    }

    public void setCompletedSteps(int completedSteps) {
        this.completedSteps = completedSteps;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public void setEnabledStage(int enabledStage) {
        this.enabledStage = enabledStage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListOfObjects(ArrayList listOfObjects) {
        this.listOfObjects = listOfObjects;
    }

    public void setSeekBar(ProgressBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setStatusMap(HashMap statusMap) {
        this.statusMap = statusMap;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    @Override
    public void setValues(Node node) {

    }

}
