/*
 * Rebuilds CastOptions from a parcel by walking a run of tagged fields, keeping the last value
 * read for each known field id and passing all of them to the constructor. A field that never
 * appears keeps its default of false, 0.0 or null.
 */
package app.cast.framework;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.qn;

import app.media.CastMediaOptions;
import app.parcel.Device;

import java.util.ArrayList;

public final class CastOptionsCreator implements Parcelable.Creator<CastOptions> {
    @Override // android.os.Parcelable.Creator
    public final CastOptions[] newArray(int size) {
        return new CastOptions[size];
    }

    @Override // android.os.Parcelable.Creator
    public final CastOptions createFromParcel(Parcel parcel) {
        double number = 0.0d;
        String text = null;
        ArrayList<String> list = null;
        Device device = null;
        boolean flag4 = false;
        CastMediaOptions castMediaOptions = null;
        boolean flag6 = false;
        boolean flag8 = false;
        // The value from qn.m is where the loop stops: one header is read per field until the data
        // position reaches it, and qn.h receives it once the loop ends.
        int end = qn.m(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 2:
                    text = qn.x(parcel, header);
                    break;
                case 3:
                    list = qn.g(parcel, header);
                    break;
                case 4:
                    flag4 = qn.l(parcel, header);
                    break;
                case 5:
                    device = qn.b(parcel, header, Device.CREATOR);
                    break;
                case 6:
                    flag6 = qn.l(parcel, header);
                    break;
                case 7:
                    castMediaOptions = qn.b(parcel, header, CastMediaOptions.CREATOR);
                    break;
                case 8:
                    flag8 = qn.l(parcel, header);
                    break;
                case 9:
                    number = qn.v(parcel, header);
                    break;
                // Ids outside 2 to 9, id 1 among them, go to qn.i and are not stored.
                default:
                    qn.i(parcel, header);
                    break;
            }
        }
        qn.h(parcel, end);
        // The constructor order differs from the id order: flag4 (id 4) comes before device (id
        // 5), and number (id 9) goes last.
        return new CastOptions(text, list, flag4, device, flag6, castMediaOptions, flag8, number);
    }
}
