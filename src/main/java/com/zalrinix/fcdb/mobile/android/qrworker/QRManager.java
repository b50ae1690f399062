package com.zalrinix.fcdb.mobile.android.qrworker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import callback.QrCallback;

import qrcore.QrAdapter;
import qrcore.QrGenerator;
import qrcore.QrHelper;

import logging.Logger;

/**
 * Manages QR Code Operations
 */
public class QRManager extends BroadcastReceiver implements QrAdapter {

    /**
     * Shared by every instance, so once any QRManager has registered, register() on another
     * instance does nothing until unregister() runs.
     */
    private static boolean registered   = false;
    private Activity m_currentwindow = null;
    private static Object callback;
    public static BroadcastReceiver receiver = null;

    /**
     * Constructor
     * @param currentwindow - the calling activity
     */
    public QRManager(Activity currentwindow) {
        m_currentwindow = currentwindow;
    }

    /**
     * Handles the required QR operations for the command passed
     * @param command - step by step command as to which operation is to be performed

     * usage - S  -  scan a QR Code
             *		   G  -  generate a QR Code
             *		   QU -  unregister broadcast receivers
     */
    @Override
    public void handleCommand(String command) {
        if ("S".equals(command)) {
            // The receiver is registered first, so it listens for "qrbroadcastintent" before the
            // scanner starts.
            if (!registered) {
                register();
            }
            startScanner();
        }
        if ("G".equals(command)) {
            if (!registered) {
                register();
            }
        }
        if ("QU".equals(command)) {
            unregister();

        }
    }

    /**
     * This function generates a QR Code for the input string passed 
     * @param result - the string to be encoded into the QR code
     * @param width - the width of the requested image
     * @param height - the height of the requested image
     */
    public void generateQrCode(String result, int width, int height) {
        int  finalimgheight = 0;
        if (width < height) {
            finalimgheight = width;
        } else {
            finalimgheight = height;
        }
        // The code uses three quarters of the shorter side, rounded down. For example, 400x600
        // gives 300, and 10x10 gives 7.
        finalimgheight = (finalimgheight * 3) / 4;
        QrGenerator qreq = new QrGenerator(result, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), finalimgheight);
        Bitmap bmp = null;
        try {
            bmp = qreq.generate();
            QrHelper.setBitmap(bmp);
            ((QrCallback) callback).getQRGeneratedData(bmp,QrHelper.getViewKey());
        } catch (WriterException e) {
            Logger.log(Log.getStackTraceString(e));
        }
    }

    /**
     * Registers the broadcaster with reference to this class
     */
    public void register() {
        if (!registered) {
            registered = true;
            receiver = this;
            // The callback is captured only at registration. Every later delivery casts it to
            // QrCallback, so a callback set afterwards is not seen until the next registration.
            callback = QrHelper.getCallback();
            m_currentwindow.registerReceiver(receiver, new IntentFilter("qrbroadcastintent"));
            QrHelper.setCurrentActivity(m_currentwindow);
        }
    }

    /** 
     * Calls the QR Scan Activity 
     */
    public void startScanner() {
        CharSequence text = "Scanning...";
        int duration = Toast.LENGTH_LONG;
        
        Toast toast = null;
        toast = Toast.makeText(m_currentwindow, text, duration);
        toast.show();
        Intent catex = new Intent(m_currentwindow, QRScanActivity.class);
        m_currentwindow.startActivity(catex);
    }

    /**
     * Unregisters the broadcast receiver
     */
    public void unregister() {
        // This does nothing when not registered, so repeated "QU" commands are harmless.
        if (registered) {
            registered = false;
            QrHelper.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Overriding the OnReceive BroadcastReceiver method 
     * Performs the required action depending on the parameters present in the bundle
     * @param context - the Context in which the receiver is running 
     * @param intent - The intent being received
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, including from missing extras, is logged and not rethrown.
        try {
            String result = intent.getExtras().getString("qrgeneratecode");
            String resultdata = intent.getExtras().getString("qrscannedata");
            String successmessage = intent.getExtras().getString("QRSUCCESSMESSAGE");
            String failuremessage = intent.getExtras().getString("QRFAILUREMESSAGE");
            String viewkey = intent.getExtras().getString("qrviewkey");
            intent.getExtras().getString("QU");
            if (viewkey != null) {
                QrHelper.setViewKey(viewkey);
                // A bitmap already cached by generateQrCode is delivered once and cleared, without
                // generating it again.
                if (QrHelper.getBitmap() != null) {
                    ((QrCallback) callback).getQRGeneratedData(QrHelper.getBitmap(),QrHelper.getViewKey());
                    QrHelper.setBitmap(null);
                    unregister();
                    return;
                }
                if (result != null) {
                    // Height and width are passed swapped, but generateQrCode only uses the
                    // smaller of the two, so the order does not change the size.
                    generateQrCode(result, QrHelper.getHeight(), QrHelper.getWidth());
                } else {
                    ((QrCallback) callback).getQRGeneratedData(QrHelper.getBitmap(),QrHelper.getViewKey());
                }
                QrHelper.setBitmap(null);
                unregister();
                return;
            }

            if (successmessage != null) {
                if (!QrHelper.resultStack.isEmpty()) {
                    // Each message pops one entry. A false entry turns a success message into a
                    // failure callback, and the receiver is unregistered either way.
                    if (QrHelper.resultStack.pop().equals(false)) {
                        unregister();
                        ((QrCallback) callback).getQRFailureMessage(failuremessage);
                        return;
                    }

                }
                unregister();
                ((QrCallback) callback).getQRSuccessMessage(successmessage);

            } else if (failuremessage != null) {
                if (!QrHelper.resultStack.isEmpty()) {
                    if (QrHelper.resultStack.pop().equals(false)) {
                        unregister();
                        ((QrCallback) callback).getQRFailureMessage(failuremessage);
                        return;
                    }
                }
            }
            // Only reached without a view key, after a success message or a failure message whose
            // popped entry was not false. A success message has already unregistered by this
            // point.
            if (result != null) {
                generateQrCode(result, QrHelper.getHeight(), QrHelper.getWidth());
            } else if (resultdata != null) {
                unregister();
                resultdata = intent.getExtras().getString("qrscannedata");
                QrHelper.setScannedData(resultdata);
                ((QrCallback) callback).getQRScannedData(resultdata);
            }
        } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
        }
    }
}
