/*
 * Loads the theme's stylesheet once and keeps a map from selector name to CssAttributes for
 * look-ups. The constructor resolves the default and active themes into the shared AppConfig,
 * reads the raw stylesheet bytes and hands them to parseStyleSheet. parseStyleSheet runs CssParser
 * and turns each declaration into a field on the block's CssAttributes. Values starting with '@'
 * are replaced by a theme value, with the active theme tried first. getInstance caches a single
 * instance until resetInstance clears it, and getStyle serves single names or merges
 * comma-separated lists.
 */
package app.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import app.lookup.ResourceLoader;
import app.state.AppConfig;
import app.ui.AppUtils;
import model.block.Declaration;
import model.block.Selector;
import model.block.StatementBlock;

public class StyleSheet {

	/**
	 * Keyed by each selector's toString form. All selectors of one block share the same
	 * CssAttributes object, so changing a style through one name changes it for the others.
	 */
	private Map<String, CssAttributes> styles;
	private int[] screenSize;
	private String themeName;
	private Context context;
	private ResourceLoader styleParser;
	private static StyleSheet instance = null;
	/**
	 * The rightPanel (active theme) and leftPanel (default theme) set on this shared config are
	 * read by the '@' look-ups in parseStyleSheet.
	 */
	private AppConfig theme = AppConfig.getInstance();

	public static enum GradientDirection {
		TOP_BOTTOM, BOTTOM_TOP, LEFT_RIGHT, RIGHT_LEFT, TOPLEFT_BOTTOMRIGHT, TOPRIGHT_BOTTOMLEFT, BOTTOMRIGHT_TOPLEFT, BOTTOMLEFT_TOPRIGHT,
	}

	/**
	 * Leaves styles and screenSize null, so getStyle throws until parseStyleSheet has run. A
	 * look-up of a missing name also needs screenSize.
	 */
	public StyleSheet() {

	}

	public StyleSheet(int[] screenSize, Context context, String themeName) {
		String activeTheme = AppUtils.getParam("PARAM.VALUE.THEME.ACTIVE", context);

		// Both theme panels are written before parsing because '@' values are resolved against
		// them while the stylesheet is read.
		theme.leftPanel = ThemeValueResolver.resolve(screenSize, context, AppUtils.getParam("PARAM.VALUE.THEME.DEFAULT", context));
		theme.rightPanel = ThemeValueResolver.resolve(screenSize, context, activeTheme);
		this.screenSize = screenSize;
		this.context = context;
		this.themeName = themeName;
		this.styleParser = new ResourceLoader(context);

		// Parse the stylesheet
		parseStyleSheet(styleParser.loadRawBytes(this.themeName, this.context));
	}

	public static synchronized void resetInstance() {
		instance = null;
	}

	/**
	 * The arguments only matter on the first call. Later calls return the cached instance
	 * unchanged until resetInstance is called.
	 */
	public static synchronized StyleSheet getInstance(int[] screenSize, Context context, String themeName) {
		if (instance == null) {
			instance = createInstance(screenSize, context, themeName);
		}

		return instance;
	}

	private static synchronized StyleSheet createInstance(int[] screenSize, Context context, String themeName) {
		instance = new StyleSheet(screenSize, context, themeName);
		return instance;
	}

	/**
	 * A comma-separated name is merged through combineStyles. Otherwise the stored style itself is
	 * returned, not a copy, and a missing name yields a new default style.
	 */
	public CssAttributes getStyle(String styleName) {
		if (styleName != null && styleName.contains(",")) {
			return combineStyles(styleName.split(","));
		}
		else {
			if (styles.get(styleName) != null)
				return styles.get(styleName);
			else
				return new CssAttributes(this.screenSize);
		}
	}

	/** Look-up forms used across the tree, all {@link #getStyle(String)}. */
	public CssAttributes getCssAttributes(String styleName) {
		return getStyle(styleName);
	}

	public CssAttributes getAttributes(String styleName) {
		return getStyle(styleName);
	}

	public CssAttributes lookup(String styleName) {
		return getStyle(styleName);
	}

	/**
	 * Merges left to right, so later names win for any field they set to a non-default value.
	 * Names are not trimmed: "title, bold" looks up " bold". A name missing from the map passes
	 * null to merge, which returns a fresh default and drops the styles merged before it.
	 */
	public CssAttributes combineStyles(String[] groupName) {
		CssAttributes newStyle = new CssAttributes(screenSize);
		for (int i = 0; i < groupName.length; i++) {
			newStyle = newStyle.merge(styles.get(groupName[i]));
		}

		return newStyle;
	}

	/**
	 * Replaces the style map with the result of this parse and returns true whether or not parsing
	 * succeeded. Any exception, such as a bad color or an unknown gradient direction, is logged
	 * and stops the loop, keeping only the styles stored before it. A null array throws before the
	 * map is replaced, so the previous map stays.
	 */
	public boolean parseStyleSheet(byte[] styleSheet) {
		ByteArrayInputStream is = null;
		try {
			// Read the input stream
			is = new ByteArrayInputStream(styleSheet);

			styles = new HashMap<String, CssAttributes>();

			/** reads the inputStream line by line to construct a string */
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuilder sb = new StringBuilder();
			while ((line = br.readLine()) != null) {
				// Lines are joined with no separator, so a value broken across lines is glued
				// together without a space.
				sb.append(line);
			}
			// close streams
			br.close();
			is.close();
			// Parse the raw style file
			List<StatementBlock> blocks = CssParser.parse(sb.toString());
			// Loop each block and extract style format and attributes
			for (StatementBlock theBlock : blocks) {
				// One object per block, filled once for every header. Each header's pass sets the
				// same fields again.
				CssAttributes theAttributes = new CssAttributes(screenSize);
				// Read the selectors
				for (Selector header : theBlock.getHeaders()) {
					// Read the statements
					for (Declaration d : theBlock.getStatements()) {
						String property = d.getProperty();
						String value = d.getValue().trim();
						String name = header.toString();
						// A value of the form "@name" becomes the active theme's "name" entry, or
						// the default theme's entry when the active one is blank.
						if (value.startsWith("@")) {
							// Active theme first, default theme as fallback
							String themeValue = theme.rightPanel.getValue(value.substring(1));
							if (AppUtils.isBlank(themeValue))
								value = theme.leftPanel.getValue(value.substring(1));
							else
								value = themeValue;
						}

						// Property names are matched exactly and case-sensitively, so "Color"
						// falls through to extraAttributes. "transparent" is stored as 0, and
						// other colors go through Color.parseColor, which throws on unknown text.
						// Further down, left and right margins and padding are fractions of the
						// screen width, and top and bottom ones are fractions of the height.
						if ("background-color".equals(property)) { // Background-color
							if ("transparent".equals(value))
								theAttributes.backgroundColor = 0;
							else
								theAttributes.backgroundColor = Color.parseColor(value);
						}
						else if ("border-color".equals(property)) { // Border-Color
							if ("transparent".equals(value))
								theAttributes.borderColor = 0;
							else
								theAttributes.borderColor = Color.parseColor(value);
						}
						else if ("color".equals(property)) { // Text-Color
							if ("transparent".equals(value))
								theAttributes.textColor = 0;
							else
								theAttributes.textColor = Color.parseColor(value);
						}
						else if ("pressed-color".equals(property)) { // Pressed Color
							if ("transparent".equals(value))
								theAttributes.pressedColor = 0;
							else
								theAttributes.pressedColor = Color.parseColor(value);
						}
						else if ("focused-color".equals(property)) { // Focused Color
							if ("transparent".equals(value))
								theAttributes.focusedColor = 0;
							else
								theAttributes.focusedColor = Color.parseColor(value);
						}

						else if ("border-width".equals(property)) {
							// The keywords map to fixed widths (thin 2, medium 4, thick 6).
							// Anything else must be a plain integer.
							if (value.equalsIgnoreCase("medium"))
								theAttributes.borderWidth = 4;
							else if (value.equalsIgnoreCase("thick"))
								theAttributes.borderWidth = 6;
							else if (value.equalsIgnoreCase("thin"))
								theAttributes.borderWidth = 2;
							else
								theAttributes.borderWidth = Integer.parseInt(value);
						}
						else if ("margin-left".equals(property)) { // Margin
							// - Left
							theAttributes.marginLeft = theAttributes.parseWidthDimension(value);
						}
						else if ("margin-right".equals(property)) { // Margin
							// - Right
							theAttributes.marginRight = theAttributes.parseWidthDimension(value);
						}
						else if ("padding-left".equals(property)) { // Padding
							// - Left
							theAttributes.paddingLeft = theAttributes.parseWidthDimension(value);
						}
						else if ("padding-right".equals(property)) { // Padding
							// - Right
							theAttributes.paddingRight = theAttributes.parseWidthDimension(value);
						}

						else if ("margin-top".equals(property)) { // Margin
							// - Top
							theAttributes.marginTop = theAttributes.parseDimension(value);
						}
						else if ("margin-bottom".equals(property)) { // Margin
							// - Bottom
							theAttributes.marginBottom = theAttributes.parseDimension(value);
						}
						else if ("padding-top".equals(property)) { // Padding
							// - Top

							theAttributes.paddingTop = theAttributes.parseDimension(value);
						}
						else if ("padding-bottom".equals(property)) { // Padding
							// - Bottom
							theAttributes.paddingBottom = theAttributes.parseDimension(value);
						}
						else if ("font-size".equals(property)) { // FontSize
							// Sizes of 12 or more are reduced by the theme's pageSize, and smaller
							// ones are kept. For example, 16 with pageSize 2 gives 14, while 10
							// stays 10.
							theAttributes.fontSize = Float.parseFloat(value) >= 12 ? Float.parseFloat(value) - theme.pageSize : Float.parseFloat(value);
						}
						else if ("divider-height".equals(property)) { // DividerHeight
							theAttributes.dividerHeight = Integer.parseInt(value);
						}
						else if ("divider-color".equals(property)) { // Divider Color
							theAttributes.dividerColor = "transparent".equals(value) ? 0 : Color.parseColor(value);
						}
						else if ("font-weight".equals(property)) { // FontWeight
							// Keywords are case-insensitive, and any other value falls back to
							// normalWeight.
							theAttributes.fontWeight = value.equalsIgnoreCase("bold") ? theAttributes.boldWeight : value.equalsIgnoreCase("normal") ? theAttributes.normalWeight : value
									.equalsIgnoreCase("bolditalic") ? theAttributes.boldItalicWeight : value.equalsIgnoreCase("italic") ? theAttributes.italicWeight : theAttributes.normalWeight;
						}

						else if ("font".equals(property)) { // Font

							theAttributes.fontFamily = new String(value);
						}
						else if ("text-align".equals(property)) {
							// Replaces the default CENTER_VERTICAL | LEFT outright; merge ORs
							// CENTER_VERTICAL back in when this style is used as an override.
							// Unknown values leave gravity unchanged.
							if ("right".equalsIgnoreCase(value))
								theAttributes.gravity = Gravity.RIGHT;
							if ("center".equalsIgnoreCase(value))
								theAttributes.gravity = Gravity.CENTER;
							if ("left".equalsIgnoreCase(value))
								theAttributes.gravity = Gravity.LEFT;
							if ("top".equalsIgnoreCase(value))
								theAttributes.gravity = Gravity.TOP;
						}
						else if ("border-left-radius".equals(property)) {
							// Sets both corners on that side. The per-corner properties below
							// override one corner if they come later in the block.
							theAttributes.radiusBottomLeft = Float.parseFloat(value);
							theAttributes.radiusTopLeft = Float.parseFloat(value);
						}
						else if ("border-right-radius".equals(property)) {
							theAttributes.radiusBottomRight = Float.parseFloat(value);
							theAttributes.radiusTopRight = Float.parseFloat(value);
						}
						else if ("border-left-top-radius".equals(property))
							theAttributes.radiusTopLeft = Float.parseFloat(value);
						else if ("border-left-bottom-radius".equals(property))
							theAttributes.radiusBottomLeft = Float.parseFloat(value);
						else if ("border-right-top-radius".equals(property))
							theAttributes.radiusTopRight = Float.parseFloat(value);
						else if ("border-right-bottom-radius".equals(property))
							theAttributes.radiusBottomRight = Float.parseFloat(value);
						else if ("gradient-direction".equals(property)) {
							// valueOf needs an exact constant name after upper-casing, such as
							// "top_bottom". Any other text throws and ends the parse through the
							// catch below.
							GradientDirection gd = GradientDirection.valueOf(value.toUpperCase());
							GradientDrawable.Orientation orientation;
							switch (gd) {
								case TOP_BOTTOM:
									orientation = GradientDrawable.Orientation.TOP_BOTTOM;
									break;
								case BOTTOM_TOP:
									orientation = GradientDrawable.Orientation.BOTTOM_TOP;
									break;
								case LEFT_RIGHT:
									orientation = GradientDrawable.Orientation.LEFT_RIGHT;
									break;
								case RIGHT_LEFT:
									orientation = GradientDrawable.Orientation.RIGHT_LEFT;
									break;
								case TOPLEFT_BOTTOMRIGHT:
									orientation = GradientDrawable.Orientation.TL_BR;
									break;
								case TOPRIGHT_BOTTOMLEFT:
									orientation = GradientDrawable.Orientation.TR_BL;
									break;
								case BOTTOMRIGHT_TOPLEFT:
									orientation = GradientDrawable.Orientation.BR_TL;
									break;
								case BOTTOMLEFT_TOPRIGHT:
									orientation = GradientDrawable.Orientation.BL_TR;
									break;
								default:
									orientation = GradientDrawable.Orientation.TOP_BOTTOM;
							}
							theAttributes.gradientOrientation = orientation;
						}
						else if ("gradient-color".equals(property)) {
							// Colors must be separated by single spaces: "#FF0000 #0000FF" gives
							// two stops. A double space yields an empty entry, and parseColor
							// throws on it.
							String[] colorList = value.split(" ");
							theAttributes.gradientColors = new int[colorList.length];
							for (int i = 0; i < colorList.length; i++) {
								theAttributes.gradientColors[i] = Color.parseColor(colorList[i]);
							}

						}
						else if ("orientation".equals(property)) {
							theAttributes.orientation = value;
						}
						else if ("background-image".equals(property)) {
							// Loads the image while parsing, once per header of the block, and
							// wraps it in a BitmapDrawable.
							theAttributes.backgroundImage = new BitmapDrawable(AppUtils.loadScaledBitmap(context, value, null, null));
						}
						else if ("ellipsize".equals(property)) {
							// Boolean.parseBoolean gives true only for "true" in any letter case;
							// anything else is false.
							theAttributes.ellipsize = Boolean.parseBoolean(value);
						}
						else if ("autoresize".equals(property)) {
							theAttributes.autoResize = Boolean.parseBoolean(value);
						}
						else if ("showtextonlongclick".equals(property)) {
							theAttributes.showTextOnLongClick = Boolean.parseBoolean(value);
						}
						else if ("hintColor".equals(property)) {
							if ("transparent".equals(value))
								theAttributes.hintColor = 0;
							else
								theAttributes.hintColor = Color.parseColor(value);
						}
						else { // Add any un-used attributes to generic
							// extra attributes
							theAttributes.extraAttributes.put(property, value);
						}
					} // statements loop

					// Parsing seems to be ok - store in dictionary
					styles.put(header.toString(), theAttributes);
				} // header loop
			} // Blocks loop

		} catch (IOException ioException) {
			Logger.log(Log.getStackTraceString(ioException));
			System.err.println("IO Error: " + ioException);
		} catch (Exception ex) {
			Logger.log(Log.getStackTraceString(ex));
			System.err.println("Error: " + ex);
		}

		finally {
			try {
				if (is != null) {
					is.close(); // close inputStream afterwards.
				}

			} catch (IOException ignored) {}
		}

		return true;
	}
}
