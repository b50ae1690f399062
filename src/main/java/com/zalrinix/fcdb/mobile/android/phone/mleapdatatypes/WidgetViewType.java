/*
 * Builds a relative-layout widget from an XML DOM node and fills it with rendered children.
 * createObject reads the node's attributes into a style (margins, width, height) and into string
 * identifiers. getView then creates the layout, registers it in the shared AppConfig widgetLayouts
 * map under wid, and renders the node's own children into it. Depending on the "t" attribute, it
 * also renders nodes parsed from XML text fetched by request id ("RC"), or starts a RequestThread
 * ("RS"). createObject must run first, because getView uses the context, node and cssAttributes
 * stored there.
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

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.state.AppConfig;

import app.style.CssAttributes;
import app.style.StyleSheet;

import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;

import app.ui.AppUtils;
import app.dialog.LoadingDialog;
import app.xml.XmlFieldNodes;
import logging.Logger;

public class WidgetViewType extends MleapDataTypeAbstract {
	
	/**
	 * Shared singleton: getView writes the layout into its widgetLayouts, and the "RS" path reads
	 * screenSize from it and stores progressDialog in it.
	 */
	private AppConfig appState = AppConfig.getInstance();
	
	private ViewGroup parentView = null;
	/**
	 * Kept only to be handed unchanged to every RenderHandler built for this widget's children.
	 */
	private int[] indexes;
	private Context context = null;
	private BaseActivity activity = null;
	private Node node = null;
	private StyleSheet styleSheet = null;
	private CssAttributes cssAttributes = null;
	
	private String css = null;	
	/**
	 * Created in getView; renderChildren targets it, so children can only be rendered after
	 * getView has set it.
	 */
	private FCRelativeLayout layout = null;
	
	private String id = null;
	private String requestId = null;
	private String type = null;
	private String controllerId = null;
	private String wid = null;

	
	public WidgetViewType() {
		
	}
	
	/**
	 * Each call builds a new RenderHandler aimed at this widget's layout with the flag false, then
	 * lets it process the given nodes in list order.
	 */
	private void renderChildren(ArrayList childNodes){
		RenderHandler renderHandler = new RenderHandler(context, indexes, layout, styleSheet,
				activity,  false);
		renderHandler.processNodes(childNodes);
	}
	
	@Override
	public WidgetViewType createObject(ViewGroup viewGroup, Node node, int[] indexes, StyleSheet styleSheet, BaseActivity activity) {
		
		// Any exception here, such as a failed style lookup or parse, is only logged, and the
		// partly filled object is still returned.
		try{
			this.parentView = viewGroup;			
			this.context = viewGroup.getContext();
			this.indexes = indexes;
			this.activity = activity;
			this.node = node;
			this.styleSheet = styleSheet;
			
			NamedNodeMap namedNodeMap = node.getAttributes();
			
			if (namedNodeMap.getNamedItem("g") != null){
				setCss(namedNodeMap.getNamedItem("g").getNodeValue());
			}
			
			// The style is looked up by the "g" value, or by a null name when "g" is absent; the
			// offsets below then overwrite fields on the returned attributes object.
			cssAttributes = styleSheet.getStyle(css);
			// In right-to-left mode "dRX" wins over "dX" for the left margin (dRX="0.1" with
			// dX="0.2" gives marginLeft from "0.1"); left-to-right mode ignores "dRX".
			if (AppUtils.isRightToLeft(context)) {
				if (namedNodeMap.getNamedItem("dRX") != null){
					cssAttributes.marginLeft = cssAttributes.parseWidth(namedNodeMap.getNamedItem("dRX").getNodeValue());
				}else if (namedNodeMap.getNamedItem("dX") != null){
					cssAttributes.marginLeft = cssAttributes.parseWidth(namedNodeMap.getNamedItem("dX").getNodeValue());
				}
			}else {
				if (namedNodeMap.getNamedItem("dX") != null){
					cssAttributes.marginLeft = cssAttributes.parseWidth(namedNodeMap.getNamedItem("dX").getNodeValue());
				}
			}
			
			// Unlike dW and dH, the offsets dX, dRX and dY are parsed even when their value is
			// blank.
			if (namedNodeMap.getNamedItem("dY") != null){
				cssAttributes.marginTop = cssAttributes.parseDimensionRelative(namedNodeMap.getNamedItem("dY").getNodeValue(), true);
			}
			
			if (namedNodeMap.getNamedItem("dW") != null && !AppUtils.isBlank(namedNodeMap.getNamedItem("dW").getNodeValue())){
				cssAttributes.width = cssAttributes.parseWidth(namedNodeMap.getNamedItem("dW").getNodeValue());
			}
			
			if (namedNodeMap.getNamedItem("dH") != null && !AppUtils.isBlank(namedNodeMap.getNamedItem("dH").getNodeValue())){
				cssAttributes.height = cssAttributes.parseDimensionRelative(namedNodeMap.getNamedItem("dH").getNodeValue(), true);
			}
			
			// Each identifier is taken only when present and non-blank, so a blank attribute
			// leaves its field null.
			if (namedNodeMap.getNamedItem("cid") != null && !AppUtils.isBlank(namedNodeMap.getNamedItem("cid").getNodeValue())){
				this.controllerId = namedNodeMap.getNamedItem("cid").getNodeValue();
			}
			
			if (namedNodeMap.getNamedItem("r") != null && !AppUtils.isBlank(namedNodeMap.getNamedItem("r").getNodeValue())){
				this.requestId = namedNodeMap.getNamedItem("r").getNodeValue();
			}
			
			if (namedNodeMap.getNamedItem("t") != null && !AppUtils.isBlank(namedNodeMap.getNamedItem("t").getNodeValue())){
				this.type = namedNodeMap.getNamedItem("t").getNodeValue();
			}
			
			if (namedNodeMap.getNamedItem("id") != null && !AppUtils.isBlank(namedNodeMap.getNamedItem("id").getNodeValue())){
				this.id = namedNodeMap.getNamedItem("id").getNodeValue();
			}
			
			if (namedNodeMap.getNamedItem("wid") != null && !AppUtils.isBlank(namedNodeMap.getNamedItem("wid").getNodeValue())){
				this.wid = namedNodeMap.getNamedItem("wid").getNodeValue();
			}
		} catch (Exception exception) {
			Logger.log(Log.getStackTraceString(exception));
		}	
		
		return this;
	}
	

	@Override
	public View getView() {
		layout = new FCRelativeLayout(context, cssAttributes);
		appState.widgetLayouts.put(wid, layout);
		if (node.hasChildNodes()){
			// Copies the DOM NodeList into an ArrayList in document order, because renderChildren
			// takes a list.
			ArrayList childNodesList = new ArrayList();
			NodeList childNodesNodeList = node.getChildNodes();
			int length = childNodesNodeList.getLength();
			for (int i = 0; i < length; i++) {
				childNodesList.add(node.getChildNodes().item(i));
			}
			renderChildren(childNodesList);
		}
		
		
		if (!AppUtils.isBlank(type)){
			
			/* RC: builds the children from the XML text looked up for the request id */
			if (type.equals("RC") && !AppUtils.isBlank(requestId)){
				String xmlString = (String) AppUtils.readAssetText(requestId,
						context);
				try {
					Document doc = AppUtils.parseXml(xmlString);					
					XmlFieldNodes xmlFieldNodes = new XmlFieldNodes(activity);
					ArrayList els = xmlFieldNodes.collectNodes(doc);
					// These nodes are rendered after the node's own children, so they follow them
					// in the layout.
					if (els.size() > 0){
						renderChildren(els);
					}
				} catch (Exception exception) {
					Logger.log(Log.getStackTraceString(exception));
				}
				
				

			}
			
			/* RS: sends the request on a worker thread and renders its response */
			if (type.equals("RS") && !AppUtils.isBlank(requestId)){
				// If creating or showing the dialog throws, execution continues and the
				// RenderHandler receives whatever progressDialog appState holds at that point.
				try{
					appState.progressDialog = LoadingDialog.create(context);
					appState.progressDialog.show();		
				}catch(Exception e){
				}
				// Unlike the other rendering paths, the response is rendered into the parent view
				// with the shared screenSize, not into this widget's layout.
				RenderHandler renderHandler = new RenderHandler(parentView.getContext(), appState.screenSize,
						parentView, styleSheet, activity, appState.progressDialog);
				ResponseHandler responseHandler = new ResponseHandler(context, activity, renderHandler, null);
				RequestThread requestThread = new RequestThread(context, renderHandler, activity, null, responseHandler);
				try {
					// Configuration errors are logged and the thread is still started.
					requestThread.setName(requestId);
					requestThread.notifyStatus("AndPhone");
					requestThread.setOfflineMode(false);
				} catch (Exception exception) {
					Logger.log(Log.getStackTraceString(exception));
				}
				requestThread.start();
			}
		}
		
		
		// The view id is assigned only after the children have been rendered.
		if (!AppUtils.isBlank(id)){
			AppUtils.assignViewId(layout, activity, id);
		}
		
		// A fresh map on every call; the layout's tag lets code that holds only the view get back
		// to this object under the key "MleapDataType".
		attachmentList = new HashMap<String, Object>();
		attachmentList.put("MleapDataType", this);

		layout.setTag(attachmentList);
		
		return layout;
	}

	@Override
	public void enableView() {
		
	}

	@Override
	public void resetView() {
				
	}


	
	/**
	 * Only stores the name; calling it after createObject does not change cssAttributes, which
	 * createObject resolved from the name it saw.
	 */
	public void setCss(String css) {
		this.css = css;
	}
	
	public String getCss() {
		return css;
	}

	/**
	 * Null until createObject has run; afterwards it holds the style with the node's offsets
	 * applied.
	 */
	public CssAttributes getCssAttributes() {
		return cssAttributes;
	}
	
	public String getId(){
		return id;
	}
	public String getRequestId(){
		return requestId;
	}
	@Override
	public String getType(){
		return type;
	}
	
	public String getControllerId(){
		return controllerId;
	}

	@Override
	public void disableView() {
		
	}

	@Override
	public void setValues(Node child) {
		
	}

}
