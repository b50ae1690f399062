package com.google.android.gms.internal;

import android.os.IInterface;

import app.parcel.DataLoader;

/**
 * Stand-in for Play services' cast remote-display service interface (minified as en).
 */
public interface en extends IInterface {
	void V4(DataLoader.BaseListener listener);
}
