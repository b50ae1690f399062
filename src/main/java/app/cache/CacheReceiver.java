/*
 * Turns an incoming intent into resolved resource names for the cache. launchIntent reads the key
 * order and two tokens from app properties and stores the non-null type extras in params. It then
 * loads settings into the shared CacheRegistry.settings, and only after that builds
 * CacheRegistry.resultMap. That map sends each name of RESOURCE_LIST to the matching PROPERTY_LIST
 * entry, to the combination itself, or to "NURI". The other two callbacks do nothing.
 */
package app.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.status.StatusCallback;
import app.net.AppProperties;
import app.util.FileDownloadTask;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * @see StatusCallback
 */
public class CacheReceiver implements StatusCallback {
	
	private String token1;
	
	private String token2;
	
	/**
	 * Kept across launchIntent calls and never cleared, so a type missing from a later intent
	 * keeps its earlier value.
	 */
	private Hashtable params = new Hashtable();
	
	private String userType;
	
	private String langType;
	
	private String themeType;
	
	private String entityType;
	
	private String[] sequence = new String[4];
	
	private final void loadSettings(Context context) {
		FileDownloadTask fdt = new FileDownloadTask(context);
		fdt.open();
		CacheRegistry.settings = fdt.getSettings();
		fdt.close();
	}
	
	private final void buildResultMap() {
		ArrayList allRes = (ArrayList)CacheRegistry.settings.getValues().get("PROPERTY_LIST");
		ArrayList nameList = (ArrayList)CacheRegistry.settings.getValues().get("RESOURCE_LIST");
		String prevRes = "";
		String res = "";
		// Only the last pair of present keys survives: with order USER_TYPE, LANG_TYPE, THEME_TYPE
		// and values a, b, c, res goes "_a", then "a_b", then "b_c". A single present key gives
		// "_a".
		for(String s : sequence) {
			if(params.containsKey(s)) {
				res = prevRes + "_" + params.get(s);
				prevRes = (String)params.get(s);
			}
		}
		AppProperties.debugParams(res);
		if(allRes != null) {
			boolean match = false;
			// Requires nameList to hold an entry at every index of allRes, since both lists are
			// read with the same index.
			for(int i=0;i<allRes.size();i++) {
				// split treats token1 as a regular expression.
				String[] tokens = allRes.get(i).toString().split(token1);
				if(!res.equalsIgnoreCase(allRes.get(i).toString())) {
				   // the first token contained in the combination decides the match
				   for(int j=0;j<tokens.length;j++) {
					if(!res.contains(tokens[j])) {
						match = false;
						continue;
					}
					// On the last token, tokens[j+1] throws, and the catch then tests only the
					// token itself against token2.
					try {
						if(tokens[j+1].equalsIgnoreCase(token2)) {
							match = true;
						}
						else {
							if(tokens[j].equalsIgnoreCase(token2)) {
								match = true;
							}
							else {
								match = false;
							}
						}
					} catch(Exception e) {
						if(tokens[j].equalsIgnoreCase(token2)) {
							match = true;
						}
						else {
							match = false;
						}
					  }
					break;
					}
					if(match) {
						String availRes = allRes.get(i).toString();
						CacheRegistry.resultMap.put(nameList.get(i),availRes);
					}
					else {
						CacheRegistry.resultMap.put(nameList.get(i),"NURI");
					}
		        }
		        else {
		          CacheRegistry.resultMap.put(nameList.get(i),res);
		        }
			}
		}
	}
	
	@Override
	public void launchIntent(Context context, Intent intent) {
		sequence = AppProperties.getProperty("PARAM.VALUE.SEQUENCE",context).split(",");
		token1 = AppProperties.getProperty("PARAM.VALUE.TOKEN1",context);
		token2 = AppProperties.getProperty("PARAM.VALUE.TOKEN2",context);
		userType = intent.getExtras().getString("USER_TYPE");
		langType = intent.getExtras().getString("LANG_TYPE");
		entityType = intent.getExtras().getString("ENTITY_TYPE");
		themeType = intent.getExtras().getString("THEME_TYPE");
		// Hashtable rejects null values, hence a check before each put; the intent must still
		// carry an extras bundle.
		if(userType != null) {
		params.put("USER_TYPE", userType);
		}
		if(langType != null) {
		params.put("LANG_TYPE", langType);
		}
		if(entityType != null) {
		params.put("ENTITY_TYPE", entityType);}
		if(themeType != null) {
		params.put("THEME_TYPE", themeType);}
		loadSettings(context);
		buildResultMap();
	}

	@Override
	public void reportContext(String event, int s, Context context) {
		
	}


	@Override
	public void reportActivity(String eventName,int eventCode,final Activity activity) {
		
	}
}
