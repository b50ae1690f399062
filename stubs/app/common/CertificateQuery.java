package app.common;

import android.os.Parcel;

import com.google.android.gms.internal.pn;
import com.google.android.gms.internal.sn;

/**
 * Stand-in for Play services' certificate query. No caller fills it, so it is an empty safe parcel.
 */
public final class CertificateQuery extends pn {

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		sn.x(dest, sn.C(dest));
	}
}
