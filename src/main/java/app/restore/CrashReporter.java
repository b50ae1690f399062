/*
 * Turns an uncaught exception into a prompt for the user. uncaughtException records the throwable
 * and the process id, then a separate thread with its own Looper shows a dialog. Close relaunches
 * the launcher screen in a fresh task and kills the process. Send Report writes a log file with
 * device data and the stack trace to external storage, hands it to a mail app through a send
 * intent, and kills the process. uncaughtException must set crash before buildErrorReport runs,
 * and must record the process id before either button is pressed.
 */
package app.restore;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.SplashScreen;

import logging.Logger;
import app.resources2.ResourceIds;
import app.ui.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
* The class <code>CrashReporter</code> . This is going to generate a bug
* report in the form of a file and prompts the user to mail it to the
* developer
*/

public class CrashReporter implements Thread.UncaughtExceptionHandler {
	/**
	 * Activity whose task is finished and whose application context starts the relaunch or mail
	 * intent.
	 */
	private BaseActivity activity;
	private AlertDialog.Builder dialogBuilder;
	private Context context;
	/**
	 * Throwable captured by uncaughtException and read by buildErrorReport; it is null until a
	 * crash occurs.
	 */
	private Throwable crash;
	/**
	 * Process id taken at crash time and passed to killProcess after either button starts its
	 * intent.
	 */
	int processId;

	public CrashReporter(BaseActivity baseActivity, Context applicationContext, Thread.UncaughtExceptionHandler e) {
		this.activity = baseActivity;
		this.context = applicationContext;
		this.dialogBuilder = new AlertDialog.Builder(context);
	}

	/**
	 * Method which writes to the error log associated with the application.
	 *
	 * @return . returns the string indicating the location of the error log.
	 */

	private String writeErrorLog() {
		PackageManager pm = context.getPackageManager();
		// Package info supplies the version code; if the lookup fails, pi stays null and the
		// report writes "(null)".
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Adds the manufacturer unless the model already starts with it: manufacturer "Acme" with
		// model "X1" gives "Acme X1", while model "Acme X1" is kept.
		if (!model.startsWith(manufacturer)) {
			model = manufacturer + " " + model;
		}
		// The report always goes to the same file at the root of external storage, and FileWriter
		// truncates it, so each crash replaces the previous report.
		String baseDir = Environment.getExternalStorageDirectory() + "/";
		String fullName = baseDir + "FCDBErrorLogReport.log";
		Logger.log("fullName==>" + fullName);
		FileWriter error = null;
		File reportFile = new File(fullName);
		try {
			error = new FileWriter(reportFile);
			error.write("Android version: " + Build.VERSION.SDK_INT + "\n");
			error.write("Device: " + model + "\n");
			error.write("App version: " + ((pi == null) ? "(null)" : pi.versionCode) + "\n");
			// The version and device lines come first, followed by the stack trace and the device
			// and firmware sections from buildErrorReport.
			String errorReport = buildErrorReport();
			error.write(errorReport);
			error.flush();
			error.close();
			// The path is returned only after the writer is flushed and closed, so the attachment
			// is complete when the mail intent reads it.
			return fullName;
		} catch (IOException e) {
			Logger.log(Log.getStackTraceString(e));
			try {
				if (error != null)
					error.close();
			} catch (IOException e1) {
			}
		}

		// Null tells sendErrorReport that no file exists; it then returns without starting mail or
		// killing the process.
		return null;
	}

	/**
	 * Method which build the error report on the basis of the stack trace, device information and firmware information.
	 *
	 * @return . String error report
	 */

	private String buildErrorReport() {
		StringWriter errors = new StringWriter();
		// printStackTrace into a StringWriter captures the whole trace, including causes, as text.
		crash.printStackTrace(new PrintWriter(errors));
		StringBuilder errorReport = new StringBuilder();
		errorReport.append("************ CAUSE OF ERROR ************\n\n");
		errorReport.append(errors.toString());
		errorReport.append("\n************ DEVICE INFORMATION ***********\n");
		errorReport.append("Brand: ");
		errorReport.append(Build.BRAND);
		errorReport.append("\n");
		errorReport.append("Device: ");
		errorReport.append(Build.DEVICE);
		errorReport.append("\n");
		errorReport.append("Model: ");
		errorReport.append(Build.MODEL);
		errorReport.append("\n");
		errorReport.append("Id: ");
		errorReport.append(Build.ID);
		errorReport.append("\n");
		errorReport.append("Product: ");
		errorReport.append(Build.PRODUCT);
		errorReport.append("\n");
		errorReport.append("\n************ FIRMWARE ************\n");
		errorReport.append("SDK: ");
		errorReport.append(Build.VERSION.SDK);
		errorReport.append("\n");
		errorReport.append("Release: ");
		errorReport.append(Build.VERSION.RELEASE);
		errorReport.append("\n");
		errorReport.append("Incremental: ");
		errorReport.append(Build.VERSION.INCREMENTAL);
		errorReport.append("\n");
		return errorReport.toString();

	}

	/**
	 * This would prompt to the user with the option to mail the bug report to developer using all the installed mail clients.
	 */

	@SuppressLint("NewApi")
	private void sendErrorReport() {
		// Writes the file first; the intent attaches it through a file URI built from the returned
		// absolute path.
		String path = writeErrorLog();
		if (path == null) {
			Logger.log(" i was null");
			return;
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("plain/text");
		// NEW_TASK is needed because the intent is started from the application context rather
		// than an activity; the clear flags drop the crashed task.
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "crash-reports@support.example" });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Application Crash Error Report");
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
		sendIntent.putExtra(Intent.EXTRA_TEXT, "The Application Crashed \n Error Log is Attached \n Pls Refer For details. \n Regards \n Customer. ");
		Logger.log(" i am about to run the activty with information :---");
		// finishAffinity exists only from API 16, which is why the version check and the NewApi
		// suppression are present.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			activity.finishAffinity();
		}
		activity.getApplicationContext().startActivity(sendIntent);
		// Ends this process once the mail intent has been handed to the system.
		android.os.Process.killProcess(processId);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Stored first so that buildErrorReport can read it if the user chooses to send.
		this.crash = ex;
		Logger.log(Log.getStackTraceString(ex));
		processId = android.os.Process.myPid();
		// The dialog is shown from a new thread that prepares its own Looper, because a dialog
		// needs a Looper on the thread that shows it; Looper.loop then keeps that thread alive to
		// deliver button clicks.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				dialogBuilder.setTitle(context.getString(ResourceIds.getExceptionTitle()));
				dialogBuilder.create();
				dialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// SplashScreen is the fallback when the class named by the launcher
						// parameter cannot be loaded.
						Class launcherClass = SplashScreen.class;
						try {
							launcherClass = Class.forName(AppUtils.getParam("PARAM.VALUE.LAUNCHER.CLASS",context));
						} catch (ClassNotFoundException e2) {
							Logger.log(Log.getStackTraceString(e2));
						}
						Intent intent = new Intent(activity.getApplicationContext(), launcherClass);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							activity.finishAffinity();
						}
						activity.getApplicationContext().startActivity(intent);

						// Ends the crashed process once the relaunch intent has been handed to the
						// system.
						android.os.Process.killProcess(processId);

					}

				});

				dialogBuilder.setPositiveButton("Send Report", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Writes the report, starts the mail intent and kills the process; if the
						// file cannot be written, nothing further happens.
						sendErrorReport();
					}
				});
				dialogBuilder.setMessage(context.getString(ResourceIds.getExceptionMessage()));
				dialogBuilder.show();
				Looper.loop();
			}
		}.start();

	}
}
