/*
 * Decodes a parcel into a com.google.android.gms.cast.b_2 value. Each header is read, its low 16
 * bits choose one of ids 2 to 7, and unrecognised ids go to qn.i while the loop runs toward end.
 * Absent longs default to 0, booleans to false, and the string and array to null.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.qn;

public final class CastMediaCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel paramParcel) {
		boolean isAllowed = false;
		int end = qn.m(paramParcel);

		boolean mediaSeekable = false;
		String mediaUrl = null;
		String[] languages = null;

		long playbackDuration = 0L;
		long position = 0L;

		while (paramParcel.dataPosition() < end) {
			int field = paramParcel.readInt();
			switch (65535 & field) {
			default:
				qn.i(paramParcel, field);
				break;

			case 2:
				playbackDuration = qn.r(paramParcel, field);
				break;

			case 3:
				mediaUrl = qn.x(paramParcel, field);
				break;

			case 4:
				position = qn.r(paramParcel, field);
				break;

			case 5:
				mediaSeekable = qn.l(paramParcel, field);
				break;

			case 6:
				languages = qn.e(paramParcel, field);
				break;

			case 7:
				isAllowed = qn.l(paramParcel, field);
				break;
			}
		}

		qn.h(paramParcel, end);

		// The constructor takes the values in field-id order, 2 through 7, not in the order the
		// locals are declared.
		return new com.google.android.gms.cast.b_2(playbackDuration, mediaUrl, position, mediaSeekable, languages,
				isAllowed);
	}

	@Override
	public final Object[] newArray(int paramInt) {
		return new com.google.android.gms.cast.b_2[paramInt];
	}
}
