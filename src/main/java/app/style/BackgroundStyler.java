package app.style;

import android.content.Context;

/**
 * Background of a styled layout (FCRelativeLayout, FCLinearLayout) or of a plain view.
 */
public class BackgroundStyler extends ViewStyler {

	public BackgroundStyler(Context context, CssAttributes attributes, boolean error) {
		// Keeps the (Context, CssAttributes, boolean) constructor that the error rebuild calls.
		super(context, attributes, error);
	}
}
