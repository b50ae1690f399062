/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (Play services maps, not on Maven
 * Central): a camera move made by CameraUpdateFactory, applied by GoogleMap.moveCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;
	private final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition apply(CameraPosition current) {
		CameraPosition.Builder builder = CameraPosition.builder().target(target);
		if (zoom != null)
			builder.zoom(zoom);
		else if (current != null)
			builder.zoom(current.zoom);
		// Tilt is not kept; the real map keeps it.
		if (current != null)
			builder.bearing(current.bearing);
		return builder.build();
	}
}
