package app.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.pn;
import com.google.android.gms.internal.sn;

import media.MediaItem;

import java.util.List;

/**
 * Stand-in for Play services' cast application metadata, written in the fields AccountInfoCreator
 * reads (2 to 7).
 */
public final class AccountInfo extends pn {
	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<AccountInfo> CREATOR = new AccountInfoCreator();

	private final String id;
	private final String token;
	private final List<MediaItem> origins;
	private final List<String> scopes;
	private final String displayName;
	private final Uri photoUrl;

	AccountInfo(String id, String token, List<MediaItem> origins, List<String> scopes, String displayName, Uri photoUrl) {
		this.id = id;
		this.token = token;
		this.origins = origins;
		this.scopes = scopes;
		this.displayName = displayName;
		this.photoUrl = photoUrl;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int start = sn.C(dest);
		sn.m(dest, 2, id, false);
		sn.m(dest, 3, token, false);
		sn.writeTypedList(dest, 4, origins, false);
		sn.z(dest, 5, scopes, false);
		sn.m(dest, 6, displayName, false);
		sn.g(dest, 7, photoUrl, flags, false);
		sn.x(dest, start);
	}
}
