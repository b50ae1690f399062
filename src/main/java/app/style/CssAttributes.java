/*
 * Holds one resolved style: sizes, margins, padding, colors, font, gravity, border radii and
 * gradient, plus a map of properties with no dedicated field. StyleSheet fills one instance per
 * stylesheet block, and merge layers two instances field by field. The parse methods turn
 * dimension strings into pixels, using the screen size given to the constructor. Zero, null, false
 * and a few fixed defaults double as "unset" when merging.
 */
package app.style;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import java.util.HashMap;
import java.util.Map;

import app.state.AppConfig;
import app.ui.AppUtils;

public class CssAttributes {

	public int width = LayoutParams.WRAP_CONTENT;
	public int height = LayoutParams.WRAP_CONTENT;
	public int wrapSize = LayoutParams.WRAP_CONTENT;
	public int fillSize = LayoutParams.FILL_PARENT;
	public int matchSize = LayoutParams.FILL_PARENT;

	/**
	 * Codes stored in fontWeight by the font-weight property. Because merge reads 0 as unset, a
	 * normal weight cannot override a bold base.
	 */
	public int boldWeight = 1;
	public int normalWeight = 0;
	public int boldItalicWeight = 3;
	public int italicWeight = 2;
	public boolean ellipsize = false;
	public boolean autoResize = false;
	public boolean showTextOnLongClick = false;

	public int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
	public int marginLeft;
	public int marginRight;
	public int marginTop;
	public int marginBottom;
	public int borderWidth;

	private AppConfig themeHelper = AppConfig.getInstance();
	private Boolean relativeToParent = false; // When set, fractional heights are
												// additionally multiplied by the
												// theme scale
	/*
	 * Left radius of the border
	 */
	public float radiusTopLeft = 0;
	public float radiusBottomLeft = 0;

	/*
	 * Right radius of the border
	 */
	public float radiusTopRight = 0;
	public float radiusBottomRight = 0;
	public String orientation = "horizontal";
	public float fontSize;
	/**
	 * ARGB colors. "transparent" is stored as 0, which merge also reads as unset, so a transparent
	 * override cannot clear a colored base.
	 */
	public int borderColor;
	public int backgroundColor;
	public int textColor;
	public int pressedColor;
	public int focusedColor;

	public Drawable backgroundImage;
	public int[] gradientColors;

	public GradientDrawable.Orientation gradientOrientation;
	public int fontWeight;
	public int dividerHeight;
	public int dividerColor;
	public String fontFamily;

	/**
	 * Properties with no dedicated field, keyed by name and holding the resolved value. merge does
	 * not copy this map.
	 */
	public Map<String, String> extraAttributes;
	public int baseHeight;
	public int baseWidth;
	public int hintColor = 0xFFFFFFFF;

	/**
	 * screenSize needs at least two entries: index 0 is the width and index 1 the height.
	 */
	public CssAttributes(int[] screenSize) {
		baseWidth = screenSize[0];
		baseHeight = screenSize[1];
		extraAttributes = new HashMap<String, String>();
	}

	/**
	 * Builds a new style and leaves both inputs unchanged. Each listed field takes the override's
	 * value unless that value equals the default tested for the field. height, the radii,
	 * dividerHeight and extraAttributes are not copied. A null override returns a fresh default
	 * style, which drops everything in this one.
	 */
	public CssAttributes merge(CssAttributes overridingStyle) {
		CssAttributes newStyle = new CssAttributes(new int[] { baseWidth, baseHeight });
		if (overridingStyle != null) {
			newStyle.gradientColors = overridingStyle.gradientColors == null ? this.gradientColors : overridingStyle.gradientColors;
			newStyle.gradientOrientation = overridingStyle.gradientOrientation == null ? this.gradientOrientation : overridingStyle.gradientOrientation;
			newStyle.backgroundColor = overridingStyle.backgroundColor == 0 ? this.backgroundColor : overridingStyle.backgroundColor;
			// width defaults to WRAP_CONTENT, not 0, so the override's width replaces this one's
			// unless the override set it to 0.
			newStyle.width = overridingStyle.width == 0 ? this.width : overridingStyle.width;
			newStyle.marginLeft = overridingStyle.marginLeft == 0 ? this.marginLeft : overridingStyle.marginLeft;
			newStyle.marginRight = overridingStyle.marginRight == 0 ? this.marginRight : overridingStyle.marginRight;
			newStyle.marginTop = overridingStyle.marginTop == 0 ? this.marginTop : overridingStyle.marginTop;
			newStyle.marginBottom = overridingStyle.marginBottom == 0 ? this.marginBottom : overridingStyle.marginBottom;
			newStyle.paddingLeft = overridingStyle.paddingLeft == 0 ? this.paddingLeft : overridingStyle.paddingLeft;
			newStyle.paddingRight = overridingStyle.paddingRight == 0 ? this.paddingRight : overridingStyle.paddingRight;
			newStyle.paddingTop = overridingStyle.paddingTop == 0 ? this.paddingTop : overridingStyle.paddingTop;
			newStyle.paddingBottom = overridingStyle.paddingBottom == 0 ? this.paddingBottom : overridingStyle.paddingBottom;
			newStyle.pressedColor = overridingStyle.pressedColor == 0 ? this.pressedColor : overridingStyle.pressedColor;
			newStyle.focusedColor = overridingStyle.focusedColor == 0 ? this.focusedColor : overridingStyle.focusedColor;
			newStyle.fontSize = overridingStyle.fontSize == 0 ? this.fontSize : overridingStyle.fontSize;
			newStyle.fontWeight = overridingStyle.fontWeight == 0 ? this.fontWeight : overridingStyle.fontWeight;
			newStyle.borderColor = overridingStyle.borderColor == 0 ? this.borderColor : overridingStyle.borderColor;
			newStyle.textColor = overridingStyle.textColor == 0 ? this.textColor : overridingStyle.textColor;
			newStyle.borderWidth = overridingStyle.borderWidth == 0 ? this.borderWidth : overridingStyle.borderWidth;
			newStyle.orientation = overridingStyle.orientation == null ? this.orientation : overridingStyle.orientation;
			newStyle.fontFamily = overridingStyle.fontFamily == null ? this.fontFamily : overridingStyle.fontFamily;
			newStyle.backgroundImage = overridingStyle.backgroundImage == null ? this.backgroundImage : overridingStyle.backgroundImage;
			newStyle.dividerColor = overridingStyle.dividerColor == 0 ? this.dividerColor : overridingStyle.dividerColor;

			// The default gravity counts as unset. Any other gravity is taken with CENTER_VERTICAL
			// forced on, so text-align right (Gravity.RIGHT) becomes RIGHT | CENTER_VERTICAL.
			newStyle.gravity = (overridingStyle.gravity != (Gravity.CENTER_VERTICAL | Gravity.LEFT)) ? (overridingStyle.gravity | Gravity.CENTER_VERTICAL) : this.gravity;
			// An override can turn these flags on but can never turn them back off.
			newStyle.ellipsize = (overridingStyle.ellipsize == false) ? this.ellipsize : overridingStyle.ellipsize;
			newStyle.autoResize = (overridingStyle.autoResize == false) ? this.autoResize : overridingStyle.autoResize;
			newStyle.showTextOnLongClick = (overridingStyle.showTextOnLongClick == false) ? this.showTextOnLongClick : overridingStyle.showTextOnLongClick;
			newStyle.hintColor = (overridingStyle.hintColor == 0xFFFFFFFF) ? this.hintColor : overridingStyle.hintColor;
		}
		return newStyle;

	}

	/**
	 * Blank gives 0 and the keywords give their constants. A string with a dot is a fraction of
	 * baseHeight: "0.5" with baseHeight 800 gives 400, further multiplied by heightFactor when
	 * relativeToParent is on. Anything else goes to Integer.parseInt, which throws
	 * NumberFormatException on text such as "10px".
	 */
	public int parseDimension(String dimension) {
		if (AppUtils.isBlank(dimension))
			return 0;

		else if (dimension.equalsIgnoreCase("wrap"))
			return wrapSize;
		else if (dimension.equalsIgnoreCase("fill"))
			return fillSize;
		else if (dimension.equalsIgnoreCase("match"))
			return matchSize;

		else {
			if (dimension.contains(".")) {
				return relativeToParent ? (int) (Float.parseFloat(dimension) * baseHeight * themeHelper.heightFactor) : (int) (Float.parseFloat(dimension) * baseHeight);

			}
			else
				return Integer.parseInt(dimension);
		}
	}

	/**
	 * The flag stays set on this object, so later plain parseDimension calls use it too. A null
	 * flag makes any later fractional parse throw on unboxing.
	 */
	public int parseDimensionRelative(String dimension, Boolean heightRelativeToParent) {
		relativeToParent = heightRelativeToParent;
		return parseDimension(dimension);
	}

	/**
	 * Width-based counterpart of parseDimension, using baseWidth with no theme factor. "0.25" with
	 * baseWidth 480 gives 120, while "1" is one pixel and "1.0" is the full width.
	 */
	public int parseWidthDimension(String dimension) {
		if (AppUtils.isBlank(dimension))
			return 0;

		else if (dimension.equalsIgnoreCase("wrap"))
			return wrapSize;
		else if (dimension.equalsIgnoreCase("fill"))
			return fillSize;
		else if (dimension.equalsIgnoreCase("match"))
			return matchSize;

		else {
			return dimension.contains(".") ? (int) (Float.parseFloat(dimension) * baseWidth) : Integer.parseInt(dimension);
		}
	}

	/** Forms used across the tree: width-based {@link #parseWidthDimension}, height-based {@link #parseDimension}. */
	public int parseWidth(String dimension) {
		return parseWidthDimension(dimension);
	}

	public int parseHorizontal(String dimension) {
		return parseWidthDimension(dimension);
	}

	public int scaleWidth(String dimension) {
		return parseWidthDimension(dimension);
	}

	public int parseHeight(String dimension) {
		return parseDimension(dimension);
	}

	public int parseVertical(String dimension) {
		return parseDimension(dimension);
	}

	public int scaleHeight(String dimension) {
		return parseDimension(dimension);
	}

	public int paddingLeft;
	public int paddingRight;
	public int paddingTop;
	public int	paddingBottom;
}
