package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' binder codec (minified as un0): nullable parcelables as a flag then
 * the body, booleans as ints, interfaces as strong binders.
 */
public final class un0 {

	private un0() {
	}

	public static <T> T a(Parcel parcel, Parcelable.Creator<T> creator) {
		return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
	}

	public static void b(Parcel parcel, IInterface value) {
		parcel.writeStrongBinder(value == null ? null : value.asBinder());
	}

	public static void c(Parcel parcel, Parcelable value) {
		if (value == null) {
			parcel.writeInt(0);
		} else {
			parcel.writeInt(1);
			value.writeToParcel(parcel, 0);
		}
	}

	public static void d(Parcel parcel, boolean value) {
		parcel.writeInt(value ? 1 : 0);
	}

	public static boolean e(Parcel parcel) {
		return parcel.readInt() != 0;
	}
}
