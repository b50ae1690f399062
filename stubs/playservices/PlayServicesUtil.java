package playservices;

import android.content.Context;

/**
 * Stand-in for the Google Play services availability check, which cannot be had here. It reports
 * the services as available (result code 0), so there is never an error to notify.
 */
public class PlayServicesUtil {

	public static int checkAvailability(Context context) {
		return 0;
	}

	public static void showErrorNotification(int resultCode, Context context) {
	}
}
