package app.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.pn;
import com.google.android.gms.internal.qn;
import com.google.android.gms.internal.sn;

/**
 * Stand-in for Play services' CastMediaOptions, with no options of its own: an empty safe parcel.
 */
public class CastMediaOptions extends pn {
	/**
	 * Writes and reads no fields; Play services' CastMediaOptions carries class names and
	 * notification options.
	 */
	public static final Parcelable.Creator<CastMediaOptions> CREATOR = new Parcelable.Creator<CastMediaOptions>() {
		@Override
		public CastMediaOptions createFromParcel(Parcel in) {
			int end = qn.m(in);
			while (in.dataPosition() < end) {
				qn.i(in, in.readInt());
			}
			qn.h(in, end);
			return new CastMediaOptions();
		}

		@Override
		public CastMediaOptions[] newArray(int size) {
			return new CastMediaOptions[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		sn.x(dest, sn.C(dest));
	}
}
