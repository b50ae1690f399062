/*
 * Gives public static access to the shared cache tables in CacheRegistry and adds two loaders
 * backed by ResourceStore. warmUp fills every resource type from the store on a background thread
 * and then reports status 100. getCachedObject serves one entry only when three things hold: the
 * name is in knownNames, it does not resolve to "NURI" in resultMap, and any missing entry of the
 * requested type has been loaded from the store. The matching type map is then read.
 */
package app.cache;

import android.content.Context;

import app.status.StatusReporter;
import app.net.AppProperties;

/**
 * This class abstracts cache operations and accesses the internal object 
 * representation for making the data publically available by a controlled 
 * interface
 */
public class CacheAccess extends CacheRegistry {
	
	public static void clearAll() {
		CacheRegistry.clearAll();
	}
	
	public static boolean checkMatch(String source) {
		return CacheRegistry.checkMatch(source);
	}
	
	public static String getValue(String key) {
		return CacheRegistry.getValue(key);
	}

	public static void register(String url) {
		CacheRegistry.register(url);
	}

	public static void setStatus(String url,String n) {
		CacheRegistry.setStatus(url, n);
	}

	public static void setActual(String url,String n) {
		CacheRegistry.setActual(url,n);
	}

	public static void setExpected(String url,String n) {
		CacheRegistry.setExpected(url, n);
	}
	
	/**
	 * The store is opened once for all six loads and closed before 100 is reported, and the caller
	 * returns without waiting for the thread.
	 */
	public static void warmUp(final Context context) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				
				ResourceStore rs = new ResourceStore(context);
				
				StatusReporter r = new StatusReporter(context);
				
				rs.open();
				
				rs.loadImage(false,null);
				rs.loadCss(false,null);
				rs.loadXml(false,null);
				rs.loadFont(false,null);
				rs.loadProperty(false,null);
				rs.loadHtml(false,null);
				
				rs.close();
				
				r.reportStatus(100);
			}
			
		});
		t.start();
		t.setPriority(Thread.MAX_PRIORITY);
	}
	
	// Loads the entry from the store when it is not cached yet and returns the type code:
	// 1 png, 2 css, 3 xml, 4 txt, 5 html, 6 ttf, 0 unknown.
	private static int resolveExtensionCode(String key,Context context,String name) {
		// The type name is compared ignoring case, so "PNG" also gives 1, and a name of no listed
		// type gives 0 without touching the store. Each load passes true and the key, unlike
		// warmUp, and runs only while the type map's entry for the key counts as empty under
		// AppProperties.isEmpty.
		int result = 0;
		ResourceStore rs = new ResourceStore(context) ;
		
		if(name.equalsIgnoreCase("png")) {
		    if(AppProperties.isEmpty(CacheRegistry.pngMap.get(key))) {
				rs.open();
				rs.loadImage(true,key);
				rs.close();
			}
			result = 1;
		}
		else if(name.equalsIgnoreCase("css")) {
			if(AppProperties.isEmpty(CacheRegistry.cssMap.get(key))) {
				rs.open();
				rs.loadCss(true,key);
				rs.close();
			}
			result = 2;
		}
		else if(name.equalsIgnoreCase("xml")) {
			if(AppProperties.isEmpty(CacheRegistry.xmlMap.get(key))) {
				rs.open();
				rs.loadXml(true,key);
				rs.close();
			}
			result = 3;
		}
		else if(name.equalsIgnoreCase("txt")) { 
			if(AppProperties.isEmpty(CacheRegistry.txtMap.get(key))) {
				rs.open();
				rs.loadProperty(true,key);
				rs.close();
			}
			result = 4;
		}
		else if(name.equalsIgnoreCase("html")) {
			if(AppProperties.isEmpty(CacheRegistry.htmlMap.get(key))) {
				rs.open();
				rs.loadHtml(true,key);
				rs.close();
			}
			result = 5;
		}
		else if(name.equalsIgnoreCase("ttf")) {
			if(AppProperties.isEmpty(CacheRegistry.ttfMap.get(key))) {
				rs.open();
				rs.loadFont(true,key);
				rs.close();
			}
			result = 6;
		}
		return result;
	}

	/**
	 * Returns null when the name is unknown, when it resolves to "NURI", or when the type code is
	 * 0, since the switch has no case for 0. Example: fname "a" is known and resolves to "x", and
	 * name is "css", so the code is 2 and the result is whatever cssMap holds for "a" after the
	 * possible load.
	 */
	public static Object getCachedObject(String fname,Context context,String name) {
		Object gallery = null;
		if(isKnown(fname) && 
		 (!resolveName(fname).equalsIgnoreCase("NURI"))) {
		   int s = resolveExtensionCode(fname,context,name);
		   switch(s) {
		   case 1 :
		   {
			   gallery = CacheRegistry.pngMap.get(fname);
			   break;
		   }
		   case 2 :
		   {
			   gallery = CacheRegistry.cssMap.get(fname);
			   break;
		   }
		   case 3 :
		   {
			   gallery = CacheRegistry.xmlMap.get(fname);
			   break;
		   }
		   case 6 :
		   {
			   gallery = CacheRegistry.ttfMap.get(fname);
			   break;
		   }
		   case 4 :
		   {
			   gallery = CacheRegistry.txtMap.get(fname);
			   break;
		   }
		   case 5 :
		   {
			   gallery = CacheRegistry.htmlMap.get(fname);
			   break;
		   }
		   }
		}
		return gallery;
	}

	/**
	 * Yields "NULL" for a name whose result is empty or absent, which lets the caller compare with
	 * "NURI" without a null; such names are still served.
	 */
	private static String resolveName(String fname) {
		String result = (String)CacheRegistry.resultMap.get(fname);
		AppProperties.debug(result);
		if(!AppProperties.isEmpty(result)) {
		  return result;
		}
		else {
		  return "NULL";
		}
	}

	/**
	 * Hashtable rejects null keys, so a null name throws NullPointerException here.
	 */
	private static boolean isKnown(String fname) {
		return CacheRegistry.knownNames.containsKey(fname);
	}
	
}
