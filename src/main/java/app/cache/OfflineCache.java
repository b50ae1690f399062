/*
 * Buffers downloaded resource bytes per type in each instance, and syncAll writes them to
 * ResourceStore only once every status in CacheRegistry reads "true"; otherwise it reports 53 and
 * writes nothing. Each static store method opens the store, inserts, closes, sets that type's
 * static loaded flag and reports a success or failure code through the shared reporter. After the
 * six types are written, syncAll records the current session version through FileDownloadTask and
 * reports 54 if any flag is set, or else reports 58. The static context and reporter come from the
 * constructor, so one instance must exist before any store method runs.
 */
package app.cache;

import android.content.Context;

import app.status.StatusReporter;
import app.update.AppSession;
import app.util.FileDownloadTask;

import java.util.Hashtable;
import java.util.Iterator;

 public class OfflineCache {
	 
 	/**
 	 * Static and replaced by every constructor call, along with context, so store methods use
 	 * whatever the latest instance set.
 	 */
 	private static StatusReporter statusReporter; 
	/**
	 * Shared by all instances, and each flag reflects only the latest store call of its type. If
	 * the last of three images fails, the flag is false though two images were stored.
	 */
	private static boolean imgResLoaded;
	private static boolean xmlResLoaded;
	private static boolean fontResLoaded;
	private static boolean cssResLoaded;
	private static boolean propResLoaded;
	private static boolean htmlResLoaded;
	
	/**
	 * Per-instance buffers keyed by url; adding the same url again replaces its bytes.
	 */
	private Hashtable imgResList;
	private Hashtable htmlResList;
	private Hashtable fontResList;
	private Hashtable xmlResList;
	private Hashtable propResList;
	private Hashtable cssResList;
	
	private static Context context;
	
	public OfflineCache(Context c) {
		context = c;
		imgResList = new Hashtable();
		cssResList = new Hashtable();
		fontResList = new Hashtable();
		xmlResList = new Hashtable();
		propResList = new Hashtable();
		htmlResList = new Hashtable();
		statusReporter = new StatusReporter(context);
	}

	public static void setCssResLoaded(boolean isLoaded) {
		OfflineCache.cssResLoaded = isLoaded;
	}

	public static void setXmlResLoaded(boolean isLoaded) {
		OfflineCache.xmlResLoaded = isLoaded;
	}

	public static void setHtmlResLoaded(boolean isLoaded) {
		OfflineCache.htmlResLoaded = isLoaded;
	}

	public static void setImgResLoaded(boolean isLoaded) {
		OfflineCache.imgResLoaded = isLoaded;
	}

	public static void setPropResLoaded(boolean isLoaded) {
		OfflineCache.propResLoaded = isLoaded;
	}

	public static void setFontResLoaded(boolean isLoaded) {
		OfflineCache.fontResLoaded = isLoaded;
	}
	
	/**
	 * Any exception from opening, inserting or closing leads to the failure path. Css reports 52
	 * on success and 57 on failure, and each store method below follows this shape with its own
	 * pair of codes.
	 */
	public static void storeCss(byte[] bytes,String url) {
		try { 
			ResourceStore rs = new ResourceStore(context);
			rs.open();
			rs.insertCss(bytes, url);
			rs.close();
			setCssResLoaded(true);
			statusReporter.reportStatus(52);
		} catch(Exception e) {
			setCssResLoaded(false);
			statusReporter.reportStatus(57);
		}
	}

	public static void storeXml(byte[] bytes,String url) {
		try {
			ResourceStore rs = new ResourceStore(context);
			rs.open();
			rs.insertXml(bytes, url);
			rs.close();
			setXmlResLoaded(true);
			statusReporter.reportStatus(51);
		} catch(Exception e) {
			setXmlResLoaded(false);
			statusReporter.reportStatus(56);
		}
	}

	public static void storeHtml(byte[] bytes,String url) {
		try {
			ResourceStore rs = new ResourceStore(context);
			rs.open();
			rs.insertHtml(bytes, url);
			rs.close();
			setHtmlResLoaded(true);
			statusReporter.reportStatus(63);
		} catch(Exception e) {
			setHtmlResLoaded(false);
			statusReporter.reportStatus(62);
		}
	}

	public static void storePng(byte[] bytes,String url) {
		try { 
			ResourceStore rs = new ResourceStore(context);
			rs.open();
			rs.insertImage(bytes, url);
			rs.close();
			setImgResLoaded(true);
			statusReporter.reportStatus(50);
		} catch(Exception e) {
			setImgResLoaded(false);
			statusReporter.reportStatus(55);
		}
	}

	public static void storeTxt(byte[] bytes,String url) {
		try { 
			ResourceStore rs = new ResourceStore(context);
			rs.open();
			rs.insertProperty(bytes, url);
			rs.close();
			setPropResLoaded(true);
			statusReporter.reportStatus(70);
		} catch(Exception e) {
			setPropResLoaded(false);
			statusReporter.reportStatus(71);
		}
	}

	public static void storeTtf(byte[] bytes,String url) {
		try {
			ResourceStore rs = new ResourceStore(context);
			rs.open();
			rs.insertFont(bytes, url);
			rs.close();
			setFontResLoaded(true);
			statusReporter.reportStatus(60);
		} catch(Exception e) {
			setFontResLoaded(false);
			statusReporter.reportStatus(59);
		}
	}

	public boolean isCssResLoaded() {
		return cssResLoaded;
	}

	public boolean isXmlResLoaded() {
		return xmlResLoaded;
	}

	public boolean isHtmlResLoaded() {
		return htmlResLoaded;
	}

	public boolean isImgResLoaded() {
		return imgResLoaded;
	}

	public boolean isTxtResLoaded() {
		return propResLoaded;
	}

	public boolean isTtfResLoaded() {
		return fontResLoaded;
	}
	
	public void addCssData(String url,byte[] bytes) {
		cssResList.put(url, bytes);
	}
	
	public void addXmlData(String url,byte[] bytes) {
		xmlResList.put(url, bytes);
	}
	
	public void addPngData(String url,byte[] bytes) {
		imgResList.put(url, bytes);
	}
	
	public void addTxtData(String url,byte[] bytes) {
		propResList.put(url, bytes);
	}

	public void addTtfData(String url,byte[] bytes) {
		fontResList.put(url, bytes);
	}
	
	public void addHtmlData(String url,byte[] bytes) {
		htmlResList.put(url, bytes);
	}

	public void syncAll() {
		
		if(CacheRegistry.allStatusesOk()) {
		// Types are written in the order png, ttf, css, xml, txt, html. Each key is translated
		// through getValue, so a key never registered reaches the store as a null url.
		Iterator iterator = imgResList.keySet().iterator();
		String url = "";byte[] bytes;
		while(iterator.hasNext()) {
			url = (String)iterator.next();
			bytes = (byte[])imgResList.get(url);
			url = CacheRegistry.getValue(url);
			storePng(bytes,url);
		}
		
		iterator = fontResList.keySet().iterator();
		url = "";bytes = null;
		while(iterator.hasNext()) {
			url = (String)iterator.next();
			bytes = (byte[])fontResList.get(url);
			url = CacheRegistry.getValue(url);
			storeTtf(bytes,url);
		}
		
		iterator = cssResList.keySet().iterator();
		url = "";bytes = null;
		while(iterator.hasNext()) {
			url = (String)iterator.next();
			bytes = (byte[])cssResList.get(url);
			url = CacheRegistry.getValue(url);
			storeCss(bytes,url);
		}

		iterator = xmlResList.keySet().iterator();
		url = "";bytes = null;
		while(iterator.hasNext()) {
			url = (String)iterator.next();
			bytes = (byte[])xmlResList.get(url);
			url = CacheRegistry.getValue(url);
			storeXml(bytes,url);
		}
		
		iterator = propResList.keySet().iterator();
		url = "";bytes = null;
		while(iterator.hasNext()) {
			url = (String)iterator.next();
			bytes = (byte[])propResList.get(url);
			url = CacheRegistry.getValue(url);
			storeTxt(bytes,url);
		}
		
		iterator = htmlResList.keySet().iterator();
		url = "";bytes = null;
		while(iterator.hasNext()) {
			url = (String)iterator.next();
			bytes = (byte[])htmlResList.get(url);
			url = CacheRegistry.getValue(url);
			storeHtml(bytes,url);
		}
		
		// A type with no buffered data makes no store call, so its flag keeps whatever an earlier
		// call left. The version is recorded if at least one flag is true, for example when only
		// xml succeeded.
		if(isImgResLoaded() || 
		    isTtfResLoaded() || 
		    isCssResLoaded() ||
		    isXmlResLoaded() ||
		    isTxtResLoaded() ||
		    isHtmlResLoaded()) {
			FileDownloadTask fdt = new FileDownloadTask(context);
			fdt.open();
			fdt.setVersion(AppSession.getCurrVersion());
			fdt.close();
			statusReporter.reportStatus(54);
		}
		else {
			statusReporter.reportStatus(58);
		}
		}
		else {
			statusReporter.reportStatus(53);
		}
	}
}
