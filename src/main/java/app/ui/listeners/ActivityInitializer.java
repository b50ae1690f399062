package app.ui.listeners;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import logging.Logger;
import app.ui.LocationCallback;

public class ActivityInitializer implements LocationListener {
	private static ActivityInitializer instance;
	/**
	 * Callbacks are static and shared by every caller. Nothing here removes one, so each
	 * registered callback is notified for the life of the process.
	 */
	private static ArrayList <LocationCallback> listeners = new ArrayList<LocationCallback>();

	private ActivityInitializer() {

	}

	/**
	 * Adds the callback to the notified listeners and returns the shared instance.
	 */
	public synchronized static ActivityInitializer register(LocationCallback listener) {
		// The callback is added on every call, even when the instance already exists. Registering
		// the same callback twice means it is notified twice.
		listeners.add(listener);
		if(instance == null)
			instance = new ActivityInitializer();
		return instance;
	}

	/**
	 * As register(listener), and hands the shared instance to the device's LocationManager for GPS
	 * updates (asking again only replaces the earlier request), so the callbacks hear of locations.
	 */
	public static ActivityInitializer register(LocationCallback listener, Context context) {
		ActivityInitializer initializer = register(listener);
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 10000000, 5000, initializer);
		return initializer;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Forward the new location to every registered callback
		for(int index = 0; index < listeners.size(); index++) {
			// Each callback gets its own try block, so one that throws is logged and the rest
			// still receive the update.
			try {
				((LocationCallback)listeners.get(index)).onLocationUpdate(location);
			} catch (Exception e) {
				Logger.log(Log.getStackTraceString(e));
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Forward the disabled provider to every registered callback
		for(int index = 0; index < listeners.size(); index++) {
			try {
				((LocationCallback)listeners.get(index)).onProviderDisabled(provider);
			} catch (Exception e) {
				Logger.log(Log.getStackTraceString(e));
			}
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Forward the enabled provider to every registered callback
		for(int index = 0; index < listeners.size(); index++) {
			try {
				((LocationCallback)listeners.get(index)).onProviderEnabled(provider);
			} catch (Exception e) {
				Logger.log(Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * Status changes are not forwarded to callbacks.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
}
