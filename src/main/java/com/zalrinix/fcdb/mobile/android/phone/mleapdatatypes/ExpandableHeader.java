/*
 * Turns an XML node into an FCTextView. createObject reads label, value, type and placement
 * attributes into fields and a CssAttributes style, and getView builds the text view from them
 * once and reuses it. For type "a" the value is reformatted as a currency amount before it is
 * stored. Exceptions in createObject are logged and the partly filled object is still returned.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.Currency;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.ui.AppUtils;
import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;

public class ExpandableHeader extends MleapDataTypeAbstract {
	private String css;
	private String type;
	private String fieldName = null;
	private String value;
	private String length;
	private String label;
	private FCTextView view = null;
	private Context context;
	private ViewGroup parent;
	private CssAttributes cssAttributes = null;
	private BaseActivity activity = null;

	@Override
	public ExpandableHeader createObject(ViewGroup view, Node node,
			int[] padding, StyleSheet styles, BaseActivity activity) {
		try {
			this.parent = view;
			this.context = parent.getContext();
			this.activity = activity;
			NamedNodeMap attributeCollection = node.getAttributes();
			if (attributeCollection.getNamedItem("g") != null)
				this.setCss(attributeCollection.getNamedItem("g")
						.getNodeValue());

			if (attributeCollection.getNamedItem("n") != null)
				this.setFieldName(attributeCollection.getNamedItem("n")
						.getNodeValue());

			if (attributeCollection.getNamedItem("t") != null)
				this.setType(attributeCollection.getNamedItem("t")
						.getNodeValue());

			if (attributeCollection.getNamedItem("v") != null){

				String values;
				// amount values come as "amount~currencyCode"
				if(attributeCollection.getNamedItem("t")!=null && "a".equals(attributeCollection.getNamedItem("t").getNodeValue())){
					
					values=attributeCollection.getNamedItem("v").getNodeValue();
					// Example: "250~EUR" splits into ["250","EUR"] and becomes the euro's symbol
					// for the default locale, a space, then 250. A value without "~", or with an
					// unknown currency code, throws; the catch logs it and value stays unset.
					String[] data=((String)values).split("~");
					Currency currency = java.util.Currency
							.getInstance(data[1]);
					String symbol = currency.getSymbol();
					values=symbol+" "+data[0];
				}else{
					values=attributeCollection.getNamedItem("v").getNodeValue();
				}
				this.setValue(values);
			}
			if (attributeCollection.getNamedItem("s") != null)
				this.setLength(attributeCollection.getNamedItem("s")
						.getNodeValue());

			if (attributeCollection.getNamedItem("l") != null) {
				this.setLabel(attributeCollection.getNamedItem("l")
						.getNodeValue());
				
			}
			
			// The style must be fetched before the d* attributes below, which overwrite its
			// margins and sizes.
			cssAttributes = styles.getStyle(this.css);

			// In right-to-left layouts only dRX sets the left margin; otherwise only dX does.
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
			view = new FCTextView(context, cssAttributes);
			// value is set after label, so a nonblank value replaces the label text; both are
			// applied only when the view is first created.
			if (!AppUtils.isBlank(this.label))
				view.setText(this.label);
			if (!AppUtils.isBlank(this.value))
				view.setText(this.value);
		}
		// The view id comes from fieldName and, like the tag, is assigned again on every call,
		// including calls that return the cached view.
		if (!AppUtils.isBlank(this.fieldName))
			AppUtils.assignViewId(view, activity, this.fieldName);

		attachmentList = new HashMap();
		// The tag map's MleapDataType entry lets code holding only the view get back to this
		// object.
		attachmentList.put("MleapDataType", this);
		this.view.setTag(attachmentList);
		return view;
	}

	public CssAttributes getCssAttributes() {
		return this.cssAttributes;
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

	@Override
	public void enableView() {

	}

	@Override
	public void disableView() {

	}

}
