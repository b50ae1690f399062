package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.pn;
import com.google.android.gms.internal.qn;
import com.google.android.gms.internal.sn;

/**
 * Stand-in for Play services' fitness DataType: a named data type, as a safe parcel (field 1);
 * n() gives the name.
 */
public final class DataType extends pn {
	public static final Parcelable.Creator<DataType> CREATOR = new Parcelable.Creator<DataType>() {
		@Override
		public DataType createFromParcel(Parcel in) {
			int end = qn.m(in);
			String name = null;
			// Only field 1, the name, is kept and every other field is skipped, whereas Play
			// services' DataType also reads its list of fields.
			while (in.dataPosition() < end) {
				int header = in.readInt();
				if ((header & 0xFFFF) == 1) {
					name = qn.x(in, header);
				} else {
					qn.i(in, header);
				}
			}
			qn.h(in, end);
			return new DataType(name);
		}

		@Override
		public DataType[] newArray(int size) {
			return new DataType[size];
		}
	};

	private final String name;

	public DataType(String name) {
		this.name = name;
	}

	public String n() {
		return name;
	}

	@Override
	public String toString() {
		return "DataType{" + name + "}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int start = sn.C(dest);
		sn.m(dest, 1, name, false);
		sn.x(dest, start);
	}
}
