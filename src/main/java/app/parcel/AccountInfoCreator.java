/*
 * Rebuilds an AccountInfo from a parcel by reading tagged fields until the position returned by
 * qn.m. Each header's low 16 bits pick one of ids 2 to 7, and any other id is handed to qn.i so
 * the loop keeps moving. Fields absent from the parcel stay null, and newArray supplies typed
 * arrays.
 */
package app.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.qn;

import java.util.ArrayList;

public final class AccountInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel paramParcel) {
		int end = qn.m(paramParcel);

		ArrayList origins = null;
		ArrayList scopes = null;
		String id = null;
		String token = null;
		String displayName = null;
		android.net.Uri photoUrl = null;

		while (paramParcel.dataPosition() < end) {
			int field = paramParcel.readInt();

			// Masking with 65535 keeps only the field id, so a header of 0x00100004 gives
			// 0x00100004 & 0xFFFF = 4 and selects case 4.
			switch (65535 & field) {
			default:
				qn.i(paramParcel, field);
				break;

			case 2:
				id = qn.x(paramParcel, field);
				break;

			case 3:
				token = qn.x(paramParcel, field);
				break;

			case 4:
				origins = qn.k(paramParcel, field, media.MediaItem.CREATOR);
				break;

			case 5:
				scopes = qn.g(paramParcel, field);
				break;

			case 6:
				displayName = qn.x(paramParcel, field);
				break;

			case 7:
				photoUrl = qn.b(paramParcel, field, android.net.Uri.CREATOR);
			}
		}

		qn.h(paramParcel, end);

		return new AccountInfo(id, token, origins, scopes, displayName, photoUrl);
	}

	@Override
	public final Object[] newArray(int paramInt) {
		return new AccountInfo[paramInt];
	}
}
