/*
 * Wraps either a radio button group or a segmented button group behind one data type. createObject
 * picks the delegate from the node name, R or SB without regard to case, and each other method
 * forwards to that delegate.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import org.w3c.dom.Node;

import app.style.StyleSheet;

import logging.Logger;

public class RadioGroupType extends MleapDataTypeAbstract {


    private MleapDataTypeAbstract delegate;

    @Override
    public Object createObject(ViewGroup parentGroup, Node xmlNode, int[] screenSize, StyleSheet formData, BaseActivity activity) {
        try {

            // Any other node name leaves delegate null; the NullPointerException from the call
            // below is caught and logged.
            if (xmlNode.getNodeName().equalsIgnoreCase("R"))
                delegate = new RadioButtonGroupType();
            else if (xmlNode.getNodeName().equalsIgnoreCase("SB"))
                delegate = new SegmentedButtonGroupType();

            delegate.createObject(parentGroup, xmlNode, screenSize, formData, activity);
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }


        // The wrapper itself is returned, not the delegate.
        return this;
    }

    @Override
    public void setValues(Node n) {
        delegate.setValues(n);
    }

    @Override
    public void resetView() {
            delegate.resetView();
    }

    @Override
    public void disableView() {
        delegate.disableView();
    }

    @Override
    public void enableView() {
        delegate.enableView();
    }

    @Override
    public View getView() {
        return delegate.getView();
    }

}
