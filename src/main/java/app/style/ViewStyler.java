package app.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds a view's background from its CssAttributes: the background image if any, else a shape
 * filled with the gradient colours or the background colour, with the corner radii and border.
 * Styled views keep their styler so that AppUtils.applyStyle and ResponseHandler can rebuild one
 * of the same class, through the public (Context, CssAttributes, boolean) constructor, to show or
 * clear a field error.
 */
public class ViewStyler {

	/** Border width used for the error mark when the style has no border of its own. */
	private static final int ERROR_BORDER_WIDTH = 2;

	protected Context context;
	protected CssAttributes attributes;
	/** True when the view is marked as failing validation. */
	protected boolean error;

	public ViewStyler(Context context, CssAttributes attributes) {
		this(context, attributes, false);
	}

	public ViewStyler(Context context, CssAttributes attributes, boolean error) {
		this.context = context;
		this.attributes = attributes;
		this.error = error;
	}

	public Drawable createBackground() {
		if (attributes.backgroundImage != null)
			return attributes.backgroundImage;
		return createShape(attributes.backgroundColor);
	}

	/**
	 * A shape in the given fill colour (or the style's gradient when it has one), with the style's
	 * radii and border; an error adds a border in the focused colour, or red when it has none.
	 */
	protected GradientDrawable createShape(int fillColor) {
		GradientDrawable shape;
		// A single gradient colour is not drawn as a gradient; the fill colour is used instead.
		if (attributes.gradientColors != null && attributes.gradientColors.length > 1) {
			shape = new GradientDrawable(attributes.gradientOrientation != null ? attributes.gradientOrientation
					: GradientDrawable.Orientation.TOP_BOTTOM, attributes.gradientColors);
		}
		else {
			shape = new GradientDrawable();
			shape.setColor(fillColor);
		}
		// Each corner takes two radii, x then y, in the order top-left, top-right, bottom-right,
		// bottom-left.
		shape.setCornerRadii(new float[] { attributes.radiusTopLeft, attributes.radiusTopLeft, attributes.radiusTopRight, attributes.radiusTopRight,
				attributes.radiusBottomRight, attributes.radiusBottomRight, attributes.radiusBottomLeft, attributes.radiusBottomLeft });
		if (error)
			shape.setStroke(Math.max(attributes.borderWidth, ERROR_BORDER_WIDTH), attributes.focusedColor != 0 ? attributes.focusedColor : Color.RED);
		else if (attributes.borderWidth > 0)
			shape.setStroke(attributes.borderWidth, attributes.borderColor);
		return shape;
	}
}
