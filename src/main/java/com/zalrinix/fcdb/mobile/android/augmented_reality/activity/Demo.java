package com.zalrinix.fcdb.mobile.android.augmented_reality.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import app.bank.BankLocator;

/**
 * The augmented-reality screen opened by BranchLocatorActivity. CameraSurface attaches its
 * preview only when BankLocator.text is "Demo" (phones) or "Demo_tab" (tablets), so the value is
 * set here before the surface is created.
 */
public class Demo extends AugmentedReality {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the size bits of screenLayout count. Large and xlarge screens get "Demo_tab";
		// small, normal and undefined ones get "Demo".
		int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		BankLocator.text = size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Demo_tab" : "Demo";
		// This has to stay after the assignment, so the value is in place before super.onCreate
		// builds the screen.
		super.onCreate(savedInstanceState);
	}
}
