/*
 * Lays a scrolling column of place labels over a live camera preview, both in one FrameLayout. On
 * Android 6 and later without camera permission, onCreate asks for it and shows the labels alone;
 * a grant restarts the activity so the preview gets added. Labels come from BankLocator.locations.
 * When a last known fix exists, they are sorted by distance and carry distance and bearing.
 * Tapping one hands the place's coordinates and name to BankLocator.buildMapUrl and opens the
 * result with ACTION_VIEW.
 */
package com.zalrinix.fcdb.mobile.android.augmented_reality.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalrinix.fcdb.mobile.android.augmented_reality.camera.CameraSurface;
import com.zalrinix.fcdb.mobile.android.augmented_reality.widget.VerticalTextView;
import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.bank.BankLocator;

import logging.Logger;

/**
 * Camera view of the places in BankLocator.locations: the CameraSurface preview with one
 * VerticalTextView label per place (name, kind, distance and bearing from the device's last
 * known location), nearest first. A tap on a label opens the place on a map.
 */
public class AugmentedReality extends Activity {

	/** Read by VerticalTextView: labels are drawn rotated a quarter turn while set. */
	public static boolean verticalMode = false;

	/**
	 * Matched in onRequestPermissionsResult to recognise the reply to this activity's own camera
	 * request.
	 */
	private static final int CAMERA_REQUEST = 1;

	/**
	 * Stays null while camera permission is missing, because it is only created in onCreate's
	 * granted branch.
	 */
	protected CameraSurface cameraSurface;
	protected LinearLayout labelLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		// Below API 23 permissions are granted at install, so the preview is created at once.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// the preview is added once the user allows the camera (onRequestPermissionsResult)
			requestPermissions(new String[] { Manifest.permission.CAMERA }, CAMERA_REQUEST);
		} else {
			cameraSurface = new CameraSurface(this);
			root.addView(cameraSurface, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Added after the preview, so the FrameLayout draws the labels on top of the camera image.
		ScrollView scrollView = new ScrollView(this);
		labelLayout = new LinearLayout(this);
		labelLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(labelLayout);
		root.addView(scrollView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);
		// Runs with or without the camera; a null location gives unsorted labels without
		// distances.
		showLabels(getLastLocation());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == CAMERA_REQUEST && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Restarts the activity so onCreate runs again, finds the permission and adds the
			// preview; a denial leaves the labels only.
			recreate();
		}
	}

	/** Last fix known to the location providers, null when there is none. */
	protected Location getLastLocation() {
		Location best = null;
		try {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Only enabled providers are asked; the newest fix by time wins, not the most accurate
			// one.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// Without location permission the result stays null and labels appear unsorted.
			Logger.log(Log.getStackTraceString(e));
		}
		return best;
	}

	/** One label per place of BankLocator.locations ({name, latitude, longitude, kind}). */
	protected void showLabels(final Location here) {
		labelLayout.removeAllViews();
		if (BankLocator.locations == null) {
			return;
		}
		ArrayList<String[]> places = new ArrayList<String[]>();
		for (String[] place : BankLocator.locations) {
			// Null or short entries are dropped, so the reads of fields 1 to 3 below always find
			// them.
			if (place != null && place.length >= 4) {
				places.add(place);
			}
		}
		if (here != null) {
			Collections.sort(places, new Comparator<String[]>() {
				@Override
				public int compare(String[] a, String[] b) {
					// Coordinates are parsed on every comparison; a non-numeric latitude or
					// longitude throws NumberFormatException out of onCreate.
					return Float.compare(distanceTo(here, a), distanceTo(here, b));
				}
			});
		}
		for (final String[] place : places) {
			VerticalTextView label = new VerticalTextView(this);
			label.setTextColor(Color.WHITE);
			// Half-transparent black, so the camera image shows behind the white text.
			label.setBackgroundColor(0x80000000);
			label.setPadding(10, 10, 10, 10);
			String text = place[0] + " (" + place[3] + ")";
			if (here != null) {
				float[] result = new float[2];
				Location.distanceBetween(here.getLatitude(), here.getLongitude(),
						Double.parseDouble(place[1]), Double.parseDouble(place[2]), result);
				// result[0] is metres, shown in km (1534 becomes "1.53"); result[1] is a bearing
				// in -180..180, moved to 0..360 (-90 becomes 270).
				text = text + "\n" + getString(R.string.ar_distance_bearing,
						String.format("%.2f", result[0] / 1000f), Math.round((result[1] + 360) % 360));
			}
			label.setText(text);
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openOnMap(place);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Only a top margin, so the labels are stacked with gaps of 10 between them.
			params.setMargins(10, 10, 10, 0);
			labelLayout.addView(label, params);
		}
	}

	private static float distanceTo(Location here, String[] place) {
		float[] result = new float[1];
		Location.distanceBetween(here.getLatitude(), here.getLongitude(),
				Double.parseDouble(place[1]), Double.parseDouble(place[2]), result);
		return result[0];
	}

	protected void openOnMap(String[] place) {
		try {
			// Any failure, such as bad coordinates or no app to open the URL, is only logged.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BankLocator.buildMapUrl(
					Double.parseDouble(place[1]), Double.parseDouble(place[2]), place[0]))));
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}
}
