package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.widget.ImageButton;

import app.style.CssAttributes;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

/**
 * Image button sized and spaced from css attributes; callers set the bitmap and background.
 */
public class FCImageButton extends ImageButton {

	/**
	 * Size and margins from the attributes' own fields.
	 */
	public FCImageButton(Context context, CssAttributes attributes) {
		super(context);
		// Only placement is set. ImageButton keeps the platform button background until a caller
		// sets one.
		FCRelativeLayoutParams.place(this, attributes);
	}

	/**
	 * Size and margins from the data type, padding from its dimensions.
	 */
	public FCImageButton(Context context, MleapDataTypeAbstract mleapData) {
		super(context);
		FCRelativeLayoutParams.place(this, mleapData);
	}
}
