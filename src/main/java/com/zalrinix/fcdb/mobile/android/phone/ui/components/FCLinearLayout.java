package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.widget.LinearLayout;

import app.style.BackgroundStyler;
import app.style.CssAttributes;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCLinearLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

/**
 * Linear layout sized, spaced and backed from css attributes; "orientation: vertical" stacks the
 * children, anything else lays them in a row.
 */
public class FCLinearLayout extends LinearLayout implements StyledView {

	private CssAttributes attributes;
	private BackgroundStyler styler;

	/**
	 * Size and margins from the attributes' own fields.
	 */
	public FCLinearLayout(Context context, CssAttributes attributes) {
		super(context);
		FCLinearLayoutParams layoutParams = new FCLinearLayoutParams(attributes.width, attributes.height);
		// Margins are in left, top, right, bottom order.
		layoutParams.setMargins(attributes.marginLeft, attributes.marginTop, attributes.marginRight, attributes.marginBottom);
		applyStyle(context, attributes, layoutParams);
	}

	/**
	 * Size and margins from the data type, the look from its dimensions.
	 */
	public FCLinearLayout(Context context, MleapDataTypeAbstract mleapData) {
		super(context);
		FCLinearLayoutParams layoutParams = new FCLinearLayoutParams(mleapData.width, mleapData.height);
		// positionX and positionY become the left and top margins; offsetX and offsetY become the
		// right and bottom ones.
		layoutParams.setMargins(mleapData.positionX, mleapData.positionY, mleapData.offsetX, mleapData.offsetY);
		// The look comes from the data type's dimensions, not from its own fields.
		applyStyle(context, mleapData.dimensions, layoutParams);
	}

	private void applyStyle(Context context, CssAttributes attributes, FCLinearLayoutParams layoutParams) {
		// Kept for getCssAttributes; the styler below is kept for getStyler.
		this.attributes = attributes;
		setLayoutParams(layoutParams);
		// The match ignores case. A null or any other orientation lays the children in a row.
		setOrientation("vertical".equalsIgnoreCase(attributes.orientation) ? VERTICAL : HORIZONTAL);
		setPadding(attributes.paddingLeft, attributes.paddingTop, attributes.paddingRight, attributes.paddingBottom);
		styler = new BackgroundStyler(context, attributes, false);
		// The background is built once, here. Later changes to the attributes don't redraw it.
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
