/*
 * Rebuilds a SignInResult from a parcel by reading one field header after another until the end
 * position and dispatching on each header's id. Fields that are absent keep the defaults 0, 0 and
 * null.
 */
package signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.qn;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = qn.m(parcel);
        int code = 0;
        Bundle extras = null;
        int type = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 1:
                    code = qn.p(parcel, header);
                    break;
                case 2:
                    type = qn.p(parcel, header);
                    break;
                case 3:
                    extras = qn.z(parcel, header);
                    break;
                default:
                    qn.i(parcel, header);
                    break;
            }
        }
        qn.h(parcel, end);
        return new SignInResult(code, type, extras);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns a typed SignInResult array of the requested length, as Parcelable.Creator
        // requires.
        return new SignInResult[i];
    }
}
