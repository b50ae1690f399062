/*
 * Spinner sized and padded from mleap data that exposes its CssAttributes through StyledView;
 * attributes stay null until setMleapData runs, and getStyler always returns null.
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import app.style.CssAttributes;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

public class FCSpinner extends Spinner implements StyledView {
	public CssAttributes attributes;

	public FCSpinner(Context context ,AttributeSet attrs){
		this(context, attrs,0);
	}

	/**
	 * defStyle is accepted but unused, and no stylesheet lookup happens here.
	 */
	public FCSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	public void setMleapData(Context context, MleapDataTypeAbstract mleapData) {
		attributes = mleapData.dimensions;
		// The FCRelativeLayoutParams argument picks the overload below at compile time; unlike the
		// sibling views, no margins are set.
		setLayoutParams(new FCRelativeLayoutParams(mleapData.width, mleapData.height));
		setPadding(attributes.paddingLeft, attributes.paddingTop, attributes.paddingRight, attributes.paddingBottom);
	}

	@Override
	public Object getStyler() {
		return null;
	}

	@Override
	public CssAttributes getCssAttributes() {
		return attributes;
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	/**
	 * Overload, not override: only calls whose argument is typed FCRelativeLayoutParams come here,
	 * and it forwards to the ordinary setLayoutParams.
	 */
	public void setLayoutParams(FCRelativeLayoutParams layoutParameters) {
		super.setLayoutParams(layoutParameters);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
	}

}
