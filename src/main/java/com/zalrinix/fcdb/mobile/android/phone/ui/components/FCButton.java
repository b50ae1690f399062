/*
 * Builds a Button styled from a CssAttributes record, taken from a style-sheet lookup keyed by a
 * layout attribute, from a MleapDataTypeAbstract's dimensions, or from the caller directly. Each
 * constructor applies padding, text size, a ButtonStyler background, a TypefaceLoader typeface,
 * text color and a gravity that always includes vertical centering and is mirrored in
 * right-to-left contexts unless centered. The two programmatic constructors also set
 * FCRelativeLayoutParams for size and margins, and the setter overrides only forward to the
 * superclass.
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import app.state.AppConfig;
import app.style.CssAttributes;
import app.style.StyleSheet;
import app.restore.TypefaceLoader;
import app.resources2.ResourceIds;
import app.style.ButtonStyler;
import app.ui.AppUtils;

public class FCButton extends Button {

	public CssAttributes cssAttributes;
	/**
	 * Resolved from the AppConfig singleton when the object is created; field initializers run
	 * after the superclass constructor and before the constructor body, so the attribute
	 * constructor can already use it for its lookup.
	 */
	public StyleSheet styleParser = AppConfig.getInstance().styleSheet;
	
	public FCButton(Context context, AttributeSet attrs) {
		// Passes 0 as defStyle, so no default style attribute is consulted when reading the
		// attributes.
		this(context, attrs, 0);
	}

	public FCButton(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is not handed to Button here; it only affects the attribute lookup on the next
		// line.
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.getCssStyles(context), defStyle, 0);
		String cssId = typedArray.getString(ResourceIds.getZero(context));

		// The string read at the index ResourceIds.getZero returns is the style-sheet key, and
		// every following line reads fields of the resolved record, so this lookup must yield a
		// non-null CssAttributes.
		cssAttributes = styleParser.getAttributes(cssId);

		setPadding(cssAttributes.paddingLeft, cssAttributes.paddingTop, cssAttributes.paddingRight, cssAttributes.paddingBottom);
		setTextSize(cssAttributes.fontSize);

		ButtonStyler styler = new ButtonStyler(context, cssAttributes);
		setBackgroundDrawable(styler.createBackground());

		Typeface typeFace = TypefaceLoader.getTypeface(context, cssAttributes, this);
		setTypeface(typeFace);

		setTextColor(cssAttributes.textColor);

		// In right-to-left layouts the horizontal alignment is mirrored unless centered
		int gravity;
		// For example in a right-to-left context RIGHT becomes CENTER_VERTICAL|LEFT, while LEFT or
		// any other value except CENTER becomes CENTER_VERTICAL|RIGHT; CENTER already includes
		// vertical centering, so OR-ing it in changes nothing.
		if (AppUtils.isRightToLeft(context)) {
			if (cssAttributes.gravity != Gravity.CENTER) {
				gravity = cssAttributes.gravity == Gravity.RIGHT ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			} else {
				gravity = cssAttributes.gravity | Gravity.CENTER_VERTICAL;
			}
		} else {
			gravity = cssAttributes.gravity | Gravity.CENTER_VERTICAL;
		}
		setGravity(gravity);
	}
	
	public FCButton(Context context, MleapDataTypeAbstract dims) {

		super(context);
		this.cssAttributes = dims.dimensions;
		// Size comes from width and height, and margins map positionX, positionY, offsetX and
		// offsetY to left, top, right and bottom.
		FCRelativeLayoutParams params = new FCRelativeLayoutParams(dims.width, dims.height);
		params.setMargins(dims.positionX, dims.positionY, dims.offsetX, dims.offsetY);
		setLayoutParams(params);

		setTextSize(cssAttributes.fontSize);

		ButtonStyler styler = new ButtonStyler(context, cssAttributes);
		setBackgroundDrawable(styler.createBackground());
		// Replaces the styler's drawable with a transparent one when the record has neither a
		// background color nor a background image, so whatever lies behind the button shows
		// through.
		if(this.cssAttributes.backgroundColor == 0 && this.cssAttributes.backgroundImage == null)
		{
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		Typeface typeFace = TypefaceLoader.getTypeface(context, cssAttributes, this);
		setTypeface(typeFace);

		setTextColor(cssAttributes.textColor);
		setPadding(cssAttributes.paddingLeft, cssAttributes.paddingTop, cssAttributes.paddingRight, cssAttributes.paddingBottom);

		// The gap between the text and any compound drawable reuses the left padding value.
		setCompoundDrawablePadding(cssAttributes.paddingLeft);
		int gravity;
		if (AppUtils.isRightToLeft(context)) {
			if (cssAttributes.gravity != Gravity.CENTER) {
				gravity = cssAttributes.gravity == Gravity.RIGHT ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			} else {
				gravity = cssAttributes.gravity | Gravity.CENTER_VERTICAL;
			}
		} else {
			gravity = cssAttributes.gravity | Gravity.CENTER_VERTICAL;
		}
		setGravity(gravity);
	}

	public FCButton(Context context, CssAttributes dims) {

		super(context);
		// Keeps the caller's object itself, so later changes to it are visible through
		// cssAttributes.
		cssAttributes = dims;
		FCRelativeLayoutParams params = new FCRelativeLayoutParams(cssAttributes.width,cssAttributes.height);
		params.setMargins(cssAttributes.marginLeft, cssAttributes.marginTop, cssAttributes.marginRight, cssAttributes.marginBottom);
		setLayoutParams(params);
		setPadding(cssAttributes.paddingLeft, cssAttributes.paddingTop, cssAttributes.paddingRight, cssAttributes.paddingBottom);

		setTextSize(cssAttributes.fontSize);

		ButtonStyler styler = new ButtonStyler(context, cssAttributes);
		setBackgroundDrawable(styler.createBackground());

		Typeface typeFace = TypefaceLoader.getTypeface(context, cssAttributes, this);
		setTypeface(typeFace);

		setTextColor(cssAttributes.textColor);
		int gravity;
		if (AppUtils.isRightToLeft(context)) {
			if (cssAttributes.gravity != Gravity.CENTER) {
				gravity = cssAttributes.gravity == Gravity.RIGHT ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			} else {
				gravity = cssAttributes.gravity | Gravity.CENTER_VERTICAL;
			}
		} else {
			gravity = cssAttributes.gravity | Gravity.CENTER_VERTICAL;
		}
		setGravity(gravity);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	/**
	 * An overload rather than an override: it binds only when the argument's static type is
	 * FCRelativeLayoutParams, as in the constructors, and passes it on to View.setLayoutParams.
	 */
	public void setLayoutParams(FCRelativeLayoutParams params) {
		super.setLayoutParams(params);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
	}
}
