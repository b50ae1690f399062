package app.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Button background: the style's shape in the pressed colour while pressed and in the focused
 * colour while focused, when the style sets them.
 */
public class ButtonStyler extends ViewStyler {

	public ButtonStyler(Context context, CssAttributes attributes) {
		super(context, attributes);
	}

	public ButtonStyler(Context context, CssAttributes attributes, boolean error) {
		super(context, attributes, error);
	}

	@Override
	public Drawable createBackground() {
		// The first matching state wins, so pressed beats focused. The empty state set, added
		// last, is the fallback.
		StateListDrawable states = new StateListDrawable();
		// A colour of 0 counts as not set, so no state is added for it.
		if (attributes.pressedColor != 0)
			states.addState(new int[] { android.R.attr.state_pressed }, createShape(attributes.pressedColor));
		if (attributes.focusedColor != 0)
			states.addState(new int[] { android.R.attr.state_focused }, createShape(attributes.focusedColor));
		states.addState(new int[] {}, super.createBackground());
		return states;
	}
}
