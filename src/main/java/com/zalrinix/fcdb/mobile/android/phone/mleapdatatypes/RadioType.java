/*
 * Reads one radio option from an XML node and keeps its attribute values both in fields and in a
 * string map, which is set as the tag of the view group passed in. createObject must run first,
 * because the getters only return what it read. If reading fails partway, the error is logged and
 * the partly filled object is still returned.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

public class RadioType extends MleapDataTypeAbstract {
    private String css;
    private String fieldName;
    private String value;
    private String text;
    private String requestId;
    private ViewGroup viewGroup;
    /**
     * Stays null unless a non-blank "tgtid" attribute is present; the same rule applies to
     * actionId with "actid".
     */
    private String targetId = null;
    private String actionId = null;
    private String behaviour = null;

    public RadioType() {
        new Handler() {
        };
    }

    @Override
    public Object createObject(ViewGroup viewGroup, Node node, int properties[], final StyleSheet providerStyle,
                               final BaseActivity activity) {
        // Any exception below is caught and logged. Setters that already ran keep their values,
        // and the group's tag is left unchanged.
        try {
            this.viewGroup = viewGroup;
            viewGroup.getContext();
            NamedNodeMap attribute = node.getAttributes();
            // Only attributes that are present get a key, so readers of the tag must treat a
            // missing key as a missing attribute rather than an empty value.
            HashMap<String, String> map = new HashMap<String, String>();
            Node behaviourattr = attribute.getNamedItem("b");
            if (behaviourattr != null) {
                setBehaviour(behaviourattr.getNodeValue());
                map.put("behaviour", behaviour);
            }
            Node fieldNameattr = attribute.getNamedItem("n");
            if (fieldNameattr != null) {
                setFieldName(fieldNameattr.getNodeValue());
                map.put("fieldName", fieldName);
            }
            Node valueattr = attribute.getNamedItem("v");
            if (valueattr != null) {
                setValue(valueattr.getNodeValue());
                map.put("value", value);
            }
            Node textAttr = attribute.getNamedItem("l");
            if (textAttr != null) {
                setText(textAttr.getNodeValue());
                map.put("text", text);
            }
            Node requestAttr = attribute.getNamedItem("r");
            if (requestAttr != null) {
                setRequestId(requestAttr.getNodeValue());
                map.put("requestId", requestId);
            }
            // The style name comes from the node's text content, not from an attribute; if that
            // content is null, css keeps any earlier value.
            if (node.getTextContent() != null)
                setCss(node.getTextContent());
            // The looked-up style goes into the inherited dimensions field, which getCssAttributes
            // returns.
            dimensions = providerStyle.getCssAttributes(css);
            String tgtidStr = null;
            Node tgtid = attribute.getNamedItem("tgtid");
            // Unlike the earlier attributes, tgtid and actid are skipped when blank, so a blank
            // value never reaches the map.
            if (tgtid != null && !AppUtils.isBlank(attribute.getNamedItem("tgtid").getNodeValue())) {
                tgtidStr = attribute.getNamedItem("tgtid").getNodeValue();
                targetId = tgtidStr;
                map.put("tgtid", targetId);
            }
            Node actid = attribute.getNamedItem("actid");
            if (actid != null && !AppUtils.isBlank(attribute.getNamedItem("actid").getNodeValue())) {
                String actidStr = attribute.getNamedItem("actid").getNodeValue();
                actionId = actidStr;
                map.put("actid", actionId);
            }
            // This replaces any tag already on the group, so if several options are created in the
            // same group, only the last one's map remains on it.
            this.viewGroup.setTag(map);
        } catch (Exception ex) {
            Logger.log(Log.getStackTraceString(ex));
        }
        // The object is returned whether or not parsing succeeded.
        return this;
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

    public String getRequestId() {
        return requestId;
    }

    @Override
    public View getView() {
        return null;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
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

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setValues(Node n) {

    }

    @Override
    public void resetView() {

    }

    @Override
    public void disableView() {

    }

    @Override
    public void enableView() {

    }
}
