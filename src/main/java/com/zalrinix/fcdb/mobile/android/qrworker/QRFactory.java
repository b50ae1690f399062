package com.zalrinix.fcdb.mobile.android.qrworker;

import android.app.Activity;
import android.content.pm.PackageManager;

import qrcore.QrAdapter;

import logging.Logger;

/**
 * This class is the factory class for the QR Code manager implementations
 */
public class QRFactory {

    /**
     * Calls the QR Code Manager class for the required operation
     * @param currentactivity - the calling activity
     * @param command - the operation command for the QR Code Manager class
     * 					usage - S  -  scan a QR Code
     * 							G  -  generate a QR Code
     * 							QU -  unregister broadcast receivers
     */
    public static void callQRManager(Activity currentactivity, String command) {
        // When the capability check fails the command is dropped and only logged; no adapter is
        // created.
        if (checkQRProvision(currentactivity)) {
            getQRAdapter(currentactivity).handleCommand(command);
        } else {
            Logger.log("sorry could not load qr operations");
        }
    }

    /**
     * Checks whether the platform has QR Capability
     * @param currentactivity - the calling activity
     * @return returns true if QR Capability is present or else returns false
     */
    public static boolean checkQRProvision(Activity currentactivity) {
        try {
            // Only the camera feature is checked. Any exception from the package manager counts as
            // no QR capability.
            boolean status = currentactivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
            if (status) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Instantiates a QR Management Object
     * @param currentactivity - the calling activity
     * @return an instance of the QrAdapter class
     */
    public static QrAdapter getQRAdapter(Activity currentactivity) {
        // Each call builds a new QRManager, but registration state is static, so all instances
        // share one receiver.
        return new QRManager(currentactivity);
    }
}
