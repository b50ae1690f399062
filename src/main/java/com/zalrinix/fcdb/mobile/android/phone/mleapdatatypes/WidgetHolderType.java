/*
 * Builds a container FCRelativeLayout for an XML node and renders the node's child nodes into it.
 * createObject stores context, node, style sheet and layout size, and sets cssAttributes from the
 * style named by "g" and the offset attributes. getView then makes a new layout, hands every child
 * node to a RenderHandler that draws into that layout, and tags the layout with this object under
 * "MleapDataType".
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

import app.restore.RenderHandler;
import app.ui.AppUtils;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

public class WidgetHolderType extends MleapDataTypeAbstract {

    // extra data
    private Context context = null;
    private BaseActivity activity = null;
    private Node node = null;
    private StyleSheet dataSource = null;


    // style name and its position and size
    private String css = null;
    private CssAttributes cssAttributes = null;

    // layout dimensions
    private int[] layoutSize;

    private FCRelativeLayout layout = null;

    private ViewGroup group;

    @Override
    public void disableView() {

    }

    @Override
    public void enableView() {

    }

    public String getCss() {
        return css;
    }

    public CssAttributes getCssAttributes() {
        return cssAttributes;
    }

    @Override
    public View getView() {
        View returnView = null;

        // A fresh layout on each call, so calling getView twice renders the children again into a
        // separate view.
        layout = new FCRelativeLayout(context, cssAttributes);

        // are children present?
        if (this.node.hasChildNodes()) {

            ArrayList<Node> childrenNodes = new ArrayList<Node>();

            // add all children
            if (this.node.hasChildNodes()) {
                // Every child node, whatever its node type, is passed on; text and comment nodes
                // are included.
                for (int i = 0; i < node.getChildNodes().getLength(); i++) {
                    childrenNodes.add(this.node.getChildNodes().item(i));
                }
            }

            // Create a response handler and process children
            RenderHandler responseHandler = new RenderHandler(context, layoutSize, layout, dataSource, activity, false);

            responseHandler.processNodes(childrenNodes);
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
    public WidgetHolderType createObject(ViewGroup parent, Node node, int[] layoutSize, StyleSheet ds, BaseActivity activity) {

        try {
            this.group = parent;
            context = parent.getContext();
            this.layoutSize = layoutSize;
            this.activity = activity;
            this.node = node;
            this.dataSource = ds;

            NamedNodeMap attrs = node.getAttributes();

            // get styleID for this widget
            if (attrs.getNamedItem("g") != null) {
                this.setCss(attrs.getNamedItem("g").getNodeValue());
            }

            this.cssAttributes = dataSource.getCssAttributes(css);
            // In right-to-left layouts "dRX" is preferred and "dX" is the fallback, so a node with
            // only "dX" still gets a left margin.
            if (AppUtils.isRightToLeft(context)) {

                if (attrs.getNamedItem("dRX") != null) {
                    cssAttributes.marginLeft = cssAttributes.parseHorizontal(attrs.getNamedItem("dRX").getNodeValue());
                } else if (attrs.getNamedItem("dX") != null) {
                    cssAttributes.marginLeft = cssAttributes.parseHorizontal(attrs.getNamedItem("dX").getNodeValue());
                }
            } else {
                if (attrs.getNamedItem("dX") != null) {
                    cssAttributes.marginLeft = cssAttributes.parseHorizontal(attrs.getNamedItem("dX").getNodeValue());
                }
            }

            if (attrs.getNamedItem("dY") != null) {
                cssAttributes.marginTop = cssAttributes.parseDimensionRelative(attrs.getNamedItem("dY").getNodeValue(), true);
            }

            if (attrs.getNamedItem("dW") != null && !AppUtils.isBlank(attrs.getNamedItem("dW").getNodeValue())) {
                cssAttributes.width = cssAttributes.parseHorizontal(attrs.getNamedItem("dW").getNodeValue());
            }
            if (attrs.getNamedItem("dH") != null && !AppUtils.isBlank(attrs.getNamedItem("dH").getNodeValue())) {
                cssAttributes.height = cssAttributes.parseDimensionRelative(attrs.getNamedItem("dH").getNodeValue(), true);
            }

        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }

        return this;

    }

    public void setCss(String css) {
        this.css = css;
    }

    @Override
    public void setValues(Node nodeCurrent) {

    }
}
