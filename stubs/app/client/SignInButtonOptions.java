package app.client;

import android.os.Parcel;

import com.google.android.gms.internal.pn;
import com.google.android.gms.internal.sn;

/**
 * Stand-in for Play services' sign-in button options. No caller sets an option, so it is an empty
 * safe parcel.
 */
public final class SignInButtonOptions extends pn {

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		sn.x(dest, sn.C(dest));
	}
}
