package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in for Play services' safe-parcel reader (minified as qn). Reads the format sn writes: an
 * object header with id 20293, then fields whose header is (size << 16) | id, or 0xFFFF0000 | id
 * followed by an int size.
 */
public final class qn {

	private qn() {
	}

	private static int size(Parcel parcel, int header) {
		return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : parcel.readInt();
	}

	private static void expect(Parcel parcel, int header, int expected) {
		int size = size(parcel, header);
		if (size != expected) {
			throw new IllegalStateException("Expected size " + expected + " got " + size + " (0x" + Integer.toHexString(size) + ")");
		}
	}

	/** Validates the object header and returns the position where the object ends. */
	public static int m(Parcel parcel) {
		int header = parcel.readInt();
		int size = size(parcel, header);
		int start = parcel.dataPosition();
		if ((header & 0xFFFF) != 20293) {
			throw new IllegalStateException("Expected object header. Got 0x" + Integer.toHexString(header));
		}
		int end = start + size;
		if (end < start || end > parcel.dataSize()) {
			throw new IllegalStateException("Size read is invalid start=" + start + " end=" + end);
		}
		return end;
	}

	/** Checks that reading stopped exactly at the end of the object. */
	public static void h(Parcel parcel, int end) {
		if (parcel.dataPosition() != end) {
			throw new IllegalStateException("Overread allowed size end=" + end);
		}
	}

	/** Skips a field. */
	public static void i(Parcel parcel, int header) {
		int size = size(parcel, header);
		parcel.setDataPosition(parcel.dataPosition() + size);
	}

	public static int p(Parcel parcel, int header) {
		expect(parcel, header, 4);
		return parcel.readInt();
	}

	public static boolean l(Parcel parcel, int header) {
		expect(parcel, header, 4);
		return parcel.readInt() != 0;
	}

	public static long r(Parcel parcel, int header) {
		expect(parcel, header, 8);
		return parcel.readLong();
	}

	public static float t(Parcel parcel, int header) {
		expect(parcel, header, 4);
		return parcel.readFloat();
	}

	public static double v(Parcel parcel, int header) {
		expect(parcel, header, 8);
		return parcel.readDouble();
	}

	/** Reads a variable-size field with the given reader; an empty field gives null. */
	private static <T> T variable(Parcel parcel, int header, Reader<T> reader) {
		int size = size(parcel, header);
		int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		T value = reader.read(parcel);
		parcel.setDataPosition(start + size);
		return value;
	}

	private interface Reader<T> {
		T read(Parcel parcel);
	}

	public static String x(Parcel parcel, int header) {
		return variable(parcel, header, Parcel::readString);
	}

	public static String[] e(Parcel parcel, int header) {
		return variable(parcel, header, Parcel::createStringArray);
	}

	public static ArrayList<String> g(Parcel parcel, int header) {
		return variable(parcel, header, Parcel::createStringArrayList);
	}

	public static int[] B(Parcel parcel, int header) {
		return variable(parcel, header, Parcel::createIntArray);
	}

	public static Bundle z(Parcel parcel, int header) {
		return variable(parcel, header, Parcel::readBundle);
	}

	public static IBinder y(Parcel parcel, int header) {
		return variable(parcel, header, Parcel::readStrongBinder);
	}

	public static <T> T b(Parcel parcel, int header, Parcelable.Creator<T> creator) {
		return variable(parcel, header, creator::createFromParcel);
	}

	public static <T> T[] j(Parcel parcel, int header, Parcelable.Creator<T> creator) {
		return variable(parcel, header, in -> in.createTypedArray(creator));
	}

	public static <T> ArrayList<T> k(Parcel parcel, int header, Parcelable.Creator<T> creator) {
		return variable(parcel, header, in -> in.createTypedArrayList(creator));
	}
}
