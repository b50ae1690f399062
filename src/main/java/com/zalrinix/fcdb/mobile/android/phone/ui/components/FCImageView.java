package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.widget.ImageView;

import app.style.CssAttributes;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

/**
 * Image view sized and spaced from css attributes; callers set the image.
 */
public class FCImageView extends ImageView {

	/**
	 * Size and margins from the attributes' own fields.
	 */
	public FCImageView(Context context, CssAttributes attributes) {
		super(context);
		// Only placement is set; the image is left empty until a caller sets it.
		FCRelativeLayoutParams.place(this, attributes);
	}

	/**
	 * Size and margins from the data type, padding from its dimensions.
	 */
	public FCImageView(Context context, MleapDataTypeAbstract mleapData) {
		super(context);
		// Placement comes from the data type's own fields; padding comes from its dimensions.
		FCRelativeLayoutParams.place(this, mleapData);
	}
}
