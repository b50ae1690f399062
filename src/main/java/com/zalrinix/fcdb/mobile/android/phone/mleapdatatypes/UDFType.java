/*
 * Contributes no view of its own. createObject only appends the node's non-blank n attribute to
 * the activity's links list, getView returns null, and every other hook does nothing.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.style.StyleSheet;

import app.ui.AppUtils;

public class UDFType extends MleapDataTypeAbstract{

	@Override
	public View getView() {
		return null;
	}

	@Override
	public void setValues(Node n) {

	}

	@Override
	public UDFType createObject(ViewGroup parentView, Node node, int[] indices,
			StyleSheet styleSheet, BaseActivity activity) {
		NamedNodeMap atr = node.getAttributes();
		// A missing or blank n leaves the links list unchanged.
		if(atr.getNamedItem("n") != null) {
			if(!AppUtils.isBlank(atr.getNamedItem("n").getNodeValue()))
				activity.getLinks().add(atr.getNamedItem("n").getNodeValue());
		}
		return this;
	}

	@Override
	public void disableView() {
		
	}

	@Override
	public void enableView() {
		
	}

	@Override
	public void resetView() {
		
	}
	
}
