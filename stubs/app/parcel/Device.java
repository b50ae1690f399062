package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.pn;
import com.google.android.gms.internal.qn;
import com.google.android.gms.internal.sn;

/**
 * Stand-in for Play services' cast LaunchOptions. No caller sets an option, so it is an empty safe
 * parcel.
 */
public class Device extends pn {
	public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
		@Override
		public Device createFromParcel(Parcel in) {
			int end = qn.m(in);
			while (in.dataPosition() < end) {
				qn.i(in, in.readInt());
			}
			qn.h(in, end);
			return new Device();
		}

		@Override
		public Device[] newArray(int size) {
			return new Device[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		sn.x(dest, sn.C(dest));
	}
}
