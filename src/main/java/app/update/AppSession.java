/*
 * Holds the current update session in static fields, so every instance and subclass,
 * UpdateResponseHandler included, shares one set of values. Those values persist from one response
 * to the next. File names and hash codes are not kept here but passed on to the inherited cache
 * methods.
 */
package app.update;

import app.cache.CacheAccess;

public class AppSession extends CacheAccess {

    private static String idLang;
    private static String userType;
    private static String idEntity;
    private static String currVersion;
    private static String responseCode;
    private static String theme;


    public static void setTheme(String theme) {
        AppSession.theme = theme;
    }

    public static void setFileName(String fileName) {
        register(fileName);
    }

    public static void setHashCode(String hashCodeValue, String key) {
        // The argument order flips here: the cache call takes the key first and the hash second.
        setActual(key, hashCodeValue);
    }

    public static void setDeviceId(String deviceId) {
        // the value is not stored
    }

    public static void setUserAgent(String userAgent) {
        // the value is not stored
    }

    public static void setIdLang(String idLang) {
        AppSession.idLang = idLang;
    }

    public static void setUserType(String userType) {
        AppSession.userType = userType;
    }

    public static void setIdEntity(String idEntity) {
        AppSession.idEntity = idEntity;
    }

    public static void setCurrVersion(String currVersion) {
        // An empty version is stored as "0". A null argument throws NullPointerException on the
        // equalsIgnoreCase call.
        if (currVersion.equalsIgnoreCase("")
                ) {
            currVersion = "0";
        }

        AppSession.currVersion = currVersion;
    }

    public static void setResponseCode(String responseCode) {
        AppSession.responseCode = responseCode;
    }


    public static String getIdEntity() {
        return idEntity;
    }


    public static String getIdLang() {
        return idLang;
    }

    public static String getResponseCode() {
        return responseCode;
    }

    public static String getTheme() {
        return theme;
    }

    public static String getUserType() {
        return userType;
    }


    public static String getCurrVersion() {
        return currVersion;
    }
}
