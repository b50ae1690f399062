/*
 * Runs the camera scanner screen and reports its outcome to QRManager by broadcasting QrHelper's
 * shared intent. On a decode it adds a success message and the decoded text. On a first Back press
 * it pushes false onto QrHelper.resultStack and adds a failure message. QRManager.onReceive pops
 * that flag to choose between its failure and success callbacks.
 */
package com.zalrinix.fcdb.mobile.android.qrworker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;
import com.zalrinix.fcdb.mobile.android.qr.CaptureActivity;

import com.google.zxing.Result;

import qrcore.QrHelper;

/**
 * This activity class runs the QR Code Scanner Activity
 */
public class QRScanActivity extends CaptureActivity {

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        QrHelper.setCurrentActivity(this);
        QRManager t_qrm = new QRManager(this);
        // register does nothing when a receiver is already registered, because the registered flag
        // is static and shared by every QRManager instance.
        t_qrm.register();
        QrHelper.intent.putExtra("QRSUCCESSMESSAGE", getResources().getString(R.string.qrdecodesuccess));
        QrHelper.intent.putExtra("qrscannedata", rawResult.getText());
        sendBroadcast(QrHelper.intent);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_capture);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero limits this to the first key-down of a held Back key, so the
        // failure is pushed and broadcast once per press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            QrHelper.resultStack.push(false);
            QrHelper.setCurrentActivity(this);
            QRManager t_QRM = new QRManager(this);
            t_QRM.register();
            QrHelper.intent.putExtra("QRFAILUREMESSAGE", getResources().getString(R.string.qrdecodefailure));
            sendBroadcast(QrHelper.intent);
            super.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
