/*
 * LinearLayout parameters whose two constructors pass size or XML attributes straight to the
 * platform class.
 */
package com.zalrinix.fcdb.mobile.android.phone.layoutparams;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FCLinearLayoutParams extends LinearLayout.LayoutParams {
	public FCLinearLayoutParams(int w, int h) {
		super(w, h);
	}
    public FCLinearLayoutParams(Context c, AttributeSet attrs) {
    	super(c, attrs);
    }
}
