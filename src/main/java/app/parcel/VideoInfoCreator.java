/*
 * Rebuilds a VideoInfo from a parcel by reading tagged fields with ids 2 through 13 until the
 * position returned by qn.m. These are one float (id 2), two strings (ids 10 and 13) and nine
 * ints, each defaulting to 0 or null when absent. Headers with any other id are passed to qn.i.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.qn;

public final class VideoInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel paramParcel) {
		int end = qn.m(paramParcel);

		int frameRate = 0;
		int viewportWidth = 0;
		String mediaUrl = null;
		String title = null;
		float aspectRatio = 0.0F;
		int frameWidth = 0;
		int frameHeight = 0;
		int viewportHeight = 0;
		int index = 0;
		int width = 0;
		int height = 0;
		int duration = 0;

		while (paramParcel.dataPosition() < end) {
			int field = paramParcel.readInt();
			switch (65535 & field) {
			default:
				qn.i(paramParcel, field);
				break;
			case 2:
				aspectRatio = qn.t(paramParcel, field);
				break;
			case 3:
				width = qn.p(paramParcel, field);
				break;
			case 4:
				height = qn.p(paramParcel, field);
				break;
			case 5:
				duration = qn.p(paramParcel, field);
				break;
			case 6:
				viewportWidth = qn.p(paramParcel, field);
				break;
			case 7:
				viewportHeight = qn.p(paramParcel, field);
				break;
			case 8:
				frameWidth = qn.p(paramParcel, field);
				break;
			case 9:
				frameHeight = qn.p(paramParcel, field);
				break;
			case 10:
				mediaUrl = qn.x(paramParcel, field);
				break;
			case 11:
				frameRate = qn.p(paramParcel, field);
				break;
			case 12:
				index = qn.p(paramParcel, field);
				break;
			case 13:
				title = qn.x(paramParcel, field);
			}
		}

		qn.h(paramParcel, end);

		// The constructor takes values in field-id order: aspectRatio is 2, width 3, and so on
		// through title at 13. The local declaration order above does not match that order, so
		// match by id when adding a field.
		return new VideoInfo(aspectRatio, width, height, duration, viewportWidth, viewportHeight, frameWidth, frameHeight, mediaUrl, frameRate, index, title);
	}

	@Override
	public final Object[] newArray(int paramInt) {
		return new VideoInfo[paramInt];
	}
}
