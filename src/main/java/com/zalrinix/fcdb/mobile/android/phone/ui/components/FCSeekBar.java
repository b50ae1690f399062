/*
 * Seek bar whose progress layer and thumb are styled from a CssAttributes entry, taken either from
 * the stylesheet by the XML style name at construction or later from mleap data. Both paths end in
 * applyThumbStyle, which paints the progress layer one solid color derived from textColor, swaps
 * in a bitmap thumb and pads the bar by half the thumb width.
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.state.AppConfig;
import app.lookup.ResourceLoader;
import app.resources2.ResourceIds;
import app.style.CssAttributes;
import app.style.StyleSheet;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

public class FCSeekBar extends SeekBar {
	public StyleSheet styleSheet = AppConfig.getInstance().styleSheet;
	public CssAttributes attributes;
	private Context context;
	
	public FCSeekBar(Context context ,AttributeSet attrs){
		this(context, attrs,0);
	}

	public FCSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		// defStyle is passed only to obtainStyledAttributes; the superclass gets the two-argument
		// constructor and never sees it.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.getCssStyles(context), defStyle, 0);
		String mStyle = a.getString(ResourceIds.getZero(context));
		attributes = styleSheet.getStyle(mStyle);

		applyThumbStyle();
	}

	private void applyThumbStyle() {
		// Assumes the progress drawable is a LayerDrawable holding a ClipDrawable under
		// android.R.id.progress; any other drawable makes a cast here or the filter call below
		// fail.
		LayerDrawable progress = (LayerDrawable) getProgressDrawable();
		ClipDrawable seekBarSliderProgress = (ClipDrawable ) progress
				.findDrawableByLayerId(android.R.id.progress);
		int sliderColor = attributes.textColor;
		// Tint the progress layer with the text color through the matrix offset column
		float[] array = { 0, 0, 0, 0, (sliderColor & 0xff0000) / 0xffff, 0, 0, 0, 0,
				(sliderColor & 0xff00) / 0xff, 0, 0, 0, 0, (sliderColor & 0xff), 0, 0, 0, 1, 0 };
		// Input weights are all zero and alpha passes through, so every pixel of the layer becomes
		// one fixed color; each channel comes from integer division, e.g. red 0x80 gives 0x800000
		// / 0xffff = 128.
		seekBarSliderProgress.setColorFilter(new ColorMatrixColorFilter(array));
		
		ResourceLoader resourceLoader = new ResourceLoader(context);
		Drawable drawable = new BitmapDrawable(resourceLoader.loadBitmap("seekbbarcircle", context));
        this.setThumb(drawable);
        // Half the thumb width on each side keeps the whole thumb inside the view at both ends of
        // the range.
        this.setPadding(drawable.getIntrinsicWidth()/2, 0, drawable.getIntrinsicWidth()/2, 0);
        this.setThumbOffset(0);
	}
	
	public void setMleapData(Context context, MleapDataTypeAbstract mleapData) {
		attributes = mleapData.dimensions;
		RelativeLayout.LayoutParams layoutParams = new FCRelativeLayoutParams(mleapData.width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(mleapData.positionX, mleapData.positionY, mleapData.offsetX, mleapData.offsetY);
		setLayoutParams(layoutParams);
		// applyThumbStyle runs after this, resets padding to half the thumb width left and right
		// and 0 top and bottom, and recolors from the new attributes, so only its padding remains.
		setPadding(attributes.paddingLeft, attributes.paddingTop, attributes.paddingRight, attributes.paddingBottom);
		applyThumbStyle();
	}
	
}
