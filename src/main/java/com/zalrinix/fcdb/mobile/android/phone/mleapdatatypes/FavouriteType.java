/*
 * Records a display label for a favourite service, keyed by the node's "r" attribute, but only
 * when that id is already present in the shared favoriteRequests map. It builds no view: both
 * createObject and getView return null.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;

import app.style.StyleSheet;
import logging.Logger;

public class FavouriteType extends MleapDataTypeAbstract
{
	private AppConfig cssStore = AppConfig.getInstance();
	
	@Override
	public Object createObject(ViewGroup layout, Node node, int[] screenSize,
			StyleSheet cssLoader, BaseActivity activity)
	{
		try {
			NamedNodeMap attributeMap = node.getAttributes();
			
			// Neither "l" nor "r" is checked for null; if one is missing the resulting exception
			// is logged and nothing is stored.
			String displayLabel = 
					attributeMap.getNamedItem("l").getNodeValue();
			
			String serviceId = 
					attributeMap.getNamedItem("r").getNodeValue();
			
			// Only ids already in favoriteRequests get a label; an existing label for the same id
			// is replaced.
			if(cssStore.favoriteRequests.containsKey(serviceId))
			{
				cssStore.favoriteLabels.put(serviceId, displayLabel);
			}
		} catch (Exception exception) {
			Logger.log(Log.getStackTraceString(exception));
		}
		
		// Callers get null rather than this object, unlike the other data types.
		return null;
	}


	@Override
	public void disableView() {
	}

	@Override
	public void enableView() {
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public void setValues(Node node) {
	}

	@Override
	public void resetView() {
	}

}
