package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stand-in for Play services' safe-parcel writer (minified as sn). Writes the format qn reads: an
 * object header with id 20293 and a patched-in size, then one header per field, (size << 16) | id,
 * or 0xFFFF0000 | id followed by an int size for variable-size fields.
 */
public final class sn {

	private sn() {
	}

	private static void header(Parcel parcel, int id, int size) {
		if (size >= 0xFFFF) {
			parcel.writeInt(0xFFFF0000 | id);
			parcel.writeInt(size);
		} else {
			parcel.writeInt((size << 16) | id);
		}
	}

	/** Starts a field whose size is patched in by finish; returns the start of its data. */
	private static int begin(Parcel parcel, int id) {
		parcel.writeInt(0xFFFF0000 | id);
		parcel.writeInt(0);
		return parcel.dataPosition();
	}

	private static void finish(Parcel parcel, int start) {
		int end = parcel.dataPosition();
		parcel.setDataPosition(start - 4);
		parcel.writeInt(end - start);
		parcel.setDataPosition(end);
	}

	/** Starts the object header; returns the position given to x. */
	public static int C(Parcel parcel) {
		return begin(parcel, 20293);
	}

	/** Finishes the object started by C. */
	public static void x(Parcel parcel, int start) {
		finish(parcel, start);
	}

	public static void A(Parcel parcel, int id, int value) {
		header(parcel, id, 4);
		parcel.writeInt(value);
	}

	public static void o(Parcel parcel, int id, boolean value) {
		header(parcel, id, 4);
		parcel.writeInt(value ? 1 : 0);
	}

	public static void b(Parcel parcel, int id, double value) {
		header(parcel, id, 8);
		parcel.writeDouble(value);
	}

	/** Writes nothing for a null value, or an empty field when writeNull is set. */
	private static boolean isNull(Parcel parcel, int id, Object value, boolean writeNull) {
		if (value == null && writeNull) {
			header(parcel, id, 0);
		}
		return value == null;
	}

	public static void m(Parcel parcel, int id, String value, boolean writeNull) {
		if (isNull(parcel, id, value, writeNull)) {
			return;
		}
		int start = begin(parcel, id);
		parcel.writeString(value);
		finish(parcel, start);
	}

	public static void z(Parcel parcel, int id, List<String> value, boolean writeNull) {
		if (isNull(parcel, id, value, writeNull)) {
			return;
		}
		int start = begin(parcel, id);
		parcel.writeStringList(value);
		finish(parcel, start);
	}

	public static void q(Parcel parcel, int id, int[] value, boolean writeNull) {
		if (isNull(parcel, id, value, writeNull)) {
			return;
		}
		int start = begin(parcel, id);
		parcel.writeIntArray(value);
		finish(parcel, start);
	}

	public static void e(Parcel parcel, int id, Bundle value, boolean writeNull) {
		if (isNull(parcel, id, value, writeNull)) {
			return;
		}
		int start = begin(parcel, id);
		parcel.writeBundle(value);
		finish(parcel, start);
	}

	public static void g(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
		if (isNull(parcel, id, value, writeNull)) {
			return;
		}
		int start = begin(parcel, id);
		value.writeToParcel(parcel, flags);
		finish(parcel, start);
	}

	/** Writes a list that qn.k reads back (used by AccountInfo). */
	public static <T extends Parcelable> void writeTypedList(Parcel parcel, int id, List<T> value, boolean writeNull) {
		if (isNull(parcel, id, value, writeNull)) {
			return;
		}
		int start = begin(parcel, id);
		parcel.writeTypedList(value);
		finish(parcel, start);
	}
}
