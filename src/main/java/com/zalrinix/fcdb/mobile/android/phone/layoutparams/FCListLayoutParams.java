/*
 * AbsListView parameters that forward both constructors unchanged; matchParent and wrapContent
 * hold the platform's MATCH_PARENT and WRAP_CONTENT values.
 */
package com.zalrinix.fcdb.mobile.android.phone.layoutparams;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

public class FCListLayoutParams extends AbsListView.LayoutParams {
	public FCListLayoutParams(int w, int h) {
		super(w, h);
	}
    public FCListLayoutParams(Context c, AttributeSet attrs) {
    	super(c, attrs);
    }
    public static int matchParent = -1;
    public static int wrapContent = -2;
    
}
