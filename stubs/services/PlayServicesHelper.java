package services;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Google Play services asynchronous availability check, which cannot be had here.
 * The services count as available, so the callback's onSuccess runs at once.
 */
public class PlayServicesHelper {

	public interface Callback {
		void onFailure(int resultCode, Intent intent);

		void onSuccess();
	}

	public static void checkAsync(Activity activity, Callback callback) {
		callback.onSuccess();
	}
}
