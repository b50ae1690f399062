/*
 * Text view styled from a CssAttributes entry that comes from the stylesheet entry named by the
 * XML style attribute, from mleap data, or from a CssAttributes object given directly. Every
 * constructor applies font size, optional single-line end ellipsis, typeface, color and gravity,
 * then records the resulting pixel size as the baseline for auto-fit. With autoresize on,
 * onSizeChanged and onTextChanged only set needsResize; the next onLayout measures the inner box
 * and fitText shrinks the size in 2-px steps until the wrapped text fits.
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import app.state.AppConfig;
import app.resources2.ResourceIds;
import app.restore.TypefaceLoader;
import app.style.CssAttributes;
import app.style.StyleSheet;
import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

public class FCTextView extends TextView implements StyledView {
	public StyleSheet styleSheet = AppConfig.getInstance().styleSheet;
	CssAttributes attributes;
	/**
	 * Set by size and text changes, cleared by fitText; onLayout fits again only when this is set
	 * or the bounds changed.
	 */
	private boolean needsResize = false;

	private float originalTextSize;
	private float maxTextSize;
	private float minTextSize;
	private float lineSpacingMultiplier = 1.0f;
	private float lineSpacingExtra = 0.0f;
	private boolean autoresize = false;

	public FCTextView(Context context ,AttributeSet attrs){
		this(context, attrs,0);
	}

	public FCTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.getCssStyles(context), defStyle, 0);
		String mStyle = a.getString(ResourceIds.getZero(context));
		attributes = styleSheet.getStyle(mStyle);
		// The one-argument setTextSize takes scaled pixels, but saveDefaultTextSize reads
		// getTextSize in pixels, so every auto-fit size is a pixel value.
		setTextSize(attributes.fontSize);
		if(attributes.ellipsize){
			this.setEllipsize(TruncateAt.END);
			setSingleLine(true);
		}

		Typeface typeface=TypefaceLoader.getTypeface(context,attributes,this);
		setTypeface(typeface);
		setTextColor(attributes.textColor);
		int gravity;
		// In right-to-left locales a non-CENTER gravity is mirrored: RIGHT becomes LEFT and every
		// other value, LEFT included, becomes RIGHT; vertical centering is always added.
		if(AppUtils.isRightToLeft(context)&& attributes.gravity != Gravity.CENTER){
			gravity=(Gravity.RIGHT ==attributes.gravity)?Gravity.LEFT:Gravity.RIGHT;
			setGravity(Gravity.CENTER_VERTICAL | gravity);
		}else {
			setGravity(Gravity.CENTER_VERTICAL | attributes.gravity);
		}
		this.autoresize = attributes.autoResize;
		saveDefaultTextSize();
	}

	public FCTextView(Context context, MleapDataTypeAbstract mleapData) {
		super(context);
		attributes = mleapData.dimensions;
		FCRelativeLayoutParams layoutParams = new FCRelativeLayoutParams(mleapData.width, mleapData.height);
		// Margins come from position (left, top) and offset (right, bottom).
		layoutParams.setMargins(mleapData.positionX, mleapData.positionY, mleapData.offsetX, mleapData.offsetY);
		setLayoutParams(layoutParams);
		setBackgroundColor(attributes.backgroundColor);
		setPadding(attributes.paddingLeft, attributes.paddingTop, attributes.paddingRight, attributes.paddingBottom);
		setTextColor(attributes.textColor);
		setTextSize(attributes.fontSize);
		if(attributes.ellipsize){
			this.setEllipsize(TruncateAt.END);
			setSingleLine(true);
		}

		Typeface typeface=TypefaceLoader.getTypeface(context,attributes,this);
		setTypeface(typeface);
		int gravity;
		if(AppUtils.isRightToLeft(context)&& attributes.gravity != Gravity.CENTER){
			gravity=(Gravity.RIGHT ==attributes.gravity)?Gravity.LEFT:Gravity.RIGHT;
			setGravity(Gravity.CENTER_VERTICAL | gravity);
		}else {
			setGravity(Gravity.CENTER_VERTICAL | attributes.gravity);
		}
		this.autoresize = attributes.autoResize;
		saveDefaultTextSize();
	}

	public FCTextView(Context context, CssAttributes attributes) {
		super(context);
		// The parameter shadows the field; both name the same object, so the typeface lookup below
		// gets the same attributes.
		this.attributes = attributes;
		FCRelativeLayoutParams layoutParams = new FCRelativeLayoutParams(this.attributes.width, this.attributes.height);
		layoutParams.setMargins(this.attributes.marginLeft, this.attributes.marginTop, this.attributes.marginRight, this.attributes.marginBottom);
		setLayoutParams(layoutParams);
		setBackgroundColor(this.attributes.backgroundColor);
		setPadding(this.attributes.paddingLeft, this.attributes.paddingTop, this.attributes.paddingRight, this.attributes.paddingBottom);
		setTextColor(this.attributes.textColor);
		setTextSize(this.attributes.fontSize);
		if(this.attributes.ellipsize){
			this.setEllipsize(TruncateAt.END);
			setSingleLine(true);
		}
		Typeface typeface=TypefaceLoader.getTypeface(context,attributes,this);
		setTypeface(typeface);
		int gravity;
		if(AppUtils.isRightToLeft(context)&& this.attributes.gravity != Gravity.CENTER){
			gravity=(Gravity.RIGHT ==this.attributes.gravity)?Gravity.LEFT:Gravity.RIGHT;
			setGravity(Gravity.CENTER_VERTICAL | gravity);
		}else {
			setGravity(Gravity.CENTER_VERTICAL | this.attributes.gravity);
		}
		this.autoresize = this.attributes.autoResize;
		saveDefaultTextSize();
	}
	
	private int measureTextHeight(CharSequence text, TextPaint textPaint, int textWidth, float textSize) {
		// Changes the size on the paint passed in, which is why fitText hands over a copy.
		textPaint.setTextSize(textSize);

		// Measure using a static layout
		StaticLayout layout = new StaticLayout(text, textPaint, textWidth, Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
				lineSpacingExtra, true);
		return layout.getHeight();
	}

	private void saveDefaultTextSize() {
		originalTextSize = getTextSize();
		// Fixed 8-px floor for fitText; the ceiling starts equal to the constructed size.
		minTextSize = 8;
		maxTextSize = getTextSize();
	}

	public void restoreTextSize() {
		// Skipped while no positive baseline is saved; resetting the ceiling to the baseline also
		// drops any value from setMaxTextSize.
		if (this.originalTextSize > 0) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.originalTextSize);
			this.maxTextSize = this.originalTextSize;
		}
	}

	public void fitText(int width, int height) {
		CharSequence text = getText();

		// Nothing to fit for empty text, a non-positive box, or before a baseline size exists.
		if (text == null || text.length() == 0 || height <= 0 || width <= 0 || this.originalTextSize == 0) {
			return;
		}

		// A copy, so measuring at trial sizes leaves the view's own paint untouched.
		TextPaint textPaint = new TextPaint(getPaint());

		// start with the max size
		float targetTextSize = this.maxTextSize > 0 ? Math.min(this.originalTextSize, this.maxTextSize) : this.originalTextSize;

		// decrease the text size until it fits
		while (true) {
			int textHeightAtCurrentSize = measureTextHeight(text, textPaint, width, targetTextSize);

			// Steps down 2 px at a time, clamped at the floor: from 15 with floor 8 it tries 15,
			// 13, 11, 9, 8 and stops at 8 even if the text is still too tall, so the loop always
			// ends.
			if (textHeightAtCurrentSize > height && targetTextSize > this.minTextSize) {
				targetTextSize = Math.max(targetTextSize - 2, this.minTextSize);
			} else {
				break;
			}
		}

		// End ellipsis cuts text that still overflows at the floor size.
		setEllipsize(TruncateAt.END);
		// The size is set on the view, so the text is laid out again at the fitted size.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
		// Same spacing values that measureTextHeight used, so the drawn height matches the
		// measured one.
		setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier);
		// Cleared so the layout pass the new size brings on does not fit again unless the bounds
		// changed.
		this.needsResize = false;
	}

	public void fitTextToData(MleapDataTypeAbstract mleapData) {
		// Uses the data's full width and height, with no padding subtracted as onLayout does.
		fitText(mleapData.width, mleapData.height);
	}

	public boolean getAutoresize() {
		return this.autoresize;
	}

	@Override
	public CssAttributes getCssAttributes() {
		return attributes;
	}

	@Override
	public Object getStyler() {
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (this.autoresize) {
			if (changed || this.needsResize) {
				// Space inside the compound padding, e.g. 200 px wide with 10 px on each side
				// leaves 180 px for wrapping.
				int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
				int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
				fitText(widthLimit, heightLimit);
			}

			super.onLayout(changed, left, top, right, bottom);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (this.autoresize) {
			if (w != oldw || h != oldh) {
				// Only flags the change; fitting waits for onLayout, which has the final bounds.
				this.needsResize = true;
			}
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		if (this.autoresize) {
			// Flags a re-fit for the next layout pass.
			this.needsResize = true;
			// Restore the original text size before the next fit
			restoreTextSize();
		}
	}

	public void setAutoresize(boolean autoresize) {
		// Changing the flag alone does not fit the text; that waits for a layout with changed
		// bounds or a flagged change.
		this.autoresize = autoresize;
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	public void setLayoutParams(FCRelativeLayoutParams layoutParameters) {
		super.setLayoutParams(layoutParameters);
	}

	/**
	 * Set the max text size.
	 * 
	 * @param maxTextSize
	 */
	public void setMaxTextSize(int maxTextSize) {
		// Pixel value; fitText starts from the smaller of this and the baseline, or from the
		// baseline alone when this is 0 or less.
		this.maxTextSize = maxTextSize;
	}

	/**
	 * Set the min text size.
	 * 
	 * @param minTextSize
	 */
	public void setMinTextSize(int minTextSize) {
		// Pixel floor for the shrinking in fitText; restoreTextSize leaves it unchanged.
		this.minTextSize = minTextSize;
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
	}

}
