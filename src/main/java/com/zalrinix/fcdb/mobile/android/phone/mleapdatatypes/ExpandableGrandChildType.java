/*
 * Builds a container sized from an XML node's style and d* attributes, holding a ScrollView of
 * height oh with a TableLayout inside. getView creates fresh views on every call. For each child
 * node it builds a data type through AppUtils.createDataType and places that view either in a
 * table row inside the scroll area or directly in the container. createObject must run first to
 * store the node, styles, activity and parsed sizes that getView uses.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.ui.AppUtils;
import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;

public class ExpandableGrandChildType extends MleapDataTypeAbstract {

	private FCRelativeLayout view = null;
	private Context context;
	private ViewGroup parent;
	private CssAttributes cssAttributes = null;
	private String css;
	private BaseActivity activity = null;
	private int[] intArgs;
	/**
	 * childWidth and childHeight stay 0 when dW or oh is absent; a childHeight of 0 gives the
	 * ScrollView zero height.
	 */
	private int childWidth;
	private int childHeight;
	private Node node = null;
	private StyleSheet styles = null;

	@Override
	public ExpandableGrandChildType createObject(ViewGroup view, Node node,
			int[] padding, StyleSheet styles, BaseActivity activity) {
		try {
			this.parent = view;
			this.context = parent.getContext();
			this.intArgs = padding;
			this.activity = activity;
			this.node = node;
			this.styles = styles;
			NamedNodeMap attributeCollection = node.getAttributes();
			if (attributeCollection.getNamedItem("g") != null)
				this.setCss(attributeCollection.getNamedItem("g")
						.getNodeValue());

			cssAttributes = styles.getStyle(this.css);

			// oh is parsed only after cssAttributes is fetched, because the parsing goes through
			// that style.
			if (attributeCollection.getNamedItem("oh") != null)
				this.setChildHeight(cssAttributes.parseDimension(attributeCollection
						.getNamedItem("oh").getNodeValue()));

			// In right-to-left layouts dRX takes priority and dX is the fallback; otherwise only
			// dX sets the left margin.
			if (AppUtils.isRightToLeft(context)) {
				if (attributeCollection.getNamedItem("dRX") != null)
					cssAttributes.marginLeft = cssAttributes.parseWidthDimension(attributeCollection.getNamedItem("dRX")
							.getNodeValue());
				else if(attributeCollection.getNamedItem("dX") != null)
					cssAttributes.marginLeft = cssAttributes.parseWidthDimension(attributeCollection.getNamedItem("dX")
							.getNodeValue());
			} else {
				if (attributeCollection.getNamedItem("dX") != null)
					cssAttributes.marginLeft = cssAttributes.parseWidthDimension(attributeCollection.getNamedItem("dX")
							.getNodeValue());
			}

			if (attributeCollection.getNamedItem("dY") != null)
				cssAttributes.marginTop = cssAttributes.parseDimension(attributeCollection.getNamedItem("dY")
						.getNodeValue());

			if (attributeCollection.getNamedItem("dW") != null){
				cssAttributes.width = cssAttributes.parseWidthDimension(attributeCollection.getNamedItem("dW")
						.getNodeValue());
				// The same dW text sets both the style width, through parseWidthDimension, and
				// childWidth, through parseDimension.
				this.setChildWidth(cssAttributes.parseDimension(attributeCollection
						.getNamedItem("dW").getNodeValue()));
			}

			if (attributeCollection.getNamedItem("dH") != null)
				cssAttributes.height = cssAttributes.parseDimension(attributeCollection.getNamedItem("dH")
						.getNodeValue());
			
			if (attributeCollection.getNamedItem("id") != null)
				attributeCollection.getNamedItem("id").getNodeValue();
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

		this.view = new FCRelativeLayout(context, cssAttributes);
		this.view.setLayoutParams(new AbsListView.LayoutParams(cssAttributes.width, cssAttributes.height));
		ScrollView scrollView = new ScrollView(context);
		// The scroll area takes the container's width and the height parsed from oh.
		scrollView.setLayoutParams(new AbsListView.LayoutParams(this.cssAttributes.width, this.childHeight));
		this.view.addView(scrollView);
		if(node.hasChildNodes()){
			TableLayout l=new TableLayout(context);
			
			NodeList childNodes=this.node.getChildNodes();
			for(int n=0;n < childNodes.getLength(); n++){
				Node node=childNodes.item(n);
				TableRow r=new TableRow(context);
				r.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				// Any exception while building one child is swallowed, so that child is left out
				// and the loop moves on to the next one.
				try{
				MleapDataTypeAbstract data=AppUtils.createDataType(node.getNodeName(), context);
				// Children are created with the container as their parent view group, so their
				// context comes from it.
				Object obj=data.createObject(this.view, node, intArgs, styles, activity);
				View v=data.getView();
				if (v != null) {
					// header children go into the scrollable table, all others straight into the container
					if (obj.getClass().isAssignableFrom(ExpandableHeaderChildType.class)) {
						// isAssignableFrom is true when obj's class is ExpandableHeaderChildType
						// or one of its supertypes; each matching view gets its own TableRow with
						// 5 px top and bottom margins.
						TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 5, 0, 5);
						r.addView(v, params);
						l.addView(r);
					}
					else{
						this.view.addView(v);
					}
				}
			}catch(Exception e){}}
			scrollView.addView(l);
		}

		attachmentList = new HashMap();
		attachmentList.put("MleapDataType", this);
		// The back-reference tag goes on the ScrollView, not on the container that is returned.
		scrollView.setTag(attachmentList);
		
		return view;
	}

	@Override
	public void resetView() {

	}

	public void setChildWidth(int w) {
		this.childWidth=w;
	}

	public int getChildWidth(){
		return this.childWidth;
	}

	public void setChildHeight(int h) {
		this.childHeight=h;
	}

	public int getChildHeight(){
		return this.childHeight;
	}

	public String getCss() {
		return css;
	}

	public void setCss(String css) {
		this.css = css;
	}

	@Override
	public void enableView() {

	}

	@Override
	public void disableView() {

	}
	
	public CssAttributes getCssAttributes() {
		return this.cssAttributes;
	}
}
