/*
 * Reads a seek bar's settings from an XML node and builds the matching FCSeekBar view. The
 * settings are style names, value thresholds, the selected and maximum values, a read-only flag,
 * and badge text and position. Attribute "g" may list several "~"-separated style names;
 * createObject picks the one for the first threshold band that holds the selected value.
 * createObject must run before getView, and disableView and enableView use the bar that getView
 * creates. enableView leaves a read-only bar disabled.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.resources2.ResourceIds;
import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCSeekBar;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

public class SeekBarType extends MleapDataTypeAbstract {
    private String fieldName = null;
    private String badgeText = null;
    private ViewGroup parentView;
    private String type;
    private String css;
    private String length;
    private String value;
    private Context context;
    private String id;
    private String label;
    private FCSeekBar seekBar;
    private String badgePostion = null;
    /**
     * Each "~"-separated value of "r" multiplied by 100 and stored as a Double in this raw list.
     */
    private ArrayList thresholds = new ArrayList();
    /**
     * Set only when "g" contains "~"; otherwise it stays null and no threshold style is chosen.
     */
    private String[] cssNames = null;
    private String rangeSpec;
    /**
     * Taken from "sel" and 0 when absent; a value of 0 or less never chooses a threshold style.
     */
    private double selectedValue = 0;
    /**
     * Taken from "dr"; when absent it stays 0 and becomes the bar's maximum.
     */
    private int maxValue;
    private boolean readOnly = false;

    public String getBadgePostion() {
        return badgePostion;
    }

    public String getBadgeText() {
        return badgeText;
    }

    @Override
    public String getType() {
        return type;
    }

    public String getCss() {
        return css;
    }

    public String getLength() {
        return length;
    }

    public String getValue() {
        return value;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBadgePostion(String badgePostion) {
        this.badgePostion = badgePostion;
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
    }

    @Override
    public SeekBarType createObject(ViewGroup parentView, Node node, final int[] properties,
                                    final StyleSheet styleProvider, final BaseActivity activity) {
        // Any failure is logged and the object is returned with whatever was read up to that
        // point; later attributes are then left unread.
        try {
            this.parentView = parentView;
            context = parentView.getContext();
            final String val;
            final NamedNodeMap attributes = node.getAttributes();
            if (attributes.getNamedItem("g") != null) {
                setCss(attributes.getNamedItem("g").getNodeValue());

                // A single name leaves cssNames null, so css is used as given.
                if (css.contains("~")) {
                    cssNames = css.split("~");
                }
            }
            boolean isRTL = AppUtils.isRightToLeft(context);
            applyAttributes(attributes, isRTL);

            if (attributes.getNamedItem("n") != null) {
                setFieldName(attributes.getNamedItem("n").getNodeValue());
            }
            if (attributes.getNamedItem("t") != null) {
                setType(attributes.getNamedItem("t").getNodeValue());
            }
            if (attributes.getNamedItem("v") != null) {
                //set currency here
                if (
                        (attributes.getNamedItem("t") != null)
                                && ("a".equals(attributes.getNamedItem("t").getNodeValue()))) {
                    String currency = "", amount = "";
                    String[] amountArray = attributes.getNamedItem("v").getNodeValue().split("~");
                    currency = Currency.getInstance(amountArray[1]).getSymbol();
                    amount = amountArray[0];
                    setValue(currency + " " + amount);
                } else {
                    setValue(attributes.getNamedItem("v").getNodeValue());
                }

            }
            if (attributes.getNamedItem("s") != null) {
                setLength(attributes.getNamedItem("s").getNodeValue());
            }
            if (attributes.getNamedItem("l") != null) {
                setLabel(attributes.getNamedItem("l").getNodeValue());
            }
            if (attributes.getNamedItem("id") != null) {
                setId(attributes.getNamedItem("id").getNodeValue());
            }
            if (attributes.getNamedItem("sel") != null) {
                selectedValue = Double.parseDouble(attributes.getNamedItem("sel").getNodeValue());
            }
            // "Y" in any case sets readOnly; any other non-blank value clears it; a blank or
            // missing "rd" leaves the default false.
            if ((attributes.getNamedItem("rd") != null)) {
                val = attributes.getNamedItem("rd").getNodeValue();
                if (!AppUtils.isBlank(val)) {
                    if ("Y".equalsIgnoreCase(val)) {
                        readOnly = true;
                    } else {
                        readOnly = false;
                    }
                }
            }
            // The range is split only if it contains "~", so one value alone adds no thresholds.
            // For example, "0.3~0.7~1" gives 30.0, 70.0 and 100.0.
            if (attributes.getNamedItem("r") != null
                    && (rangeSpec = attributes.getNamedItem("r").getNodeValue()).contains("~")) {
                String[] thresholdVals = rangeSpec.split("~");
                for (int i = 0; i < thresholdVals.length; i++) {
                    thresholds.add(Double.parseDouble(thresholdVals[i]) * 100);
                }
            }
            // The first threshold at or above the selected value picks the style at the same
            // index. With the thresholds above and sel = 45, i = 1 and cssNames[1] is used. A
            // selected value above every threshold keeps the whole "g" string as css.
            if (thresholds != null && !thresholds.isEmpty()) {
                for (int i = 0; i < thresholds.size(); i++) {
                    if (
                            (selectedValue > 0)
                                    && (selectedValue <= ((Double) thresholds.get(i))
                            && cssNames != null
                            && cssNames.length > 0)) {
                        css = cssNames[i];
                        break;
                    }
                }
            }
            Logger.log("Css is:--------------->" + this.css);
            // The style lookup runs only after the threshold choice, so it uses the chosen name.
            this.dimensions = styleProvider.getCssAttributes(this.css);
            if (attributes.getNamedItem("bd") != null) {
                setBadgeText(attributes.getNamedItem("bd").getNodeValue());
            }
            String thresholdPostion;
            // Layout direction picks the badge position from "brpos" or "bpos"; if the matching
            // attribute is absent, the position stays null.
            if (AppUtils.isRightToLeft(context)) {
                if (attributes.getNamedItem("brpos") != null) {
                    thresholdPostion = attributes.getNamedItem("brpos").getNodeValue();

                    setBadgePostion(thresholdPostion);
                }
            } else {
                if (attributes.getNamedItem("bpos") != null) {
                    thresholdPostion = attributes.getNamedItem("bpos").getNodeValue();

                    setBadgePostion(thresholdPostion);
                }
            }
            if (attributes.getNamedItem("sr") != null) {
                Integer.parseInt(attributes.getNamedItem("sr").getNodeValue());
            }
            if (attributes.getNamedItem("dr") != null) {
                maxValue = Integer.parseInt(attributes.getNamedItem("dr").getNodeValue());
            }
        } catch (final Exception ex) {
            Logger.log(Log.getStackTraceString(ex));
        }
        return this;
    }

    @Override
    public View getView() {
        View view = null;
        // The bar is inflated from a layout resource and given this object through setMleapData
        // before its range is set.
        seekBar = (FCSeekBar) LayoutInflater.from(context).inflate(ResourceIds.getSeekBarLayout(context),
                null);
        seekBar.setMleapData(context, this);
        seekBar.setMax(maxValue);
        // The progress is the selected value cut to an int; for example, 45.9 becomes 45.
        seekBar.setProgress((int) selectedValue);
        // A read-only bar keeps showing its value, but the touch listener returns true for every
        // event, so the bar never responds to dragging.
        if (readOnly) {
            seekBar.setClickable(false);
            seekBar.setFocusable(false);
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
        // The tag maps "MleapDataType" to this object, so the view leads back to its settings.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("MleapDataType", this);
        seekBar.setTag(map);
        view = seekBar;
        return view;
    }

    @Override
    public void setValues(Node node) {
    }

    @Override
    public void resetView() {

    }

    @Override
    public void disableView() {
        // seekBar is assigned only in getView, so this must come after it.
        seekBar.setEnabled(false);
    }

    @Override
    public void enableView() {
        // A read-only bar stays disabled, so enabling the screen does not make it editable.
        if (!readOnly) {
            seekBar.setEnabled(true);
        }
    }

    public CssAttributes getCssAttributes() {
        return dimensions;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

}
