package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' Scope: an OAuth scope name, compared by that name.
 */
public final class Scope implements Parcelable {
	public static final Parcelable.Creator<Scope> CREATOR = new Parcelable.Creator<Scope>() {
		@Override
		public Scope createFromParcel(Parcel in) {
			return new Scope(in.readString());
		}

		@Override
		public Scope[] newArray(int size) {
			return new Scope[size];
		}
	};

	private final String uri;

	/**
	 * Play services' Scope rejects a null or empty name, but this stub stores any string, and a
	 * null name breaks equals and hashCode later.
	 */
	public Scope(String uri) {
		this.uri = uri;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Scope && uri.equals(((Scope) o).uri);
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}

	@Override
	public String toString() {
		return uri;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uri);
	}
}
