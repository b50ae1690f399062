package constants;

import android.location.Location;

/**
 * The position the branch locator uses while the device has no location fix: latitude and
 * longitude 0.
 */
public class LocationDefaults {

	/**
	 * A new Location has latitude and longitude 0 until set; the provider name is "default".
	 */
	public static final Location defaultLocation = new Location("default");
}
