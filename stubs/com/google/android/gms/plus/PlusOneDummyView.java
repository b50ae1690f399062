package com.google.android.gms.plus;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Play services' PlusOneDummyView: the empty placeholder shown when no +1 button can
 * be made.
 */
public class PlusOneDummyView extends View {

	public PlusOneDummyView(Context context, int size) {
		super(context);
	}
}
