package qrcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.Stack;

import com.zalrinix.fcdb.mobile.android.qrworker.QRFactory;

import logging.Logger;

/**
 * State shared by the QR operations: the broadcast that carries commands and results to the QR
 * manager, the requested image size, the generated image, the target view key, the listener and
 * the activity in front.
 */
public class QrHelper {

	/** Broadcast read by the QR manager (extras qrgeneratecode, qrscannedata, qrviewkey, ...). */
	public static Intent intent = new Intent("qrbroadcastintent");
	/** A false on top marks a scan left with the back key. */
	public static Stack<Boolean> resultStack = new Stack<Boolean>();

	/**
	 * All state is static and shared by every caller; resetInstance clears only the instance and
	 * the broadcast, not these fields.
	 */
	private static QrHelper instance;
	private static Activity currentActivity;
	private static Object listener;
	private static Bitmap bitmap;
	private static String viewKey;
	private static String scannedData;
	private static int height;
	private static int width;

	public static QrHelper getInstance(Context context) {
		// Each call from an Activity makes it the current one; other contexts keep the earlier
		// activity.
		if (context instanceof Activity)
			currentActivity = (Activity) context;
		if (instance == null)
			instance = new QrHelper();
		return instance;
	}

	/**
	 * Drops the instance and starts a fresh broadcast, so no extra of an earlier operation is sent
	 * again.
	 */
	public static void resetInstance() {
		instance = null;
		intent = new Intent("qrbroadcastintent");
	}

	/**
	 * Hands the command (S scan, G generate, QU unregister) to the QR module's factory. A failure
	 * is logged (e.g. QU from an activity that did not register the receiver).
	 */
	public void handleCommand(String command) {
		try {
			// currentActivity is still null if no Activity has called getInstance or
			// setCurrentActivity; any exception is logged.
			QRFactory.callQRManager(currentActivity, command);
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static Context getContext() {
		return currentActivity;
	}

	public static void setListener(Object qrListener) {
		listener = qrListener;
	}

	public static Object getCallback() {
		return listener;
	}

	public static void setBitmap(Bitmap bmp) {
		bitmap = bmp;
	}

	public static Bitmap getBitmap() {
		return bitmap;
	}

	public static void setViewKey(String key) {
		viewKey = key;
	}

	public static String getViewKey() {
		return viewKey;
	}

	public static void setScannedData(String data) {
		scannedData = data;
	}

	public static void setHeight(int h) {
		height = h;
	}

	public static int getHeight() {
		return height;
	}

	public static void setWidth(int w) {
		width = w;
	}

	public static int getWidth() {
		return width;
	}
}
