/*
 * Rebuilds a GroupInfo from a parcel: media items under id 2, read with media.MediaItem.CREATOR, a
 * Bundle under id 3 and an int index under id 4. Each stays null or 0 when absent. Any other id
 * goes to qn.i, and reading stops at the position returned by qn.m.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.qn;

import java.util.ArrayList;

public final class GroupInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel paramParcel) {
		int end = qn.m(paramParcel);

		ArrayList videos = null;
		Bundle metadata = null;
		int index = 0;

		while (paramParcel.dataPosition() < end) {
			int field = paramParcel.readInt();
			// The field id sits in the low 16 bits of the header.
			switch (65535 & field) {
				default:
					qn.i(paramParcel, field);
					break;
				case 2:
					videos = qn.k(paramParcel, field, media.MediaItem.CREATOR);
					break;
				case 3:
					metadata = qn.z(paramParcel, field);
					break;
				case 4:
					index = qn.p(paramParcel, field);
			}
		}

		qn.h(paramParcel, end);

		return new GroupInfo(videos, metadata, index);
	}

	@Override
	public final Object[] newArray(int paramInt) {
		return new GroupInfo[paramInt];
	}
}
