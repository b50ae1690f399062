package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.widget.RelativeLayout;

import app.style.BackgroundStyler;
import app.style.CssAttributes;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

/**
 * Relative layout sized, spaced and backed from css attributes. Containers add it without layout
 * params, so each constructor sets them.
 */
public class FCRelativeLayout extends RelativeLayout implements StyledView {

	/**
	 * The attributes the background was built from, reported through StyledView.
	 */
	private CssAttributes attributes;
	private BackgroundStyler styler;

	/**
	 * Size and margins from the attributes' own fields.
	 */
	public FCRelativeLayout(Context context, CssAttributes attributes) {
		super(context);
		FCRelativeLayoutParams.place(this, attributes);
		// Placement comes first; applyStyle then keeps these attributes so getCssAttributes
		// returns the ones the background was built from.
		applyStyle(context, attributes);
	}

	/**
	 * Size and margins from the data type, the look from its dimensions.
	 */
	public FCRelativeLayout(Context context, MleapDataTypeAbstract mleapData) {
		super(context);
		FCRelativeLayoutParams.place(this, mleapData);
		// For a data type, its dimensions serve as the css attributes.
		applyStyle(context, mleapData.dimensions);
	}

	private void applyStyle(Context context, CssAttributes attributes) {
		this.attributes = attributes;
		styler = new BackgroundStyler(context, attributes, false);
		// The background is built once, here, from the attributes given to the constructor.
		setBackgroundDrawable(styler.createBackground());
	}

	@Override
	public CssAttributes getCssAttributes() {
		return attributes;
	}

	@Override
	public Object getStyler() {
		return styler;
	}
}
