package com.zalrinix.fcdb.mobile.android.phone.layoutparams;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Subclass of RelativeLayout.LayoutParams that only forwards its constructors.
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
}
