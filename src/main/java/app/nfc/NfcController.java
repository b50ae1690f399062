/*
 * Turns short string commands into NFC actions. "R" and "U" register and unregister a static
 * receiver with the application context for the "nfcbroadcastintent" action. "NFCS" and "NFCR"
 * start the manager's sender or receiver, but only when the device reports the NFC feature and its
 * SDK level meets a configured minimum; otherwise they show a toast or an OK dialog. The static
 * registration flag and receiver are shared by every instance, so a receiver registered through
 * one instance can be unregistered through a later one.
 */
package app.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.zalrinix.fcdb.mobile.android.phone.nfc.NFCManager;

import logging.Logger;
import app.resources2.ResourceIds;
import app.ui.AppUtils;

/**
 * Singleton wrapper over an NFCManager; the receiver and its registration flag are static, so a
 * new instance replaces the receiver that was stored unless that one is still registered.
 */
public class NfcController
{
	/**
	 * Set by createInstance, which always builds a new controller, and cleared by resetInstance.
	 */
	private static NfcController instance = null;
	private Activity activity;
	/**
	 * Guards both registration calls, so repeating "R" does not register twice and "U" does
	 * nothing when nothing is registered.
	 */
	private static boolean receiverRegistered;
	public static BroadcastReceiver nfcReceiver;
	private NFCManager nfcManager;
	/**
	 * Caches only a positive answer for isNfcAvailable; while it is false, every call queries the
	 * package manager again.
	 */
	private static boolean nfcFeatureSupported;

	public NfcController(Activity activity)
	{
		this.activity = activity;
		this.nfcManager = new NFCManager(this.activity);
		// The manager itself is the receiver that is registered for the "nfcbroadcastintent"
		// action; while one is registered it stays the receiver, so "U" unregisters that one.
		if (!receiverRegistered)
			nfcReceiver = nfcManager;
	}

	/**
	 * Only drops the reference; a receiver still registered stays registered with the application context.
	 */
	public static synchronized void resetInstance()
	{
		instance = null;
	}

	/**
	 * The activity is used only when no instance exists; later calls ignore it and return the
	 * controller bound to the earlier activity.
	 */
	public static synchronized NfcController getInstance(Activity activity)
	{
		if (instance == null)
			createInstance(activity);

		return instance;
	}

	private void registerNfcReceiver()
	{
		if (!receiverRegistered)
		{
			// Registers with the application context rather than the activity, and
			// unregisterNfcReceiver must use that same context to remove it.
			activity.getApplicationContext().registerReceiver(nfcReceiver,
					new IntentFilter("nfcbroadcastintent"));
			receiverRegistered = true;
		}
	}

	public static synchronized NfcController createInstance(Activity activity)
	{
		instance = new NfcController(activity);
		return instance;
	}

	/**
	 * Each command is compared case-insensitively in its own if, so an unknown command does
	 * nothing, and a null command throws before any check.
	 */
	public void handleCommand(String command)
	{
		if (command.equalsIgnoreCase("R"))
		{
			registerNfcReceiver();
		}
		if (command.equalsIgnoreCase("U"))
			unregisterNfcReceiver();
		if (command.equalsIgnoreCase("NFCS"))
		{
			// The feature check comes before the SDK check, so a device without NFC gets the
			// dialog even when its SDK is also too low.
			if (isNfcAvailable())
			{
				if (isNfcSdkSupported())
				{
					nfcManager.startSender();
				} else
					Toast.makeText(
							activity,
							activity.getString(ResourceIds.getNamedString(
									activity, "nfcsdknotsupportedmessage")),
							Toast.LENGTH_LONG).show();
			} else
			{
				new AlertDialog.Builder(activity).setMessage(
						ResourceIds.getNamedString(activity, "nfcnotavailablemesg"))
						.setNeutralButton(
								ResourceIds.getNamedString(activity, "ALERT_OK_BUTTON"),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										dialog.dismiss();
									}
								}).show();
			}

		}
		if (command.equalsIgnoreCase("NFCR"))
		{
			if (isNfcAvailable())
			{
				if (isNfcSdkSupported())
				{

					nfcManager.startReceiver();
				} else
					Toast.makeText(
							activity,
							activity.getString(ResourceIds.getNamedString(
									activity, "nfcsdknotsupportedmessage")),
							Toast.LENGTH_LONG).show();
			}

			else
			{
				new AlertDialog.Builder(activity).setMessage(
						ResourceIds.getNamedString(activity, "nfcnotavailablemesg"))
						.setNeutralButton(
								ResourceIds.getNamedString(activity, "ALERT_OK_BUTTON"),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										dialog.dismiss();
									}
								}).show();
			}
		}
	}

	public boolean isNfcSdkSupported()
	{
		try
		{
			// The configured minimum is parsed as a double, so with "16", SDK_INT 15 gives false
			// and 16 gives true; a value that does not parse is logged and gives false.
			if (android.os.Build.VERSION.SDK_INT >= Double.parseDouble(AppUtils
					.getParam("PARAM.VALUE.NFCSDKSUPPORT", activity))) return true;
		} catch (Exception e)
		{
			Logger.log(Log.getStackTraceString(e));
		}
		return false;
	}

	public boolean isNfcAvailable()
	{
		return nfcFeatureSupported ? true : hasSystemFeature(activity,
				"android.hardware.nfc");
	}

	public boolean hasSystemFeature(Context context, String feature)
	{
		PackageManager packageManager = context.getPackageManager();
		// Getting all the feature values of a device
		FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();

		for (FeatureInfo featureInfo : featureInfos)
		{
			// Checking if the feature is supported
			if (featureInfo.name != null && featureInfo.name.equals(feature))
			{
				// Writes the shared cache for whatever feature name was passed, not only for NFC.
				nfcFeatureSupported = true;
				return true;
			}
		}
		nfcFeatureSupported = false;
		return false;
	}

	public void unregisterNfcReceiver()
	{
		if (receiverRegistered)
		{
			activity.getApplicationContext().unregisterReceiver(nfcReceiver);
			receiverRegistered = false;
		}
	}

}
