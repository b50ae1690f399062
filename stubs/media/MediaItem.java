package media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.pn;
import com.google.android.gms.internal.qn;
import com.google.android.gms.internal.sn;

/**
 * Stand-in for Play services' WebImage: an image address, as a safe parcel (field 2).
 */
public final class MediaItem extends pn {
	public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
		@Override
		public MediaItem createFromParcel(Parcel in) {
			int end = qn.m(in);
			Uri uri = null;
			while (in.dataPosition() < end) {
				int header = in.readInt();
				// Only the address field is kept, and any other field is skipped, unlike Play
				// services' WebImage, which also carries width and height.
				if ((header & 0xFFFF) == 2) {
					uri = qn.b(in, header, Uri.CREATOR);
				} else {
					qn.i(in, header);
				}
			}
			qn.h(in, end);
			return new MediaItem(uri);
		}

		@Override
		public MediaItem[] newArray(int size) {
			return new MediaItem[size];
		}
	};

	private final Uri uri;

	public MediaItem(Uri uri) {
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int start = sn.C(dest);
		sn.g(dest, 2, uri, flags, false);
		sn.x(dest, start);
	}
}
