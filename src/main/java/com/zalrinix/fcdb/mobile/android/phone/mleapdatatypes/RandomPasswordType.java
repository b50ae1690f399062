/*
 * Builds a row of masked single-line inputs, one for each label in a "~"-separated list, and
 * stores what the user types into the activity's property table after passing it through
 * AppUtils.encryptRsa. createObject reads the node's attributes into fields and into a full
 * name-to-value map, and it must run before getView. getView depends on the context, style sheet,
 * attributes and values table saved there. Position and size come from the style's parseDimension,
 * with x taken from "dRX" or "dX" depending on layout direction. In right-to-left mode the inputs
 * are added from the last label to the first, but each one still writes under the key for its
 * original index.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCEditText;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

public class RandomPasswordType extends MleapDataTypeAbstract {
    private String fieldName = null;
    /**
     * Labels split from "l"; the array length sets how many inputs getView builds.
     */
    private String[] passwordFields;
    private Context context;
    private CssAttributes cssAttributes = null;
    private StyleSheet styleProvider;
    private String cssName;
    private String gap;
    private BaseActivity activity = null;
    /**
     * Table returned by the activity's getProperties; every input writes its encrypted text here
     * under fieldName plus a 1-based index.
     */
    private Hashtable valuesMap = null;
    private NamedNodeMap attributes = null;
    private CssAttributes labelStyle;
    private CssAttributes textStyle;
    /**
     * Holds every attribute of the node by name; getView reads "gl", "gt", "lH" and "lW" from it.
     */
    private HashMap<String, String> attributesMap;
    private ViewGroup parentView;

    public String getFieldName() {
        return fieldName;
    }

    public String[] getPasswordFields() {
        return passwordFields;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public RandomPasswordType createObject(ViewGroup parentView, Node node, int[] properties,
                                           StyleSheet styleProvider, BaseActivity activity) {
        // Exceptions are logged and the object is returned anyway. getView and its text listeners
        // need styleProvider, attributesMap and valuesMap, which are set only if this method gets
        // past them without failing.
        try {
            this.parentView = parentView;
            this.context = parentView.getContext();
            this.activity = activity;
            this.styleProvider = styleProvider;
            this.attributes = node.getAttributes();
            if (this.attributes.getNamedItem("n") != null) {
                setFieldName(attributes.getNamedItem("n").getNodeValue());
            }
            if (this.attributes.getNamedItem("g") != null) {
                setCSSName(attributes.getNamedItem("g").getNodeValue());
            }
            if (this.attributes.getNamedItem("l") != null) {
                setPasswordFields(attributes.getNamedItem("l").getNodeValue());
            }
            if (this.attributes.getNamedItem("gp") != null) {
                setGap(attributes.getNamedItem("gp").getNodeValue());
            }
            // The same style object becomes both the inherited dimensions and cssAttributes, and
            // it parses every position and size below. If "g" is absent, a null name is passed to
            // the lookup.
            this.dimensions = this.cssAttributes = styleProvider.getCssAttributes(getCSSName());

            // Layout direction picks which attribute supplies x: "dRX" for right-to-left, "dX"
            // otherwise.
            if (AppUtils.isRightToLeft(context)) {
                if (this.attributes.getNamedItem("dRX") != null) {
                    positionX = cssAttributes.parseDimension(attributes.getNamedItem("dRX").getNodeValue());
                }
            } else {
                if (this.attributes.getNamedItem("dX") != null) {
                    positionX = cssAttributes.parseDimension(attributes.getNamedItem("dX").getNodeValue());
                }
            }
            if (this.attributes.getNamedItem("dW") != null) {
                width = cssAttributes.parseDimension(this.attributes.getNamedItem("dW").getNodeValue());
            }
            if (this.attributes.getNamedItem("dH") != null) {
                height = cssAttributes.parseDimension(this.attributes.getNamedItem("dH").getNodeValue());
            }
            if (this.attributes.getNamedItem("dY") != null) {
                positionY = cssAttributes.parseDimension(this.attributes.getNamedItem("dY").getNodeValue());
            }
            // In left-to-right mode, when dX is present it is parsed again with the vertical parser
            // and replaces any x set above.
            if (!AppUtils.isRightToLeft(context) && this.attributes.getNamedItem("dX") != null) {
                positionX = cssAttributes.parseDimension(this.attributes.getNamedItem("dX").getNodeValue());
            }
            this.attributesMap = new HashMap<String, String>();
            // All attributes are copied, including those already read above, so getView can look
            // up the label and input style names and sizes by name.
            for (int i = 0; i < this.attributes.getLength(); i++) {
                this.attributesMap.put(this.attributes.item(i).getNodeName(), this.attributes.item(i).getNodeValue());
            }
            this.valuesMap = this.activity.getProperties();
        } catch (Exception ex) {
            Logger.log(Log.getStackTraceString(ex));
        }
        return this;
    }

    public void setCSSName(String cssName) {
        this.cssName = cssName;
    }

    public String getCSSName() {
        return cssName;
    }

    public void setPasswordFields(String passwordFields) {
        // For example, "PIN~OTP" gives two labels and so two inputs. A value with no "~" gives one
        // label, and Java's split drops trailing empty pieces, so "A~B~" also gives two.
        this.passwordFields = passwordFields.split("~");
    }

    public void setGap(String gap) {
        this.gap = gap;
    }


    /**
     * The gap is parsed again on every call; a null or non-integer gap throws
     * NumberFormatException. getView calls this once for each input.
     */
    public int getGap() {
        return Integer.parseInt(gap);
    }

    @Override
    public View getView() {
        // The number of labels decides how many label-and-input columns are built.
        final int num = this.passwordFields.length;
        LinearLayout.LayoutParams linearLayoutParams;
        LinearLayout.LayoutParams elementLayoutParams;
        TextView labelView;
        EditText passView;
        RelativeLayout layoutView = new FCRelativeLayout(context, this);
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity mirrors the layout direction, so the columns pack against the right edge in
        // right-to-left mode.
        container.setGravity(AppUtils.isRightToLeft(context) ? Gravity.RIGHT
                | Gravity.CENTER_VERTICAL : Gravity.LEFT | Gravity.CENTER_VERTICAL);


        final CssAttributes labelDimensions, passDimensions;
        // The label style comes from "gl" and the input style from "gt". Both take their height
        // and width from the same "lH" and "lW" attributes, so each label and its input are sized
        // alike.
        labelDimensions = styleProvider.getCssAttributes(attributesMap.get("gl"));
        this.labelStyle = labelDimensions;
        labelDimensions.height = labelDimensions.parseDimension(attributesMap.get("lH"));
        labelDimensions.width = labelDimensions.parseDimension(attributesMap.get("lW"));
        passDimensions = styleProvider.getCssAttributes(attributesMap.get("gt"));
        this.textStyle = passDimensions;
        passDimensions.height = passDimensions.parseDimension(attributesMap.get("lH"));
        passDimensions.width = passDimensions.parseDimension(attributesMap.get("lW"));
        // Left-to-right: columns are added in index order, each a vertical stack with the label
        // above the masked input and a left margin equal to the gap.
        if (!AppUtils.isRightToLeft(context)) {
            for (int i = 0; i < num; ) {
                // The key joins the field name with a 1-based index; for example, fieldName "pin"
                // and i = 0 give "pin1". A null field name gives "null1" under Java string
                // concatenation.
                final String key = this.fieldName + (i + 1);
                int currIndex = i;
                final LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // LayoutParams margins are in pixels, so "gp" is used as a pixel count.
                linearLayoutParams.setMargins(getGap(), 0, 0, 0);
                linearLayout.setLayoutParams(linearLayoutParams);
                labelView = new FCTextView(context, labelDimensions);
                passView = new FCEditText(context, passDimensions);
                passView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passView.setTransformationMethod(new PasswordTransformationMethod());
                labelView.setGravity(Gravity.CENTER);
                passView.setGravity(Gravity.CENTER);
                passView.setMaxLines(1);
                passView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Attribute "s" caps how many characters each input accepts; for example, s = 1
                // limits each box to a single character.
                int length = Integer.parseInt(this.attributes.getNamedItem("s").getNodeValue());
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(length);
                passView.setFilters(filterArray);
                passView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable text) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // On every edit, the whole current text is encrypted again and replaces
                        // the earlier value under this input's key, so the table always holds the
                        // latest text.
                        RandomPasswordType.this.valuesMap.put(key,
                                AppUtils.encryptRsa(s.toString(), context));
                    }

                });

                labelView.setText(this.passwordFields[currIndex]);
                linearLayout.addView(labelView);
                linearLayout.addView(passView);
                container.addView(linearLayout);
                i++;
            }
        } else {
            // Right-to-left: the loop runs from the last label to the first, while keys still use
            // i + 1, so "pin1" stays tied to the first label whatever its position on screen.
            for (int i = num - 1; i >= 0; i--) {
                final String key = this.fieldName + (i + 1);
                final LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                elementLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                elementLayoutParams.setMargins(0, 0, 0, getGap());

                labelView = new FCTextView(context, labelDimensions);
                passView = new FCEditText(context, passDimensions);

                passView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passView.setTransformationMethod(new PasswordTransformationMethod());
                passView.setMaxLines(1);
                int length = Integer.parseInt(this.attributes.getNamedItem("s").getNodeValue());
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(length);
                passView.setFilters(filterArray);
                passView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable text) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        RandomPasswordType.this.valuesMap.put(key, AppUtils.encryptRsa(s.toString(),
                                context));
                    }

                });

                // The label is indexed by i, which matches the key built for this same input.
                labelView.setText(this.passwordFields[i]);

                linearLayout.addView(labelView);
                linearLayout.addView(passView);
                container.addView(linearLayout);
            }
        }
        layoutView.addView(container);
        // The tag maps "MleapDataType" to this object, so code holding the returned view can get
        // back to it.
        this.attachmentList = new HashMap<String, Object>();
        this.attachmentList.put("MleapDataType", this);
        layoutView.setTag(this.attachmentList);
        return layoutView;
    }

    @Override
    public void setValues(Node node) {

    }

    public HashMap<String, String> getLoAttributesMap() {
        return attributesMap;
    }

    public void setLoAttributesMap(HashMap<String, String> attributesMap) {
        this.attributesMap = attributesMap;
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
