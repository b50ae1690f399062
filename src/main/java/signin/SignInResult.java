/*
 * Parcelable result that carries a code, a type and an extras bundle. writeToParcel stores them
 * under field ids 1, 2 and 3, the same ids SignInResultCreator matches when it rebuilds the object
 * through CREATOR.
 */
package signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.pn;
import com.google.android.gms.internal.sn;

public final class SignInResult extends pn {
    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();
    private int code;
    private Bundle extras;
    private int type;

    SignInResult(int code, int type, Bundle extras) {
        this.code = code;
        this.type = type;
        this.extras = extras;
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerPosition = sn.C(parcel);
        sn.A(parcel, 1, this.code);
        sn.A(parcel, 2, this.type);
        sn.e(parcel, 3, this.extras, false);
        sn.x(parcel, headerPosition);
    }
}
