/*
 * Adds nothing to ViewStyler; its constructor passes context, attributes and error flag straight
 * through.
 */
package app.style;

import android.content.Context;

/**
 * Background of an FCCheckedTextView.
 */
public class CheckedTextStyler extends ViewStyler {

	public CheckedTextStyler(Context context, CssAttributes attributes, boolean error) {
		super(context, attributes, error);
	}
}
