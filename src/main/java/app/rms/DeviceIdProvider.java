package app.rms;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

/**
 * Device facts sent to the RMS server: an id, the screen density and whether it is a tablet.
 */
public class DeviceIdProvider {

	private final Context context;

	public DeviceIdProvider(Context context) {
		this.context = context;
	}

	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Reads the context passed in, not the one this object holds.
	 */
	public int getPixelDensity(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/** "tablet" for large and extra-large screens, else "phone". */
	public String getDeviceType() {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Size classes are ordered, so extra-large also counts as at least large.
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
	}
}
