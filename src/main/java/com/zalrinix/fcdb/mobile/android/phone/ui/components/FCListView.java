package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.widget.ListView;

import app.style.CssAttributes;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

/**
 * List view sized and spaced from css attributes; callers set the divider and adapter.
 */
public class FCListView extends ListView {

	/**
	 * Size and margins from the attributes' own fields.
	 */
	public FCListView(Context context, CssAttributes attributes) {
		super(context);
		// Placed here rather than by the caller, so the list carries its size and margins before
		// any container adds it.
		FCRelativeLayoutParams.place(this, attributes);
	}

	/**
	 * Size and margins from the data type, padding from its dimensions.
	 */
	public FCListView(Context context, MleapDataTypeAbstract mleapData) {
		super(context);
		// The data type's own fields give the size and margins.
		FCRelativeLayoutParams.place(this, mleapData);
	}
}
