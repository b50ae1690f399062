/*
 * Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment (Play services maps, not on
 * Maven Central). Only what BranchLocator calls: the fragment that the branch_locator layout names, which
 * shows a plain grey panel, and getMap() handing out one GoogleMap that records its camera and markers.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	/**
	 * Never null here; the real getMap can return null.
	 */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}
}
