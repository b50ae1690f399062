package com.zalrinix.fcdb.mobile.android.phone.layoutparams;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.style.CssAttributes;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

/**
 * Subclass of RelativeLayout.LayoutParams that forwards its constructors; {@link #place} sizes and
 * spaces the styled views that sit in a relative layout.
 */
public class FCRelativeLayoutParams extends RelativeLayout.LayoutParams {
	public FCRelativeLayoutParams(int w, int h) {
		super(w, h);
	}
    public FCRelativeLayoutParams(Context c, AttributeSet attrs) {
    	super(c, attrs);
    }
    /**
     * -1 and -2 match the platform MATCH_PARENT and WRAP_CONTENT values. These fields are mutable
     * statics.
     */
    public static int matchParent = -1;
    public static int wrapContent = -2;

    /**
     * Size and margins from the attributes' own fields, padding from the attributes.
     */
    public static void place(View view, CssAttributes attributes) {
        place(view, attributes.width, attributes.height, attributes.marginLeft, attributes.marginTop, attributes.marginRight,
                attributes.marginBottom, attributes);
    }

    /**
     * Size and margins (its position) from the data type, padding from its dimensions.
     */
    public static void place(View view, MleapDataTypeAbstract mleapData) {
        place(view, mleapData.width, mleapData.height, mleapData.positionX, mleapData.positionY, mleapData.offsetX,
                mleapData.offsetY, mleapData.dimensions);
    }

    private static void place(View view, int width, int height, int left, int top, int right, int bottom, CssAttributes padding) {
        FCRelativeLayoutParams layoutParams = new FCRelativeLayoutParams(width, height);
        layoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(layoutParams);
        view.setPadding(padding.paddingLeft, padding.paddingTop, padding.paddingRight, padding.paddingBottom);
    }
}
