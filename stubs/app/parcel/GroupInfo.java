package app.parcel;

import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for a Play services cast parcelable built by GroupInfoCreator: its items, extras and
 * index.
 */
public final class GroupInfo {
	final List<?> items;
	final Bundle extras;
	final int index;

	GroupInfo(List<?> items, Bundle extras, int index) {
		this.items = items;
		this.extras = extras;
		this.index = index;
	}
}
