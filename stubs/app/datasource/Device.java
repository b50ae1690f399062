package app.datasource;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.pn;
import com.google.android.gms.internal.sn;

/**
 * Stand-in for Play services' fitness Device, written in the fields DeviceCreator reads (1, 2, 4,
 * 5, 6).
 */
public final class Device extends pn {
	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<Device> CREATOR = new DeviceCreator();

	private final String manufacturer;
	private final String model;
	private final String uid;
	private final int type;
	private final int version;

	public Device(String manufacturer, String model, String uid, int type, int version) {
		this.manufacturer = manufacturer;
		this.model = model;
		this.uid = uid;
		this.type = type;
		this.version = version;
	}

	/** manufacturer:model:uid */
	public String getIdentifier() {
		return manufacturer + ":" + model + ":" + uid;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int start = sn.C(dest);
		sn.m(dest, 1, manufacturer, false);
		sn.m(dest, 2, model, false);
		sn.m(dest, 4, uid, false);
		sn.A(dest, 5, type);
		sn.A(dest, 6, version);
		sn.x(dest, start);
	}
}
