/*
 * Builds a row of text labels inside a margin-positioned relative layout. createObject stores the
 * parent layout, context, style sheet and activity, and reads the attributes, including the
 * optional integer target id "tgtid" and action id "actid". getView creates a data type for each
 * child node; each child of class LabelType becomes an FCTextView with the child's "l" text and a
 * background drawn from this group's style. The labels go into one FCLinearLayout, which sits
 * inside the returned layout, and that layout is tagged with this object.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.ui.AppUtils;
import app.style.ViewStyler;
import app.state.AppConfig;
import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;

/**
 * This class does the following operation related to label. 	 
 * 1) set the labels based on the node.
 * 2) add the all labels in to LinearLayOut.
 */
 
public class GroupLabelType extends MleapDataTypeAbstract{
	
	private String type;
	private String fieldName;
	private String css = null;
	private String value;
	private Context context;
	private String length;
	private String label;
	private int[] screenSize;
	private Node node;
	/**
	 * Rebuilt on each getView call.
	 */
	private FCLinearLayout linearLayout=null; 
	private ViewGroup currLayout;
	private String requestId = null;
	/**
	 * Stays 0 when "tgtid" is absent or blank.
	 */
	private int targetViewId;
	private String actId = null;
	private StyleSheet cssLoader;
	private String id;
	private BaseActivity activity;
	
	/**
	 * After getView this holds only the last label built, not all of them.
	 */
	private FCTextView textView;

	public GroupLabelType() {
		AppConfig.getInstance();
	}

	@Override
	public Object createObject(ViewGroup layout, Node node, int[] screenSheet, StyleSheet cssLoader, BaseActivity activity) {
		try
		{
			this.currLayout = layout;
			this.context = layout.getContext();
			this.screenSize = screenSheet;
			this.cssLoader = cssLoader;
			this.node = node;
			this.activity = activity;
			NamedNodeMap attributeMap = node.getAttributes();
			
			if(attributeMap.getNamedItem("g")!=null)
			{
				this.setCss(attributeMap.getNamedItem("g").getNodeValue());
				
			}
			if(attributeMap.getNamedItem("n")!=null)
			{
				this.setFieldName(attributeMap.getNamedItem("n").getNodeValue());
			}
			
			if(attributeMap.getNamedItem("t")!=null)
			{
				this.setType(attributeMap.getNamedItem("t").getNodeValue());
			}
			if(attributeMap.getNamedItem("v")!=null)
			{

				this.setValue(attributeMap.getNamedItem("v").getNodeValue());
			}
			if(attributeMap.getNamedItem("s")!=null)
			{
				this.setLength(attributeMap.getNamedItem("s").getNodeValue());
			}
			if(attributeMap.getNamedItem("l")!=null)
			{
				this.setLabel(attributeMap.getNamedItem("l").getNodeValue());
			}
			if(attributeMap.getNamedItem("r")!=null)
			{
				this.setRequestId(attributeMap.getNamedItem("r").getNodeValue());
			}
			if(attributeMap.getNamedItem("id")!=null)
			{
				this.setId(attributeMap.getNamedItem("id").getNodeValue());
			}
			
			dimensions = cssLoader.getStyle(this.css);
			applyAttributes(attributeMap,AppUtils.isRightToLeft(context));
			
			if(attributeMap.getNamedItem("tgtid") != null
					&& !AppUtils.isBlank(attributeMap
							.getNamedItem("tgtid").getNodeValue()))
			{
				// A non-numeric "tgtid" throws NumberFormatException, and the catch below stops
				// the method there, so "actid" is then never read.
				targetViewId = Integer.parseInt(
						attributeMap.getNamedItem("tgtid").getNodeValue());
			}
			
			if(attributeMap.getNamedItem("actid") != null
					&& !AppUtils.isBlank(attributeMap
							.getNamedItem("actid").getNodeValue()))
			{
				actId = attributeMap
						.getNamedItem("actid").getNodeValue();
			}
			
		}
		catch(Exception exception)
		{
			Logger.log(Log.getStackTraceString(exception));
		}
		return this;
	}

	@Override
	public void disableView() {
	}

	@Override
	public void enableView() {
	}
	
	public String getActId() {
		return actId;
	}

	public Context getContext() {
		return context;
	}

	public String getCss() {
		return css;
	}

	public CssAttributes getCssAttributes(){
		return dimensions;
	}
	
	public StyleSheet getCssLoader() {
		return cssLoader;
	}

	public ViewGroup getCurrLayout() {
		return currLayout;
	}

	public FCTextView getFctextview(){
		return textView;
	}
	public String getFieldName() {
		return fieldName;
	}

	
	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}
	
	
	public String getLength() {
		return length;
	}

	public String getRequestId() {
		return requestId;
	}

	public int[] getScreenSize() {
		return screenSize;
	}
	
	
	public int getTargetViewId() {
		return targetViewId;
	}

	@Override
	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	@Override
	public View getView() {
		// Margins come from dimensions, so createObject must have run. RTL uses the right margin
		// and LTR the left one. Example: with marginLeft 12 and marginRight 8, LTR gets leftMargin
		// 12 and RTL gets rightMargin 8.
		RelativeLayout parentLayout = new RelativeLayout(context);


		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		
		layoutParams.topMargin = dimensions.marginTop;
		if (AppUtils.isRightToLeft(context))
		{
			layoutParams.rightMargin = dimensions.marginRight;
		}
		else
		{
			layoutParams.leftMargin = dimensions.marginLeft;
		}

		parentLayout.setLayoutParams(layoutParams);
		// Color 0 is fully transparent, so only the label backgrounds show.
		parentLayout.setBackgroundColor(0);

		linearLayout = new FCLinearLayout(context,this);

		// The padding comes from an app parameter. A missing or non-numeric value throws here, and
		// getView does not catch it.
		int padding = Integer.parseInt(AppUtils
				.getParam(
						"PARAM.VALUE.LINEARLAYOUT.PADDING", context));

		if (AppUtils.isRightToLeft(context))
		{
			linearLayout.setPadding(0, 0, 0, padding);
		}
		else
		{
			// In left-to-right layouts the padding goes before the first label.
			linearLayout.setPadding(padding, 0, 0, 0);
		}

		if(node.hasChildNodes())
		{
			NodeList childNodes = node.getChildNodes();
			int length = childNodes.getLength();

			for(int i = 0; i<length; i++)
			{
				Node currNode = childNodes.item(i);
				Object item = null;
				try {
					MleapDataTypeAbstract nodeFactory = AppUtils
							.createDataType(currNode.getNodeName(),
									context);
					// Children are created against the parent layout passed to createObject, not
					// the linear layout they are later added to.
					item = nodeFactory.createObject(currLayout, currNode,
							screenSize, cssLoader, activity);

				} catch (Exception exception) {
					Logger.log(Log.getStackTraceString(exception));
					// A child that cannot be created is logged and skipped.
					continue;
				}

				// Only an item whose class is exactly LabelType becomes a label; every other child
				// is created and then ignored.
				if (item.getClass().isAssignableFrom(
						LabelType.class))
				{

					((LabelType) item)
							.getCssAttributes();
					// Each text view is built from the child's own data type, but its background
					// below uses this group's dimensions, so all labels share the group's look.
					textView = new FCTextView(
							context, (MleapDataTypeAbstract) item);
					// themes
					ViewStyler viewStler = new ViewStyler(context, dimensions);
					Drawable backDrawable = viewStler.createBackground();
					textView.setBackgroundDrawable(backDrawable);

					// The text comes directly from the child's "l" attribute, and a child without
					// it throws a NullPointerException that nothing catches.
					String labelValue = currNode.getAttributes()
							.getNamedItem("l").getNodeValue();
					textView.setText(labelValue);
					linearLayout.addView(textView);
				}

			}

		}
		parentLayout.addView(linearLayout);

		// Instantiate attachment list for handling behavior.
		attachmentList = new HashMap<String, MleapDataTypeAbstract>();
		attachmentList.put("MleapDataType", this);
		parentLayout.setTag(attachmentList);

		// A view id is assigned only when "id" was given and is not blank.
		if(!AppUtils.isBlank(id))
		{
			AppUtils.assignViewId(parentLayout, activity, id);
		}

		return parentLayout;
	}


	@Override
	public void resetView() {
	}
	public void setActId(String actId) {
		this.actId = actId;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	public void setCss(String css) {
		this.css = css;
	}
	
	public void setCssAttributes(CssAttributes cssAttributes) 
	 {
	  this.dimensions = cssAttributes;
	 }

	public void setCssLoader(StyleSheet cssLoader) {
		this.cssLoader = cssLoader;
	}

	public void setCurrLayout(RelativeLayout currLayout) {
		this.currLayout = currLayout;
	}
	public void setFctextview(FCTextView textView){
		this.textView = textView;
	}
	
	

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	

	public void setId(String id) {
		this.id = id;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public void setScreenSize(int[] screenSize) {
		this.screenSize = screenSize;
	}
	
	
	public void setTargetViewId(int targetViewId) {
		this.targetViewId = targetViewId;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void setValues(Node node) {
	}
	
	
}
