package app.net;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.security.KeyStore;

import app.cache.CacheAccess;
import app.resources2.ResourceIds;
import app.ui.AppUtils;
import logging.Logger;

/**
 * Application-wide properties: parameter look-up, the RMS settings stored by RmsRequestManager,
 * and the source (RMS cache or APK) of each named resource.
 */
public class AppProperties {

	/** RMS database version (PARAM.VALUE.RMS.DATABASEVERSION); SQLiteOpenHelper needs at least 1. */
	public static int dbVersion = 1;
	/** FCDB server URL, the target of the IVRMS check. */
	public static String ivrmsURL;
	/** RMS server URL. */
	public static String serverURL;
	/** Trust store built from the pinned server certificate. */
	public static KeyStore keyStore;

	private static String screenType = null;

	private static final String DEFAULT_SCREEN_TYPE = "phone";

	public static String getProperty(String key, Context context) {
		return AppUtils.getParam(key, context);
	}

	public static String getValue(String key, Context context) {
		return getProperty(key, context);
	}

	/**
	 * Whitespace-only text counts as empty. The value's toString is used, so any object can be
	 * checked.
	 */
	public static boolean isEmpty(Object value) {
		return value == null || value.toString().trim().length() == 0;
	}

	public static void debug(String message) {
		Logger.log(message);
	}

	public static void debugParams(String params) {
		Logger.logWithTag("Params", params);
	}

	public static boolean isDeviceRooted(Context context) {
		String tags = Build.TAGS;
		// Builds signed with test keys count as rooted, whether or not an su binary is present.
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
				"/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/data/local/su" };
		for (String path : paths) {
			// One existing file is enough. False only when none of them exists.
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/** The screen type prefix of resource names; null when none has been chosen. */
	public static String getScreenType() {
		return screenType;
	}

	public static String getDefaultScreenType() {
		return DEFAULT_SCREEN_TYPE;
	}

	/**
	 * A positive code means the resource is in the RMS cache; a negative one means it comes from
	 * the APK. The magnitude names the kind: a cached png gives 1, an uncached css gives -3.
	 */
	private static int source(String name, Context context, String ext, int code) {
		return CacheAccess.getCachedObject(name, context, ext) != null ? code : -code;
	}

	public static int getImageSource(String name, Context context) {
		return source(name, context, "png", 1);
	}

	public static int getDataSource(String name, Context context) {
		return source(name, context, "xml", 2);
	}

	public static int getRawSource(String name, Context context) {
		return source(name, context, "css", 3);
	}

	public static int getFontSource(String name, Context context) {
		return source(name, context, "ttf", 4);
	}

	public static int getAssetSource(String name, Context context) {
		return source(name, context, "txt", 5);
	}

	public static int getRawResourceId(String name, Context context) {
		return ResourceIds.getNamedRawResource(name, context);
	}

	public static int getDefaultRawResourceId(Context context) {
		return ResourceIds.getDefaultCssRaw(context);
	}
}
