/*
 * Draws a TextView's text turned a quarter turn when AugmentedReality.verticalMode is set, and
 * swaps its measured size to fit; otherwise it draws and measures like a plain TextView.
 */
package com.zalrinix.fcdb.mobile.android.augmented_reality.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.augmented_reality.activity.AugmentedReality;

public class VerticalTextView extends TextView {
	public VerticalTextView(Context context, AttributeSet attributeSet) {

		super(context, attributeSet);
	}

	public VerticalTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (AugmentedReality.verticalMode) {
			TextPaint textPaint = getPaint();
			textPaint.setColor(getCurrentTextColor());
			textPaint.drawableState = getDrawableState();

			// Translating down by the height and then rotating by -90 degrees makes the text run
			// bottom to top. Layout.draw does not apply padding itself, so the padding shift is
			// added afterwards.
			canvas.save();
			canvas.translate(0, getHeight());
			canvas.rotate(-90);

			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
			getLayout().draw(canvas);
			canvas.restore();
		} else
			super.onDraw(canvas);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width, height;
		// Vertical mode passes the specs swapped and swaps the result back, e.g. 200x40 is
		// reported as 40 wide and 200 tall. In the other branch the two swaps cancel.
		if (AugmentedReality.verticalMode) {
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
			height = getMeasuredHeight();
			width = getMeasuredWidth();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			height = getMeasuredWidth();
			width = getMeasuredHeight();

		}
		setMeasuredDimension(height, width);
	}
}
