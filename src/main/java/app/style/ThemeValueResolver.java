package app.style;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;
import app.lookup.ResourceLoader;
import app.ui.AppUtils;
import model.block.Declaration;
import model.block.StatementBlock;

/**
 * Named theme values that stylesheet values written "@name" refer to. A theme is a raw resource
 * (or cached raw) in stylesheet syntax, e.g. "Theme { primary: #0A4D8C; }"; the declarations of
 * all its blocks form one table.
 */
public class ThemeValueResolver {

	private final Map<String, String> values = new HashMap<String, String>();

	/**
	 * Never null: a blank theme name or an unreadable theme gives an empty table.
	 */
	public static ThemeValueResolver resolve(int[] screenSize, Context context, String themeName) {
		ThemeValueResolver resolver = new ThemeValueResolver();
		if (AppUtils.isBlank(themeName))
			return resolver;
		try {
			byte[] raw = new ResourceLoader(context).loadRawBytes(themeName, context);
			for (StatementBlock block : CssParser.parse(new String(raw, "UTF-8"))) {
				for (Declaration d : block.getStatements()) {
					// A later declaration of the same name overwrites an earlier one, across all
					// blocks.
					resolver.values.put(d.getProperty(), d.getValue());
				}
			}
		} catch (Exception e) {
			// Values read before the failure stay in the table; the failure is only logged.
			Logger.log("ThemeValueResolver", "theme " + themeName + ": " + e);
		}
		return resolver;
	}

	/**
	 * The value stored under key, or null when the theme has none.
	 */
	public String getValue(String key) {
		return values.get(key);
	}
}
