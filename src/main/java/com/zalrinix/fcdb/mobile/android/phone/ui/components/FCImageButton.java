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
		FCRelativeLayoutParams layoutParams = new FCRelativeLayoutParams(attributes.width, attributes.height);
		layoutParams.setMargins(attributes.marginLeft, attributes.marginTop, attributes.marginRight, attributes.marginBottom);
		setLayoutParams(layoutParams);
		setPadding(attributes.paddingLeft, attributes.paddingTop, attributes.paddingRight, attributes.paddingBottom);
	}

	/**
	 * Size and margins from the data type, padding from its dimensions.
	 */
	public FCImageButton(Context context, MleapDataTypeAbstract mleapData) {
		super(context);
		FCRelativeLayoutParams layoutParams = new FCRelativeLayoutParams(mleapData.width, mleapData.height);
		layoutParams.setMargins(mleapData.positionX, mleapData.positionY, mleapData.offsetX, mleapData.offsetY);
		setLayoutParams(layoutParams);
		CssAttributes attributes = mleapData.dimensions;
		setPadding(attributes.paddingLeft, attributes.paddingTop, attributes.paddingRight, attributes.paddingBottom);
	}
}
