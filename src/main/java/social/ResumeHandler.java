package social;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a message to the social channel chosen by FacebookSession.share (an Android share chooser
 * titled with the channel), and brings a screen back after a social load.
 */
public class ResumeHandler {
	private static ResumeHandler instance;
	private final Activity activity;

	private ResumeHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Later calls return the handler holding the first activity, whatever activity they pass,
	 * until resetInstance.
	 */
	public static ResumeHandler getInstance(Activity activity) {
		if (instance == null)
			instance = new ResumeHandler(activity);
		return instance;
	}

	public static void resetInstance() {
		instance = null;
	}

	public void post(String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		// The chooser's title is the channel from FacebookSession.share; it is null when no
		// channel was chosen.
		activity.startActivity(Intent.createChooser(intent, FacebookSession.getShareChannel()));
	}

	/** Ends the social load the activity waits on (its progress dialog goes). */
	public static void resume(Activity activity) {
		// Clears the session's shared dialog and fetch flags, whichever screen started the load.
		FacebookSession.resetState();
	}

	/**
	 * Called by SplashScreen whenever the app comes to the front; the Facebook SDK's app-activation
	 * report has no counterpart here, so nothing is done.
	 */
	public static void handleResume(Activity activity) {
	}
}
