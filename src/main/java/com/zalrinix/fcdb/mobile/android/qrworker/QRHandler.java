/*
 * Copies the height, width and listener from a message's HashMap payload into QrHelper's shared
 * static settings, which QRManager later reads.
 */
package com.zalrinix.fcdb.mobile.android.qrworker;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import qrcore.QrHelper;

public class QRHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            // msg.obj must be a HashMap, or this cast throws ClassCastException.
            HashMap qrhelperparams = (HashMap) msg.obj;
            QrHelper.setHeight((Integer)qrhelperparams.get("height"));
            QrHelper.setWidth((Integer)qrhelperparams.get("width"));
            QrHelper.setListener(qrhelperparams.get("listener"));
        }

    }
}
