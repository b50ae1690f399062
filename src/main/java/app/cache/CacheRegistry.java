/*
 * Holds the static state shared by the cache classes: six per-type content maps, resultMap of
 * resolved names, knownNames, the settings object, and per-url tables of registered values,
 * statuses, expected and actual values. The static block creates every table, so none starts null.
 * CacheAccess passes calls through to it and CacheReceiver fills settings and resultMap.
 * OfflineCache checks allStatusesOk and translates keys with getValue before storing.
 */
package app.cache;

import app.model.CacheSettings;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

abstract class CacheRegistry {
	
	 /**
	  * Holds only the result of the latest checkMatch call.
	  */
	 private static boolean matched;
	 
	 public static Hashtable resultMap;

	 public static Hashtable pngMap;

	 public static Hashtable cssMap;

	 public static Hashtable xmlMap;

	 public static Hashtable ttfMap;

	 public static Hashtable txtMap;

	 public static Hashtable htmlMap;

	 private static Hashtable expected;
	 private static Hashtable actual;
		
	 private static Hashtable values;
	
	 private static Hashtable statuses;
	 
	 public static Hashtable<String,String> knownNames;
	 
	 public static ArrayList<Integer> queue;
	 
	 public static CacheSettings settings = new CacheSettings();
	 
	 static {
		 CacheRegistry.pngMap = new Hashtable();
		 CacheRegistry.resultMap = new Hashtable();
		 CacheRegistry.cssMap = new Hashtable();
		 CacheRegistry.txtMap = new Hashtable();
		 CacheRegistry.xmlMap = new Hashtable();
		 CacheRegistry.ttfMap = new Hashtable();
		 CacheRegistry.htmlMap = new Hashtable();
		 CacheRegistry.queue = new ArrayList<Integer>();
		 CacheRegistry.expected = new Hashtable();
		 CacheRegistry.actual = new Hashtable();
		 CacheRegistry.values = new Hashtable();
		 CacheRegistry.statuses = new Hashtable();
		 CacheRegistry.knownNames = new Hashtable<String,String>();
		 CacheRegistry.matched = false;
	}

	/**
	 * Leaves resultMap, values and settings untouched, so resolved names and registered urls
	 * survive a clear.
	 */
	public static void clearAll() {
		CacheRegistry.queue.clear();
		CacheRegistry.statuses.clear();
		CacheRegistry.expected.clear();
		CacheRegistry.actual.clear();
		CacheRegistry.statuses.clear();
		CacheRegistry.pngMap.clear();
		CacheRegistry.cssMap.clear();
		CacheRegistry.txtMap.clear();
		CacheRegistry.xmlMap.clear();
		CacheRegistry.ttfMap.clear();
		CacheRegistry.htmlMap.clear();
		CacheRegistry.knownNames.clear();		
	}
	
	/**
	 * Compares actual and expected case-insensitively. If either value is missing, there is no
	 * match.
	 */
	public static boolean checkMatch(String source) {
		try {
			CacheRegistry.matched = ((String)CacheRegistry.actual.get(source)).toString().equalsIgnoreCase(((String)CacheRegistry.expected.get(source)).toString());
		} 
		catch (Exception e) {
			CacheRegistry.matched = false;
		}
		return CacheRegistry.matched;
	}

	/**
	 * An empty status table counts as all ok. Every status must read "true" ignoring case; for
	 * example {a: "TRUE", b: "false"} gives false. An exception ends the scan with the result
	 * reached so far.
	 */
	public static boolean allStatusesOk() {
		boolean result = true;
		try {
			Iterator iter = CacheRegistry.statuses.keySet().iterator();
			while(iter.hasNext()) {
				if(!((String)CacheRegistry.statuses.get(iter.next()).toString()).equalsIgnoreCase("true")) {
					result = false;
					break;
				}
			}
		}
		catch(Exception e) {}
		return result;
	}
	
	/**
	 * Returns the registered name, or null for a key that was never registered.
	 */
	public static String getValue(String key) {
		return (String) CacheRegistry.values.get(key);
	}

	/**
	 * Maps the url to itself, so getValue returns the same string for a registered key and null
	 * otherwise.
	 */
	public static void register(String url) {
		CacheRegistry.values.put(url, url);
	}

	/**
	 * Hashtable rejects null, so a null url or status throws NullPointerException; the same holds
	 * for the two setters below.
	 */
	public static void setStatus(String url,String status) {
		CacheRegistry.statuses.put(url, status);
	}

	public static void setActual(String url,String n) {
		CacheRegistry.actual.put(url,n);
	}

	public static void setExpected(String url,String n) {
		CacheRegistry.expected.put(url,n);
	}
	
}
