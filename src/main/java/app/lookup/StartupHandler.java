/*
 * Receives numeric status codes through the StatusCallback methods and turns each into a UI action
 * on the stored activity. The actions include starting the login, policies or current activity,
 * showing toasts or alert dialogs that can finish the activity, and clearing the cache.
 * reportContext appends every code it receives to CacheAccess.queue before acting on it. Code 3
 * starts SplashTask, which sleeps for the configured splash time, scans that queue and then
 * reports 222, 333 or 444 through a StatusReporter built with this handler as its callback.
 * Dialogs and toasts are built inside runOnUiThread.
 */
package app.lookup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.zalrinix.fcdb.mobile.android.phone.application.Legal_Policies_Activity;
import com.zalrinix.fcdb.mobile.android.phone.application.LoginActivity;
import com.zalrinix.fcdb.mobile.android.rms.util.RMSService;

import java.util.ArrayList;

import app.cache.CacheAccess;
import logging.Logger;
import app.resources2.ResourceIds;
import app.status.StatusCallback;
import app.status.StatusReporter;
import app.ui.AppUtils;

// Shows messages and opens screens based on the status codes reported during startup.
public class StartupHandler implements StatusCallback {

	/**
	 * Caller context from the latest reportContext call. Only the code 902 toast reads it.
	 */
	private Context context;
	/**
	 * Static, so constructing another handler (as code 888 and the verify dialog do) replaces the
	 * activity that every instance uses.
	 */
	private static Activity activity;
	/**
	 * An AsyncTask runs only once, so a second code 3 on the same handler makes execute throw
	 * IllegalStateException.
	 */
	private SplashTask splashTask;
	StatusReporter statusReporter;
	private int lastCode; //last reported status code
	private static String strViewState; //connection state read from params

	/**
	 * Constructor creating controller
	 * @param activ (Takes an activity as input)
	 */
	public StartupHandler(Activity activ) {
		StartupHandler.activity = activ;
		// SplashTask reports its outcome through this reporter.
		statusReporter = new StatusReporter(this);
		splashTask = new SplashTask(activity);
	}

	@Override
	public void reportActivity(String message, int code, Activity activ) {
		// Code 666 kills the process only when the given activity is already finishing. Other
		// codes are ignored here.
		if (code == 666 && activ.isFinishing()) {
			killProcess();
		}
	}

	/**
	 * Does nothing here
	 * @param context
	 * @param intent
	 */
	@Override
	public void launchIntent(Context context, Intent intent) {

	}

	/**
	 * Method to perform action based on code reported
	 * @param message
	 * @param code
	 * @param contextOfCaller
	 */
	@Override
	public void reportContext(String message, int code, Context contextOfCaller) {
		this.context = contextOfCaller;
		// Refreshed on every call, before any code check. The code 889 branches compare it to
		// M/MODERATE or S/STRICT, ignoring case.
		strViewState = AppUtils.getParam("PARAM.VALUE.CONNECTION.STATE", activity);
		onConnectionState(message);
		// Recorded before acting, so SplashTask's scan sees every reported code, including codes
		// that also trigger an action here.
		recordCode(code);
		if (code == 8) {
			openLegalPolicies();
		}
		if (code == 887) {
			showConnectionFailure();
		}
		if (code == 3) {
			// 2000 ms is used when the splash param is missing or not an integer. For example, a
			// param of "3" gives 3000 ms.
			int paramSplashFlag = 2000;
			try {
				paramSplashFlag = Integer.parseInt(AppUtils.getParam("PARAM.VALUE.SPLASHTIME", StartupHandler.activity)) * 1000;
			} catch (Exception e) {
				paramSplashFlag = 2000;
			}
			// Passed as a string because the task's parameter type is String. doInBackground
			// parses it back.
			splashTask.execute(paramSplashFlag + "");
		}
		if (code == 900) {
			showRootWarning();
		}
		if (code == 901) {
			showCertificateError();
		}
		if (code == 111) {
			finishApp();
		}
		if (code == 0) {//only showing rms status being accessed
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, ResourceIds.getNamedString(activity, "RMS_ToastMesg"), Toast.LENGTH_SHORT).show();
				}
			});
		}
		if (code == 222) {
			openLogin();
		}
		// Update prompt: the positive button restarts the current activity, and the negative
		// button opens login.
		if (code == 333) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(activity).setMessage(ResourceIds.getNamedString(activity, "RMS_UPDATES"))
							.setPositiveButton(ResourceIds.getNamedString(activity, "update"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									restartApp();
								}
							})
							.setNegativeButton(ResourceIds.getNamedString(activity, "proceed"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									openLogin();
								}
							}).show();
				}
			});

		}
		// Codes 444, 2 and 222 all open login.
		if (code == 444) {
			openLogin();
		}
		if (code == 2) {
			openLogin();
		}

		if (code == 54) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, ResourceIds.getNamedString(activity, "RMS_App_Updated"), Toast.LENGTH_SHORT).show();
				}
			});
		}
		// M/MODERATE asks whether to verify again. S/STRICT shows a warning that finishes the
		// activity. Any other state shows nothing for 889.
		if (code == 889 && (strViewState.equalsIgnoreCase("M") || strViewState.equalsIgnoreCase("MODERATE"))) {
			showVerifyDialog();
		} else if (code == 889 && (strViewState.equalsIgnoreCase("S") || strViewState.equalsIgnoreCase("STRICT"))) {
			showUntrustedWarning();
		}
		// The new StartupHandler replaces the static activity. The "ICRMS" record is then removed
		// through the RMSService built from the two URL params.
		if (code == 888) {
			final ResourceLoader resLoader = new ResourceLoader(activity);
			final StartupHandler statusRep = new StartupHandler(activity);
			RMSService.getInstance(activity, AppUtils.getParam("PARAM.VALUE.FCDBURL", activity),
					AppUtils.getParam("PARAM.VALUE.RMSSERVERURL", activity)).removeRecord("ICRMS");
		}
		if (code == 902) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Unlike the other toasts, this one passes a string resource id and uses the
					// context from this call.
					Toast.makeText(context, ResourceIds.getStringIdByName("RMS_WAR_ISSUE", context), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	// Clears the cache and finishes the activity
	public void finishApp() {
		CacheAccess.clearAll();
		activity.finish();
	}

	// Kills the application's process
	public void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Opens the LoginActivity
	 */
	public void openLogin() {
		Intent i = new Intent(activity, LoginActivity.class);
		// CLEAR_TOP closes activities above an existing LoginActivity in the task instead of
		// stacking another copy.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
	}

	/**
	 * Opens the LegalPolicies Activity
	 */
	public void openLegalPolicies() {
		Intent i = new Intent(activity, Legal_Policies_Activity.class);
		// Request code 1 identifies this result in the activity's onActivityResult.
		activity.startActivityForResult(i, 1);
	}

	/**
	 * Receives the reported message; does nothing here
	 * @param viewStateParam
	 */
	public void onConnectionState(String viewStateParam) {

	}

	/**
	 * Method to record a status code by adding it to the cache
	 * @param errorCode
	 */
	public void recordCode(int errorCode) {
		// lastCode keeps only the latest code. The queue keeps every code in call order,
		// duplicates included.
		lastCode = errorCode;
		CacheAccess.queue.add(errorCode);
	}

	/**
	 * Method to show alert on certificate failure
	 */
	public void showCertificateError() {
		activity.runOnUiThread(new Runnable() {
			public void run() {

				new AlertDialog.Builder(activity).setMessage(ResourceIds.getNamedString(activity, "CERTIFICATE_ERROR"))
						.setNeutralButton(ResourceIds.getNamedString(activity, "ALERT_OK_BUTTON"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								activity.finish();
							}
						}).show();
			}
		});
	}

	/**
	 * Method to show connection failure alert
	 */
	public void showConnectionFailure() {
		String launcherClass;
		try {
			launcherClass = AppUtils.getParam("PARAM.VALUE.LAUNCHER.CLASS", activity);
			// The launcher class name comes from a param. If the class is not found, the error is
			// logged and no dialog is shown.
			Class<?> launcherCls = Class.forName(launcherClass);
			// True when the launcher class is the activity's own class or extends it, so the
			// failure dialog appears only on that screen.
			if (activity.getClass().isAssignableFrom(launcherCls)) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(activity).setMessage(ResourceIds.getNamedString(activity, "connectionfailure"))
								.setNeutralButton(ResourceIds.getNamedString(activity, "ALERT_OK_BUTTON"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
										activity.finish();
									}
								}).show();
					}
				});
			}
		} catch (ClassNotFoundException e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}

	/**
	 * Method to ask whether to verify the connection again
	 */
	public void showVerifyDialog() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setMessage(ResourceIds.getNamedString(activity, "CONNECTION_VERIFY"))
						.setPositiveButton(ResourceIds.getNamedString(activity, "yes"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// Yes repeats the code 888 action: a new handler replaces the
								// static activity and the "ICRMS" record is removed. No finishes
								// the activity.
								final ResourceLoader resLoader = new ResourceLoader(activity);
								final StartupHandler statusRep = new StartupHandler(activity);
								RMSService.getInstance(activity, AppUtils.getParam("PARAM.VALUE.FCDBURL", activity),
										AppUtils.getParam("PARAM.VALUE.RMSSERVERURL", activity)).removeRecord("ICRMS");
							}
						}).setNegativeButton(ResourceIds.getNamedString(activity, "no"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								activity.finish();
							}
						}).show();
			}
		});
	}

	/**
	 * Method to show alert on rooted device
	 */
	public void showRootWarning() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The only button dismisses the dialog and finishes the activity.
				new AlertDialog.Builder(activity).setMessage(ResourceIds.getNamedString(activity, "DEVICE_ROOT"))
						.setNeutralButton(ResourceIds.getNamedString(activity, "ALERT_OK_BUTTON"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								activity.finish();
							}
						}).show();
			}
		});
	}

	/**
	 * Method to show alert of Untrusted Source
	 */
	public void showUntrustedWarning() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Same pattern as the other warnings: OK dismisses the dialog and finishes the
				// activity.
				new AlertDialog.Builder(activity).setMessage(ResourceIds.getNamedString(activity, "CONNECTION_UNSTRUSTED"))
						.setNeutralButton(ResourceIds.getNamedString(activity, "ALERT_OK_BUTTON"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								activity.finish();
							}
						}).show();
			}
		});
	}

	/**
	 * Waits for the splash time, then reports the next status based on the cached codes
	 *
	 */
	public class SplashTask extends AsyncTask<String, String, String> {
		/**
		 * Outcome flags set by onPostExecute's scan. They start false for each new task instance.
		 */
		boolean isLoggedIn = false;
		boolean isUpdate = false;
		boolean updateAllowed = false;
		boolean isRooted = false;
		/**
		 * Each holds "CHECKED" or an empty string, as returned by the matching status method.
		 */
		String strLoginCode = "";
		String strUpdateCode = "";
		String strTamperingCode = "";
		String strRootCode = "";

		/**
		 * The context argument is not used.
		 */
		public SplashTask(Context ctx) {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... progress) {
			// Runs off the UI thread, so the screen stays responsive while it waits. The argument
			// is in milliseconds.
			SystemClock.sleep(Integer.parseInt(progress[0]));
			return "SPLASH_TIME_OVER";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equalsIgnoreCase("SPLASH_TIME_OVER")) {
				// In each pass, login codes win over update codes, and update codes win over code
				// 61. The first match ends the loop.
				for (int i = 0; i < 100; i++) {//checks at most a hundred times
					strLoginCode = loginStatusFrom(CacheAccess.queue);
					strUpdateCode = updateStatusFrom(CacheAccess.queue);
					strTamperingCode = hookStatusFrom(CacheAccess.queue);
					strRootCode = rootStatusFrom(CacheAccess.queue);

					if (strLoginCode.equalsIgnoreCase("CHECKED")) {
						isLoggedIn = true;
						break;
					}

					else if (strUpdateCode.equalsIgnoreCase("CHECKED")) {
						isUpdate = true;
						// An update counts as allowed only when code 0 is also in the queue.
						if (strTamperingCode.equalsIgnoreCase("CHECKED")) {
							updateAllowed = true;
						}
						break;
					}

					else if (strRootCode.equalsIgnoreCase("CHECKED")) {
						isRooted = true;
						break;
					}
				}

				// Example: queue [3, 53] sets isUpdate without updateAllowed, so nothing is
				// reported. Queue [3, 53, 0] reports 333. Queue [3] matches nothing and reports
				// 444.
				if (isLoggedIn) {
					statusReporter.reportStatus(222);
				} else if (isRooted) {
					statusReporter.reportStatus(444);
				} else if (isUpdate) {
					if (updateAllowed) {
						statusReporter.reportStatus(333);
					}
				} else {
					statusReporter.reportStatus(444);
				}

			}
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			String statusCode = progress[0];
			if (statusCode.equalsIgnoreCase("3")) {
			}
		}

		// Returns "CHECKED" if code 58, 53 or 23 is in the list, else an empty string
		public String updateStatusFrom(ArrayList<Integer> usageLog) {

			boolean updateTrackerStatusFlag = false;
			// Any one of the three codes is enough. The order of the checks does not change the
			// result.
			if (usageLog.contains(58)) {
				updateTrackerStatusFlag = true;
			} else if (usageLog.contains(53)) {
				updateTrackerStatusFlag = true;
			} else if (usageLog.contains(23)) {
				updateTrackerStatusFlag = true;
			} else {
				updateTrackerStatusFlag = false;
			}

			return updateTrackerStatusFlag ? "CHECKED" : "";
		}

		// Returns "CHECKED" if code 54, 80, -1 or 1 is in the list, else an empty string
		public String loginStatusFrom(ArrayList<Integer> usageLog) {
			boolean loginTrackerStatusFlag = false;
			// Any one of the four codes is enough, including -1 and 1.
			if (usageLog.contains(54)) {
				loginTrackerStatusFlag = true;
			} else if (usageLog.contains(80)) {
				loginTrackerStatusFlag = true;
			} else if (usageLog.contains(-1)) {
				loginTrackerStatusFlag = true;
			} else if (usageLog.contains(1)) {
				loginTrackerStatusFlag = true;
			} else {
				loginTrackerStatusFlag = false;
			}

			return loginTrackerStatusFlag ? "CHECKED" : "";
		}

		// Returns "CHECKED" if code 0 is in the list, else an empty string
		public String hookStatusFrom(ArrayList<Integer> usageLog) {
			return usageLog.contains(0) ? "CHECKED" : "";
		}

		// Returns "CHECKED" if code 61 is in the list, else an empty string
		private String rootStatusFrom(ArrayList<Integer> usageLog) {
			return usageLog.contains(61) ? "CHECKED" : "";
		}


		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling the task clears the cache and finishes the activity instead of reporting
			// a status.
			finishApp();
		}

	}

	/**
	 * Method to restart application
	 */
	public void restartApp() {
		// Targets the current activity's own class. CLEAR_TOP closes any activities above an
		// existing instance of it.
		Intent i = new Intent(activity, activity.getClass());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
	}
}
