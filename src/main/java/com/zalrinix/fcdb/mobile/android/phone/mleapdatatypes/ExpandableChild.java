/*
 * Reads text and placement attributes from an XML node into fields and a CssAttributes style, then
 * supplies one FCRelativeLayout built from that style. createObject must run first, since getView
 * uses the context and cssAttributes it stores. The view is created on the first getView call and
 * returned again on later calls. Every exception in createObject is logged and the object is still
 * returned, so a partly filled instance can reach getView.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.ui.AppUtils;
import app.state.AppConfig;
import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;

public class ExpandableChild extends MleapDataTypeAbstract {
	private String css;
	private String type;
	private String fieldName = null;
	private String value;
	private String length;
	private String label;
	private FCRelativeLayout view = null;
	private Context context;
	private ViewGroup parent;
	private CssAttributes cssAttributes = null;
	private String elementId = null;
	private BaseActivity activity;
	private String expandableLabel;
	
	public ExpandableChild() {
		super();
		new HashMap();
		AppConfig.getInstance();
		this.activity = null;
		// expandableLabel starts as "", so getExpandableLabel returns an empty string rather than
		// null when l is blank or never applied.
		this.expandableLabel = "";
	}

	@Override
	public ExpandableChild createObject(ViewGroup view, Node node,
			int[] padding, StyleSheet styles, BaseActivity activity) {
		try {
			this.parent = view;
			this.context = parent.getContext();
			this.activity = activity;
			NamedNodeMap attributeCollection = node.getAttributes();
			if (attributeCollection.getNamedItem("g") != null)
				this.setCss(attributeCollection.getNamedItem("g")
						.getNodeValue());

			if (attributeCollection.getNamedItem("t") != null)
				this.setType(attributeCollection.getNamedItem("t")
						.getNodeValue());

			if (attributeCollection.getNamedItem("n") != null)
				this.setFieldName(attributeCollection.getNamedItem("n")
						.getNodeValue());

			if (attributeCollection.getNamedItem("v") != null)
				this.setValue(attributeCollection.getNamedItem("v")
						.getNodeValue());

			if (attributeCollection.getNamedItem("s") != null)
				this.setLength(attributeCollection.getNamedItem("s")
						.getNodeValue());

			if (attributeCollection.getNamedItem("l") != null) {
				this.setLabel(attributeCollection.getNamedItem("l")
						.getNodeValue());

			}

			// The style must be fetched before the d* attributes below, which write their parsed
			// sizes into it; dX and dW go through parseWidthDimension, dY and dH through
			// parseDimension.
			cssAttributes = styles.getStyle(this.css);

			// In right-to-left layouts only dRX sets the left margin and dX is ignored; otherwise
			// only dX is used.
			if (AppUtils.isRightToLeft(context)) {
				if (attributeCollection.getNamedItem("dRX") != null)
					cssAttributes.marginLeft = cssAttributes.parseWidthDimension(attributeCollection.getNamedItem("dRX")
							.getNodeValue());
			} else {
				if (attributeCollection.getNamedItem("dX") != null)
					cssAttributes.marginLeft = cssAttributes.parseWidthDimension(attributeCollection.getNamedItem("dX")
							.getNodeValue());
			}

			if (attributeCollection.getNamedItem("dY") != null)
				cssAttributes.marginTop = cssAttributes.parseDimension(attributeCollection.getNamedItem("dY")
						.getNodeValue());

			if (attributeCollection.getNamedItem("dW") != null)
				cssAttributes.width = cssAttributes.parseWidthDimension(attributeCollection.getNamedItem("dW")
						.getNodeValue());

			if (attributeCollection.getNamedItem("dH") != null)
				cssAttributes.height = cssAttributes.parseDimension(attributeCollection.getNamedItem("dH")
						.getNodeValue());
			
			// l is read here without a null test; when l is absent the exception goes to the catch
			// below, after the margins and sizes are already applied, and expandableLabel stays
			// "".
			if (!AppUtils.isBlank(attributeCollection.getNamedItem("l").getNodeValue()))
				this.setExpandableLabel(attributeCollection.getNamedItem("l").getNodeValue());

			ArrayList<String> arrayLayoutParamsForExpandableTableView = new ArrayList<String>();
			
			ArrayList<String> expendableLayoutParams = new ArrayList<String>();
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString((Throwable) e));
		}
		return this;
	}

	@Override
	public void setValues(Node value) {

	}

	@Override
	public View getView() {

		if (view == null) {
			view = new FCRelativeLayout(context, cssAttributes);
			if (!AppUtils.isBlank(elementId))
				AppUtils.assignViewId(view, activity, elementId);

		}

		// The tag is replaced on each call with a map whose MleapDataType entry points back to
		// this object, so code holding only the view can reach it.
		attachmentList = new HashMap();
		attachmentList.put("MleapDataType", this);
		this.view.setTag(attachmentList);

		return view;
	}

	@Override
	public void resetView() {

	}

	public String getCss() {
		return css;
	}

	public void setCss(String css) {
		this.css = css;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setExpandableLabel(String expandableLable){
		this.expandableLabel=expandableLable;
	}
	
	public String getExpandableLabel(){
		return expandableLabel;
	}

	@Override
	public void enableView() {

	}

	@Override
	public void disableView() {

	}

}
