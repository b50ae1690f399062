/*
 * Places an image view that shows a QR code and handles QR results delivered through the
 * QrCallback methods. createObject reads the node's attributes, resolves one style or a base,
 * success and failure style triple from the "~"-separated css name, and hands height, width and
 * this listener to a handler class named in the application's meta-data. A generated bitmap fills
 * the image view only when its target id matches this view's id. Success and failure messages
 * replace the image with a styled text view. A scan stores its text under the field name and runs
 * the success behaviour, and a failure message runs the failure behaviour.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.ui.AppUtils;
import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import callback.QrCallback;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class QRCodeType extends MleapDataTypeAbstract implements QrCallback, Serializable {

    private String id;
    private Context context;
    private BaseActivity activity;
    private String operation;
    private String format;
    private String successBehaviour;
    private String failureBehaviour;
    /**
     * Splits both the css name and the "b" behaviour value into their parts.
     */
    private String separator = "~";
    /**
     * Copy of every attribute on the node, keyed by attribute name, filled at the end of
     * createObject.
     */
    private HashMap<String, String> attributesMap;
    private String cssName, fieldName = null;
    private CssAttributes failureStyle, successStyle;
    private FCRelativeLayout rootLayout;
    private FCImageView imageView;
    private FCTextView textView;
    /**
     * Style names from the css attribute: three parts mean base, success and failure; any other
     * count means the whole name is one style.
     */
    private String[] parts;

    public QRCodeType() {
        this.activity = null;

    }

    @Override
    public QRCodeType createObject(ViewGroup parent, Node node, int[] indexPath, StyleSheet style, BaseActivity activity) {
        try {
            this.container = parent;
            this.context = parent.getContext();
            this.indexPath = indexPath;
            // The style sheet is kept as resourceLoader and passed to Behaviour later, together
            // with container and indexPath.
            this.resourceLoader = style;
            this.activity = activity;
            NamedNodeMap attributes = node.getAttributes();
            if (attributes.getNamedItem("n") != null)
                setFieldName(attributes.getNamedItem("n").getNodeValue());
            if (attributes.getNamedItem("g") != null)
                setCSSName(attributes.getNamedItem("g").getNodeValue());
            if (attributes.getNamedItem("id") != null)
                setId(attributes.getNamedItem("id").getNodeValue());
            if (attributes.getNamedItem("f") != null)
                setFormat(attributes.getNamedItem("f").getNodeValue());
            if (attributes.getNamedItem("t") != null)
                setOperation(attributes.getNamedItem("t").getNodeValue());
            if (attributes.getNamedItem("b") != null)
                setBehaviour(attributes.getNamedItem("b").getNodeValue());
            applyAttributes(attributes, AppUtils.isRightToLeft(this.context));
            // Runs before the css name is split, so the handler receives height and width as they
            // stand after applyAttributes.
            pushMessageToHandler();
            // Either one style, or three: base, success and failure
            this.parts = getCSSName() == null ? new String[0] : getCSSName().split("~");
            if (this.parts.length != 3) {
                if (getCSSName() != null)
                    this.dimensions = style.getStyle(getCSSName());
            } else {
                // With three names, the first name's style sets the view's dimensions. The
                // success and failure styles take the view's size later, in getView.
                this.dimensions = style.getStyle(this.parts[0]);
                this.successStyle = style.getStyle(this.parts[1]);
                this.failureStyle = style.getStyle(this.parts[2]);
            }
            this.attributesMap = new HashMap<String, String>();
            int i = 0;
            // Copies every attribute, including ones already read above.
            while (i < attributes.getLength()) {
                this.attributesMap.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
                ++i;
            }
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
        return this;
    }

    @Override
    public void disableView() {
    }

    @Override
    public void enableView() {
    }

    public String getCSSName() {
        return this.cssName;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public String getFormat() {
        return this.format;
    }

    public String getId() {
        return this.id;
    }

    public HashMap<String, String> getLoAttributesMap() {
        return this.attributesMap;
    }

    public String getOperation() {
        return this.operation;
    }

    @Override
    public void getQRFailureMessage(String message) {
        // The failure text view replaces everything in the root layout, including the QR image,
        // and then the failure behaviour runs.
        this.textView = new FCTextView(this.context, this.failureStyle);
        this.textView.setText((String) null);
        this.textView.setText(message);
        this.textView.postInvalidate();
        this.rootLayout.removeAllViews();
        this.rootLayout.addView(this.textView);
        loadBehaviour(this.failureBehaviour);
    }

    @Override
    public void getQRGeneratedData(Bitmap bitmap, String targetId) {
        // Bitmaps meant for another view are ignored; ids are compared without regard to case.
        if (!this.id.equalsIgnoreCase(targetId))
            return;
        this.imageView.setImageBitmap((Bitmap) null);
        this.imageView.setImageBitmap(bitmap);
        this.imageView.postInvalidate();
    }

    @Override
    public void getQRScannedData(String data) {
        // Scanned text is stored under the field name in the activity's properties before the
        // success behaviour runs; it runs here only, after the success message.
        this.activity.getProperties().put(this.fieldName, data);
        loadBehaviour(this.successBehaviour);
    }

    @Override
    public void getQRSuccessMessage(String message) {
        // The success text replaces the root layout's content but runs no behaviour.
        this.textView = new FCTextView(this.context, this.successStyle);
        this.textView.setText((String) null);
        this.textView.setText(message);
        this.textView.postInvalidate();
        this.rootLayout.removeAllViews();
        this.rootLayout.addView(this.textView);
    }

    @Override
    public View getView() {
        this.rootLayout = new FCRelativeLayout(this.context, this);
        // The success and failure styles take this view's height and width so their text views
        // fill the same area as the image.
        if (this.parts.length == 3) {
            this.failureStyle.height = this.height;
            this.failureStyle.width = this.width;
            this.successStyle.width = this.width;
            this.successStyle.height = this.height;
        }
        this.imageView = new FCImageView(this.context, this);
        if (!AppUtils.isBlank(this.id))
            AppUtils.assignViewId(this.rootLayout, this.activity, this.id);
        HashMap<String, QRCodeType> tagMap = new HashMap<String, QRCodeType>();
        tagMap.put("MleapDataType", this);
        this.rootLayout.setTag(tagMap);
        this.rootLayout.addView(this.imageView);
        return this.rootLayout;
    }

    /**
     * A blank behaviour does nothing. Otherwise a new Behaviour is built from the context, index
     * path, style sheet and container kept in createObject, and errors are only logged.
     */
    public void loadBehaviour(String behaviour) {

        if (!AppUtils.isBlank(behaviour)) {
            try {
                Behaviour behaviourLoader = new Behaviour(context, indexPath, resourceLoader, container);
                behaviourLoader.loadBehaviour(behaviour, activity);
            } catch (Exception e) {
                Logger.log(Log.getStackTraceString(e));
            }
        }
    }

    public void pushMessageToHandler() {
        try {
            // The message carries a map with "height", "width" and "listener", so the handler can
            // size the code and call back into this object.
            Message message = Message.obtain();
            HashMap<String, Object> messageData = new HashMap<String, Object>();
            messageData.put("height", this.height);
            messageData.put("width", this.width);
            messageData.put("listener", this);
            message.obj = messageData;
            Thread thread = new Thread();
            thread.start();
            thread.setPriority(10);
            Activity hostActivity = this.activity;
            try {
                // The handler class and method are named in the application's meta-data
                Bundle metaData = hostActivity.getPackageManager().getApplicationInfo(hostActivity.getPackageName(), 128).metaData;
                String handlerClassName = metaData.getString("qrhandlerclassname");
                String handlerMethodName = metaData.getString("qrhandlemethodname");
                Class[] parameterTypes = {Message.class};
                // The handler class is loaded by name, created through its no-argument
                // constructor, and the declared method taking one Message is invoked on it. Any
                // failure along the way is only logged.
                Class<?> handlerClass = Class.forName(handlerClassName);
                Method handlerMethod = handlerClass.getDeclaredMethod(handlerMethodName, parameterTypes);
                Object handler = handlerClass.newInstance();
                if (handlerMethod != null) {
                    handlerMethod.invoke(handler, message);
                }
            } catch (Exception e) {
                Logger.log(Log.getStackTraceString(e));
            }
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
    }

    @Override
    public void resetView() {
    }

    public void runQROperations(String operation) {
    }

    /**
     * A value without "~" leaves both behaviours unchanged. For example, "a~b" gives success "a"
     * and failure "b", "a~" gives failure "" because the -1 limit keeps trailing empties, and
     * "a~b~c" ignores "c".
     */
    public void setBehaviour(String behaviour) {
        if (!behaviour.contains(this.separator))
            return;
        this.successBehaviour = behaviour.split(this.separator, -1)[0];
        this.failureBehaviour = behaviour.split(this.separator, -1)[1];
    }

    public void setCSSName(String cssName) {
        this.cssName = cssName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoAttributesMap(HashMap<String, String> attributesMap) {
        this.attributesMap = attributesMap;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    @Override
    public void setValues(Node node) {
    }
}
