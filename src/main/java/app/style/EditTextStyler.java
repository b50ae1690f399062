/*
 * Plain ViewStyler; its single constructor is the three-argument form error restyling rebuilds
 * through.
 */
package app.style;

import android.content.Context;

/**
 * Background of an FCEditText.
 */
public class EditTextStyler extends ViewStyler {

	public EditTextStyler(Context context, CssAttributes attributes, boolean error) {
		super(context, attributes, error);
	}
}
