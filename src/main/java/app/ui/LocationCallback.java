/*
 * Receives location fixes, and notices that a named location provider was switched on or off.
 */
package app.ui;

import android.location.Location;

public interface LocationCallback {
	// handle the location
	public void onLocationUpdate(Location location);

	public void onProviderDisabled(String provider);
	
	public void onProviderEnabled(String provider);
}
