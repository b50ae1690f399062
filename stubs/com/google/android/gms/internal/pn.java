package com.google.android.gms.internal;

import android.os.Parcelable;

/**
 * Stand-in for Play services' abstract safe parcelable (minified as pn): a Parcelable whose
 * subclasses write themselves with sn.
 */
public abstract class pn implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}
}
