/*
 * Builds a CheckedTextView from the style-sheet entry named in its layout attributes, applying
 * padding, text size, typeface, text color and a plain background color taken from that entry.
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import app.state.AppConfig;
import app.style.CssAttributes;
import app.style.StyleSheet;
import app.restore.TypefaceLoader;
import app.resources2.ResourceIds;
import app.style.CheckedTextStyler;

public class FCCheckedTextView extends CheckedTextView {

	CssAttributes cssAttributes;
	/**
	 * Resolved from the AppConfig singleton before the constructor body runs, so the lookup below
	 * can use it.
	 */
	public StyleSheet styleParser = AppConfig.getInstance().styleSheet;
	
	public FCCheckedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FCCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		TypedArray styleAttrs = context.obtainStyledAttributes(attrs, ResourceIds.getCssStyles(context), defStyle, 0);
		String cssId = styleAttrs.getString(ResourceIds.getZero(context));
		this.cssAttributes = styleParser.getAttributes(cssId);

		setPadding(cssAttributes.paddingLeft, cssAttributes.paddingTop, cssAttributes.paddingRight, cssAttributes.paddingBottom);
		setTextSize(cssAttributes.fontSize);
		setTypeface(TypefaceLoader.getTypeface(context, cssAttributes, this));
		setTextColor(cssAttributes.textColor);

		new CheckedTextStyler(context, cssAttributes, false);
		// The background is a flat color from the record rather than a styler-made drawable.
		setBackgroundColor(cssAttributes.backgroundColor);
	}
}
