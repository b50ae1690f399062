/*
 * Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (Play services maps, not on Maven
 * Central). Nothing is drawn: the map keeps its camera, map type, my-location flag and markers, the calls
 * BranchLocator makes.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private CameraPosition cameraPosition;
	private int mapType;
	private boolean myLocationEnabled;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.apply(cameraPosition);
	}

	/**
	 * Only records the flag; the real map throws SecurityException without location permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	/** What the app put on the map, for reading: its camera, markers, type and my-location flag. */
	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public int getMapType() {
		return mapType;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}
}
