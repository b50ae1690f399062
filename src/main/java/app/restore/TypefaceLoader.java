/*
 * Resolves the Typeface for a CSS font family and weight by loading "<family>-<Style>.ttf" through
 * ResourceLoader. The result is cached in the shared AppConfig typeface table under its "fonts/"
 * path. getTypeface stores its arguments in static fields that the helpers read, so it must run
 * before loadTypeface.
 */
package app.restore;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import app.style.CssAttributes;
import app.lookup.ResourceLoader;
import app.state.AppConfig;

import java.util.Hashtable;

/**
*
* The class <code>TypefaceLoader</code> . Loads and caches the typefaces described by CSS attributes.
* 
*/

public class TypefaceLoader {


	
	private static Context context;
	
	private static View view;
	
	private static Hashtable fontCache = AppConfig.getInstance().typefaceCache;
				
	private static CssAttributes cssAttrs;
	
	private static String getFontPath(String fontStyle) {
		return "fonts/"+cssAttrs.fontFamily+"-"+fontStyle+".ttf";
	}

	private static String getFontFileName(String fontStyle) {
		
		return cssAttrs.fontFamily+"-"+fontStyle+".ttf";
		
	}
	

	private static Typeface loadTypeface(String fontStyle) {
		Typeface typeFace;
		String fontFileName = getFontFileName(fontStyle);
		String fontPath = getFontPath(fontStyle);
		// A failed load returns Typeface.DEFAULT without caching it, so the load is tried again on
		// the next request.
		if (!fontCache.containsKey(fontPath)) {
			try {
				if ( fontFileName== null) return Typeface.DEFAULT;
				typeFace = (Typeface) new ResourceLoader(context).loadTypeface(fontFileName);				
				fontCache.put(fontPath, typeFace);
			} catch (Exception e) {
				return Typeface.DEFAULT;
			}
		}
		return (Typeface) fontCache.get(fontPath);
	}
	

	public static Typeface getTypeface(Context context,  CssAttributes css,  View view) {
		cssAttrs = css;
		TypefaceLoader.context = context;
		TypefaceLoader.view = view;		
		String style = "Regular";
		// Unknown fontWeight values fall back to "Regular". For example, family "Arial" with BOLD
		// loads "Arial-Bold.ttf".
		switch (cssAttrs.fontWeight) {
			case Typeface.BOLD : style = "Bold";
			break;
			// For example, family "Serif" with ITALIC uses cache key "fonts/Serif-Italic.ttf".
			case Typeface.ITALIC: style = "Italic";
			break;
			case Typeface.BOLD_ITALIC: style = "BoldItalic";
		}
		
		return loadTypeface(style);
	}
}
