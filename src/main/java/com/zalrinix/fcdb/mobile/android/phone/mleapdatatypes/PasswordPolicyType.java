/*
 * Shows a list of password rules that only displays and never takes input. createObject reads the
 * n, g and id attributes, loads the style named by g and overrides its margins and size from the
 * position attributes. It then copies every attribute into a map and builds a NodeListAdapter over
 * the element's child nodes. getView wraps an FCListView using that adapter in a RelativeLayout
 * placed by the same style, and tags the layout with a map pointing back to this object.
 * createObject must run first; any exception in it is logged and the partly filled object is still
 * returned.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCListView;

import java.util.HashMap;

import app.listing.NodeListAdapter;

import logging.Logger;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.style.StyleSheet;

import app.ui.AppUtils;

public class PasswordPolicyType extends MleapDataTypeAbstract {
	
	private ViewGroup parentView;
	
	/**
	 * Element specific Variables
	 */
	
	private HashMap<String, String> loAttributesMap;
	/**
	 * Customizable Variables taken from the xml - Tags
	 */
	
	private String cssName;
	
	private String fieldName = null;
	
	private String id;
	
	
	/**
	 * Other Customizables variables
	 */
	private Context context;
	private BaseActivity activity=null;
	private NodeListAdapter adapter;
	/**
	 * Hides the inherited public indexPath field, so the base-class field stays null for this
	 * type.
	 */
	private int[] indexPath;
	
		
	
	/**
	 * Constructor for PasswordPolicy object
	 */
	public PasswordPolicyType() {
		
	}
	
	/**
	 * Reads the element attributes and creates a PasswordPolicy Object
	 */
	@Override
	public PasswordPolicyType createObject(ViewGroup viewContr, Node xmlText,int[] indexPath,StyleSheet styleSheet, BaseActivity activity) {

	    try {
	    	this.parentView=viewContr;
			context = parentView.getContext();
			this.indexPath=indexPath;
			this.activity=activity;
			
			NamedNodeMap loAttributeList = xmlText.getAttributes();
			if (loAttributeList.getNamedItem("n") != null) {
				setFieldName(loAttributeList.getNamedItem(
						"n").getNodeValue());

			}
			
			if (loAttributeList.getNamedItem("g") != null) {
				setCSSName(loAttributeList.getNamedItem(
						"g").getNodeValue());
			}
			if (loAttributeList.getNamedItem("id") != null) {
				setId(loAttributeList.getNamedItem(
						"id").getNodeValue());
			}
			
			// The style must be loaded before the parsing below, since parseWidth and parseHeight
			// run on it and their results overwrite its fields; applyAttributes is not called, so
			// the inherited position and size fields keep their defaults.
			dimensions = styleSheet.getCssAttributes(this.getCSSName());
			boolean isRightToLeft = AppUtils.isRightToLeft(context);
			
			// In right-to-left layout dRX supplies the left margin instead of dX.
			if (isRightToLeft) {
				if (loAttributeList.getNamedItem("dRX") != null) {
					dimensions.marginLeft=dimensions.parseWidth
						(loAttributeList.getNamedItem("dRX").getNodeValue());
				}
			} else {
				if (loAttributeList.getNamedItem("dX") != null) {
					dimensions.marginLeft=dimensions.parseWidth
						(loAttributeList.getNamedItem("dX").getNodeValue());
				}
			}
			
			// Unlike applyAttributes, dW and dH are parsed here even when blank.
			if (loAttributeList.getNamedItem("dW") != null) {
				dimensions.width=dimensions.parseWidth
					(loAttributeList.getNamedItem("dW").getNodeValue());
			}
			
			if (loAttributeList.getNamedItem("dH") != null) {
				dimensions.height=dimensions.parseHeight
					(loAttributeList.getNamedItem("dH").getNodeValue());
			}
			
			if (loAttributeList.getNamedItem("dY") != null) {
				dimensions.marginTop=dimensions.parseHeight
					(loAttributeList.getNamedItem("dY").getNodeValue());
			}
			
			// In left-to-right layout dX gives the left margin, parsed as a width.
			if (!isRightToLeft && loAttributeList.getNamedItem("dX") != null) {
				dimensions.marginLeft=dimensions.parseWidth
					(loAttributeList.getNamedItem("dX").getNodeValue());
			}
			

			// Attribute names in a NamedNodeMap are unique, so each becomes exactly one map entry;
			// the map is passed to the adapter below.
			this.loAttributesMap = new HashMap<String, String>();
			for (int iter = 0; iter < loAttributeList.getLength(); iter++) {
				this.loAttributesMap.put(loAttributeList.item(iter).getNodeName(), loAttributeList.item(iter)
						.getNodeValue());
			}
			
			// Every child node, together with the element's own name, goes to the adapter that
			// supplies the list rows.
			NodeList colNodes = xmlText.getChildNodes();
			String resultNodeName= xmlText.getNodeName();
			adapter = new NodeListAdapter(context, colNodes,loAttributesMap,styleSheet,this.indexPath,resultNodeName,this.activity);
	    } catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
		return this;
     }

	
	@Override
	public View getView() {
		// Creates the password policy list container
		RelativeLayout layout = new RelativeLayout(context);
		
		RelativeLayout.LayoutParams lp = (new RelativeLayout.LayoutParams(dimensions.width, dimensions.height));
		
		layout.setGravity(Gravity.CENTER);
		
		// Right and bottom margins come only from the style, since no attribute overrides them.
		lp.setMargins(dimensions.marginLeft, dimensions.marginTop, dimensions.marginRight, dimensions.marginBottom);
		layout.setLayoutParams(lp);
	
		ListView list=new FCListView(context, dimensions);
		// the layout holds the position; the list fills it
		list.setLayoutParams(new RelativeLayout.LayoutParams(dimensions.width, dimensions.height));
		list.setAdapter(adapter);
		// A cache colour hint of 0 is transparent, so scrolling does not paint a solid background
		// behind the rows.
		list.setCacheColorHint(0);
		list.setTextFilterEnabled(false);
		// Clicks, focus, long clicks and dividers are all turned off so the rows only display and
		// never take input.
		list.setClickable(false);
		list.setFocusable(false);
		list.setFocusableInTouchMode(false);
		list.setDividerHeight(0);
		list.setLongClickable(false);
		list.clearFocus();
		list.setItemsCanFocus(false);
		list.setPressed(false);
		layout.addView(list);
		
		// An id is assigned only when the id attribute was present and non-blank.
		if (!AppUtils.isBlank(this.id)) {
			AppUtils.assignViewId(layout, activity, this.id);
		}
		
		// Each getView call replaces the inherited attachmentList with a new map whose
		// MleapDataType key points back to this object, so code holding the layout can reach it
		// through the tag.
		attachmentList = new HashMap<String, MleapDataTypeAbstract>();
		attachmentList.put("MleapDataType", this);
		layout.setTag(attachmentList);
		
		return layout;
	}

	/**
	 * No-op, like enableView and disableView below.
	 */
	@Override
	public void resetView() {

	}

	@Override
	public void enableView() {
		
	}

	@Override
	public void disableView() {
		
	}
	
	/**
	 * 
	 * @return CSS name
	 * 
	 */	
	public String getCSSName()
	{
		return this.cssName;
	}
	
	
	/**
	 * @return FieldName
	 */
	public String getFieldName()
	{
		return this.fieldName;
	}
	
	
	
	
	/**
	 * @param cssName
	 * Setting the CSS name
	 */
	public void setCSSName(String cssName)
	{
		this.cssName=cssName;
		
	}
	
	
	/**
	 * @param name
	 * Setting the FieldName
	 */
	public void setFieldName(String name)
	{
		this.fieldName=name;
	}
		
	
	/**
	 * No-op; the list content is fixed when createObject builds the adapter.
	 */
	@Override
	public void setValues(Node xmlText) {
		
	}
	
	/**
	 * @return AttributesMapping
	 */
	public HashMap<String, String> getLoAttributesMap() {
		return loAttributesMap;
	}

	/**
	 * @param loAttributesMap
	 */
	public void setLoAttributesMap(HashMap<String, String> loAttributesMap) {
		this.loAttributesMap = loAttributesMap;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	


	
	

}
