/*
 * Fills a layout kept in AppConfig.widgetLayouts under the node's "wid" value instead of creating
 * one. getView looks that layout up, renders the node's children into it through a RenderHandler,
 * assigns viewId when set, and tags it with this object under "MleapDataType". createObject stores
 * context, activity, node, style sheet, sizes and the widget id, and must run first.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;

import app.style.StyleSheet;

import app.restore.RenderHandler;
import app.ui.AppUtils;

import logging.Logger;

public class WidgetNotificationType extends MleapDataTypeAbstract {

    // extra data
    private AppConfig screen = AppConfig.getInstance();
    private Context context = null;
    private BaseActivity activity = null;
    private Node node = null;
    private StyleSheet dataSource = null;

    // xml attributes
    private String viewId = null;
    /**
     * Key into widgetLayouts; stays null when "wid" is missing or blank.
     */
    private String widgetId = null;

    // layout dimensions
    private int[] layoutSize;

    private FCRelativeLayout layout = null;

    private ViewGroup group;

    /**
     * Renders into the layout field, so getView must look the layout up before calling this.
     */
    private void populateChildren(ArrayList<Node> n) {
        // Create a response handler and process children
        RenderHandler responseHandler = new RenderHandler(context, layoutSize, layout, dataSource, activity, false);

        responseHandler.processNodes(n);
    }

    @Override
    public void disableView() {

    }

    @Override
    public void enableView() {

    }

    @Override
    public View getView() {
        View returnView = null;

        // The stored layout is shared through the AppConfig singleton. Every instance with the
        // same wid returns the same object, and each getView call renders the children into it
        // again.
        layout = (FCRelativeLayout) screen.widgetLayouts.get(widgetId);

        // are children present?
        if (this.node.hasChildNodes()) {

            ArrayList<Node> childrenNodes = new ArrayList<Node>();

            // add all children
            for (int i = 0; i < node.getChildNodes().getLength(); i++) {
                childrenNodes.add(this.node.getChildNodes().item(i));
            }

            // populate children
            populateChildren(childrenNodes);

        }

        // set id
        if (!AppUtils.isBlank(viewId)) {
            AppUtils.assignViewId(layout, activity, viewId);
        }

        // Set attachment list
        attachmentList = new HashMap<String, MleapDataTypeAbstract>();
        attachmentList.put("MleapDataType", this);

        // Set tag
        layout.setTag(attachmentList);
        returnView = layout;

        return returnView;
    }

    @Override
    public void resetView() {

    }

    @Override
    public WidgetNotificationType createObject(ViewGroup parent, Node node, int[] layoutSize, StyleSheet ds, BaseActivity activity) {

        try {
            this.group = parent;
            context = parent.getContext();
            this.layoutSize = layoutSize;
            this.activity = activity;
            this.node = node;
            this.dataSource = ds;

            NamedNodeMap attrs = node.getAttributes();

            // A blank "wid" is treated like a missing one, so widgetId keeps its earlier value.
            if (attrs.getNamedItem("wid") != null && !AppUtils.isBlank(attrs.getNamedItem("wid").getNodeValue())) {
                widgetId = attrs.getNamedItem("wid").getNodeValue();
            }
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
        return this;
    }

    @Override
    public void setValues(Node nodeCurrent) {

    }
}
