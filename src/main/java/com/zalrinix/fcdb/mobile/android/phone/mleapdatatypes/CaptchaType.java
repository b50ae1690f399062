/*
 * Turns a captcha node of an XML screen description into a view and, when the node names a
 * request, starts a server request for it. createObject must run first: it copies the node's
 * attributes into fields, looks up the node's style, takes the activity's property table and
 * registers this object with the activity. getView then builds a layout from the node's children,
 * each through its own data type's createObject and getView. If a request id is set, getView also
 * shows the activity's dialog and starts a RequestThread in the background. showError works only
 * on the layout from the last getView call.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.state.AppConfig;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

public class CaptchaType extends MleapDataTypeAbstract {
	private FCTextView fcTextView;
	private ViewGroup currLayout;
	private Context context;
	private BaseActivity activity;
	private int[] screenSize;
	private StyleSheet cssLoader;
	private Node node;
	private String label;
	private String fieldName;
	private String value;
	private int targetViewId;
	private String css;
	private String length;
	private String id;
	private String type;
	private String actId = null;
	/**
	 * Stays null until createObject reaches activity.getProperties(), so a request id in getView
	 * needs that step to have run.
	 */
	private Hashtable requestParams;
	private String requestId;
	
	public CaptchaType(){
		AppConfig.getInstance();
		requestParams = null;
	}
	
	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	/**
	 * Null until getView runs; each getView call replaces it with a new layout.
	 */
	private FCRelativeLayout rootLayout;
	
	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void resetView() {
	}

	@Override
	public Object createObject(ViewGroup currLayout, Node node, int [] screenSize, StyleSheet cssLoader, BaseActivity activity) {
		try {
			this.currLayout = currLayout;
			context = currLayout.getContext();
			this.screenSize = screenSize;
			this.cssLoader = cssLoader;
			this.node = node;
			this.activity = activity;
			NamedNodeMap attributes = node.getAttributes();
			// Each attribute is optional; a missing one leaves its field as it was, which is null
			// on a new instance.
			if(attributes.getNamedItem("g") != null)
				setCss(attributes.getNamedItem("g").getNodeValue());
			
			if(attributes.getNamedItem("n") != null)
				setFieldName(attributes.getNamedItem("n").getNodeValue());
			
			if(attributes.getNamedItem("t") != null)
				setType(attributes.getNamedItem("t").getNodeValue());

			if(attributes.getNamedItem("v") != null)
				setValue(attributes.getNamedItem("v").getNodeValue());
			if(attributes.getNamedItem("s") != null)
				setLength(attributes.getNamedItem("s").getNodeValue());
			if(attributes.getNamedItem("l")!=null)
				setLabel(attributes.getNamedItem("l").getNodeValue());
			
			if(attributes.getNamedItem("r")!=null)
				setRequestId(attributes.getNamedItem("r").getNodeValue());
			if(attributes.getNamedItem("id")!=null)
				setId(attributes.getNamedItem("id").getNodeValue());;
			// dimensions is inherited; it holds the style found under the "g" attribute's value,
			// and getCssAttributes returns it.
			dimensions = this.cssLoader.getStyle(css);
			applyAttributes(attributes, AppUtils.isRightToLeft(context));
			requestParams = this.activity.getProperties();
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
		// This is outside the try, so the activity still gets this object after a parsing failure,
		// with whatever fields were set before the exception.
		this.activity.setCaptchaType(this);
		return this;
	}

	public String getCss() {
		return css;
	}

	public void setCss(String css) {
		this.css = css;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public int getTargetViewId() {
		return targetViewId;
	}

	public void setTargetViewId(int targetViewId) {
		this.targetViewId = targetViewId;
	}

	public ViewGroup getCurrLayout() {
		return currLayout;
	}

	public Context getContext() {
		return context;
	}

	public int[] getScreenSize() {
		return screenSize;
	}

	public StyleSheet getCssLoader() {
		return cssLoader;
	}

	public String getLabel() {
		return label;
	}

	public String getFieldName() {
		return fieldName;
	}

	public FCTextView getFctextview() {
		return fcTextView;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public View getView() {
		
		rootLayout = new FCRelativeLayout(context, this);
		// childcount stays 0 for a node with no children, so the loop below adds nothing.
		int childcount = 0;
		NodeList children = null;
		if(node.hasChildNodes()){
			children = node.getChildNodes();
			childcount = children.getLength();
		}
		// Build and add a view for every child node
		if(node.hasChildNodes()){
			for (int i = 0; i < childcount; i++) {
				Node dataTypeNode = (Node) children.item(i);
				String dataTypeNodeName = dataTypeNode.getNodeName();
				MleapDataTypeAbstract mleapDataType = AppUtils.createDataType(dataTypeNodeName, context);
				// Children are built against currLayout, the layout passed to createObject, but
				// their views are added to rootLayout.
				mleapDataType = (MleapDataTypeAbstract) mleapDataType.createObject(currLayout, dataTypeNode, screenSize, cssLoader, activity);
				View mleapView = mleapDataType.getView();
				
				rootLayout.addView(mleapView);
			}
		}
		// Request the captcha from the server when a request id is set
		if(!AppUtils.isBlank(requestId)){
			// The request id goes into the property table under the parameter name that
			// AppUtils.getParam gives for "PARAM.NAME.REQUESTID"; the table is then handed back to
			// the activity.
			requestParams.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context), requestId);
			activity.setTable(requestParams);
			dialog=activity.getDialog();
			// The dialog is shown before the thread starts, so it is already visible while the
			// request runs.
			dialog.show();
			// This layout is new and never added to rootLayout; the RenderHandler gets it as the
			// container for what it renders.
			RelativeLayout rl=new RelativeLayout(context);
			RenderHandler renderHandler=new RenderHandler(context, screenSize, rl, cssLoader, activity,false);
			ResponseHandler handler = new ResponseHandler(context, activity, renderHandler, null);
			RequestThread thread = new RequestThread(context, renderHandler, activity, null, handler);
			// The request runs on its own thread, so getView returns rootLayout at once, before
			// any response comes back.
			thread.start();
		}
		return rootLayout;
	}

	public void setCssLoader(StyleSheet cssLoader) {
		this.cssLoader = cssLoader;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setCurrLayout(ViewGroup currLayout) {
		this.currLayout = currLayout;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setScreenSize(int[] screenSize) {
		this.screenSize = screenSize;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setFctextview(FCTextView fctextview) {
		this.fcTextView = fctextview;
	}

	public CssAttributes getCssAttributes() {
		return dimensions;
	}

	public void setCssAttributes(CssAttributes dimensions) {
		this.dimensions = dimensions;
	}
	
	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}
	
	/**
	 * Does nothing before getView has run. Otherwise the third child of rootLayout must be an
	 * ImageButton or the cast fails, and that button's click handler does the work.
	 */
	public void showError(){
		if(rootLayout != null){
			ImageButton imageButton = (ImageButton) rootLayout.getChildAt(2);
			imageButton.performClick();
		}
	}

	@Override
	public void enableView() {
	}

	@Override
	public void disableView() {
	}

	@Override
	public void setValues(Node currentNode) {
	}
}
