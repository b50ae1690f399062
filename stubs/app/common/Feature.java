package app.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' Feature: a named API feature and its version.
 */
public final class Feature implements Parcelable {
	public static final Parcelable.Creator<Feature> CREATOR = new Parcelable.Creator<Feature>() {
		@Override
		public Feature createFromParcel(Parcel in) {
			return new Feature(in.readString(), in.readLong());
		}

		@Override
		public Feature[] newArray(int size) {
			return new Feature[size];
		}
	};

	private final String name;
	private final long version;

	public Feature(String name, long version) {
		this.name = name;
		this.version = version;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Plain string and long, unlike Play services' Feature, which is written as a safe parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeLong(version);
	}
}
