/*
 * Builds a layout element from an XML node whose "t" attribute picks the view. For "C", "RC" and
 * "RS" it loads a class named by the configuration key "PARAM.WIDGET.NAME." plus "wid", creates it
 * reflectively, initialises it and returns its view. For "R" it returns an FCRelativeLayout that,
 * when "r" is set, shows a progress bar and starts a named RequestThread to fill it in the
 * background. createObject must run first: it stores context, activity, sizes, style sheet and
 * node, and sets cssAttributes from the style named by "g" and the offset attributes. A blank or
 * other type gives a null view.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.widgets.Widget;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

public class WidgetButtonType extends MleapDataTypeAbstract {

    // extra data
    private Context context = null;
    private BaseActivity activity = null;
    private StyleSheet dataSource = null;

    // xml attributes
    private String id = "";
    /**
     * String fields default to "" so isBlank checks treat a missing attribute the same as an empty
     * one.
     */
    private String type = "";
    /**
     * Name given to the background RequestThread for type "R"; empty means the layout gets no
     * request and no progress bar.
     */
    private String region = "";
    private String componentId = "";
    private String cssName = "";
    /**
     * Suffix of the configuration key holding the widget class name; for example, wid "7" reads
     * "PARAM.WIDGET.NAME.7".
     */
    private String widgetId = "";

    // position and size
    private CssAttributes cssAttributes = null;

    // layout dimensions
    private int[] layoutSize;

    private Node node;
    private FCRelativeLayout layout = null;

    @Override
    public void disableView() {

    }

    @Override
    public void enableView() {

    }

    public CssAttributes getCSSAttributes() {
        return cssAttributes;
    }

    /**
     * The three widget branches do the same work for different type letters. If the class lookup,
     * instantiation, cast or widget setup throws, the error is logged and the method falls through
     * to return null.
     */
    @Override
    public View getView() {
        View returnView = null;
        // custom widget display
        if (!AppUtils.isBlank(type) && type.equals("C")) {
            try {
                // dynamically load the widget class
                Class<?> widgetClass = Class.forName(AppUtils.getParam("PARAM.WIDGET.NAME." + widgetId, context));
                // newInstance needs an accessible no-argument constructor, and a class not
                // implementing Widget fails the cast with ClassCastException, which the catch
                // below logs.
                Widget widgetInstance = (Widget) widgetClass.newInstance();
                // Initialize the class
                widgetInstance.createObject(activity, context, cssAttributes, componentId, node, layoutSize, dataSource);
                // call get view to get view returned by that class
                View widgetView = widgetInstance.getView();
                if (!AppUtils.isBlank(id) && widgetView != null) {
                    AppUtils.assignViewId(widgetView, activity, id);
                }
                return widgetView;

            } catch (Exception e) {
                Logger.log(Log.getStackTraceString(e));
            }
        } else if (!AppUtils.isBlank(type) && type.equals("RC")) {
            try {
                // dynamically load the widget class
                Class<?> widgetClass = Class.forName(AppUtils.getParam("PARAM.WIDGET.NAME." + widgetId, context));
                Widget widgetInstance = (Widget) widgetClass.newInstance();
                // Initialize the class
                widgetInstance.createObject(activity, context, cssAttributes, componentId, node, layoutSize, dataSource);
                // call get view to get view returned by that class
                View widgetView = widgetInstance.getView();
                if (!AppUtils.isBlank(id) && widgetView != null) {
                    AppUtils.assignViewId(widgetView, activity, id);
                }
                return widgetView;

            } catch (Exception e) {
                Logger.log(Log.getStackTraceString(e));
            }
        } else if (!AppUtils.isBlank(type) && type.equals("RS")) {
            try {
                // dynamically load the widget class
                Class<?> widgetClass = Class.forName(AppUtils.getParam("PARAM.WIDGET.NAME." + widgetId, context));
                Widget widgetInstance = (Widget) widgetClass.newInstance();
                // Initialize the class
                widgetInstance.createObject(activity, context, cssAttributes, componentId, node, layoutSize, dataSource);
                // call get view to get view returned by that class
                View widgetView = widgetInstance.getView();
                if (!AppUtils.isBlank(id) && widgetView != null) {
                    AppUtils.assignViewId(widgetView, activity, id);
                }
                return widgetView;

            } catch (Exception e) {
                Logger.log(Log.getStackTraceString(e));
            }
        } else if (!AppUtils.isBlank(type) && type.equals("R")) {

            // A new layout is made on each call, replacing the layout field.
            layout = new FCRelativeLayout(context, cssAttributes);

            if (!AppUtils.isBlank(region)) {

                // add progress bar initially
                ProgressBar pb = new ProgressBar(context);
                pb.setIndeterminate(true);
                pb.setId(1);
                layout.addView(pb);

                // Perform the request on background
                RenderHandler rhandler = new RenderHandler(context, layoutSize, layout, dataSource, activity);
                RequestThread rt = new RequestThread(context, rhandler, activity, null, new ResponseHandler(context, activity, rhandler, null));
                rt.setName(region);
                rt.start();

            }

            if (!AppUtils.isBlank(id) && layout != null) {
                AppUtils.assignViewId(layout, activity, id);
            }
            returnView = layout;
        }

        return returnView;
    }

    @Override
    public void resetView() {

    }

    /**
     * No exception is caught here, so a failure reading attributes or the style reaches the
     * caller.
     */
    @Override
    public WidgetButtonType createObject(ViewGroup parent, Node node, int[] layoutSize, StyleSheet ds, BaseActivity activity) {
        context = parent.getContext();
        this.activity = activity;
        this.layoutSize = layoutSize;
        this.dataSource = ds;
        this.node = node;

        NamedNodeMap attrs = node.getAttributes();

        // set id
        if (attrs.getNamedItem("id") != null) {
            id = attrs.getNamedItem("id").getNodeValue();
        }

        // image to display
        String displayImage = null;
        if (attrs.getNamedItem("bgi") != null) {
            displayImage = attrs.getNamedItem("bgi").getNodeValue();
        }

        // label to be displayed
        String displayLabel = null;
        if (attrs.getNamedItem("l") != null) {
            displayLabel = attrs.getNamedItem("l").getNodeValue();
        }

        // widget type (C, RC, RS or R)
        if (attrs.getNamedItem("t") != null) {
            type = attrs.getNamedItem("t").getNodeValue();
        }

        // name of the background request for the R type
        if (attrs.getNamedItem("r") != null) {
            region = attrs.getNamedItem("r").getNodeValue();
        }

        // component id passed to the widget
        if (attrs.getNamedItem("cid") != null) {
            componentId = attrs.getNamedItem("cid").getNodeValue();
        }

        // which style to apply ?
        if (attrs.getNamedItem("g") != null) {
            cssName = attrs.getNamedItem("g").getNodeValue();
        }

        if (attrs.getNamedItem("wid") != null) {
            widgetId = attrs.getNamedItem("wid").getNodeValue();
        }

        // The style is looked up by name, "" when "g" is absent, and the offset attributes then
        // override its margins and size. In right-to-left layouts only "dRX" sets the left margin
        // and "dX" is ignored.
        this.cssAttributes = dataSource.getCssAttributes(cssName);

        /*
         if right to left
        */
        if (AppUtils.isRightToLeft(context)) {

            if (attrs.getNamedItem("dRX") != null) {
                cssAttributes.marginLeft = cssAttributes.parseHorizontal(attrs.getNamedItem("dRX").getNodeValue());
            }
        } else {
            if (attrs.getNamedItem("dX") != null) {
                cssAttributes.marginLeft = cssAttributes.parseHorizontal(attrs.getNamedItem("dX").getNodeValue());
            }
        }

        if (attrs.getNamedItem("dY") != null) {
            cssAttributes.marginTop = cssAttributes.parseVertical(attrs.getNamedItem("dY").getNodeValue());
        }
        // Width and height are overridden only for non-blank values, while "dY" is passed on
        // whenever present.
        if (attrs.getNamedItem("dW") != null && !AppUtils.isBlank(attrs.getNamedItem("dW").getNodeValue())) {
            cssAttributes.width = cssAttributes.parseHorizontal(attrs.getNamedItem("dW").getNodeValue());
        }
        if (attrs.getNamedItem("dH") != null && !AppUtils.isBlank(attrs.getNamedItem("dH").getNodeValue())) {
            cssAttributes.height = cssAttributes.parseVertical(attrs.getNamedItem("dH").getNodeValue());
        }

        return this;

    }

    @Override
    public void setValues(Node nodeCurrent) {

    }
}
