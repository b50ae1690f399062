/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions (Play services maps, not on
 * Maven Central): a marker's position, handed to GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
