/*
 * Builds a clickable, underlined text link from the attributes of an XML node and decides what a
 * tap on it does: run a named behaviour, send a request and render the reply, open the attachment
 * screen, or show a popup. createObject must run first, because it stores the context, activity,
 * style sheet and attribute values that getView and its click listener later read. getView builds
 * the FCTextView once and wires one listener whose branch is chosen by the type, request id,
 * target view and action id fields. Popup handling moves field values between the activity's
 * settings and properties tables and registers the open popup in the shared AppConfig instance.
 * LogoffApp sends a logoff request on its own thread and then clears the session data held in
 * AppConfig.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zalrinix.fcdb.mobile.android.phone.application.AddAttachment;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.CalendarPopup;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;

import app.restore.RenderHandler;
import app.restore.RequestThread;
import app.restore.ResponseHandler;

import app.ui.AppUtils;
import app.ui.HttpClient;
import app.ui.PageHighlighter;

import app.lookup.ResourceLoader;

import app.style.StyleSheet;

import logging.Logger;

public class HyperLinkType extends MleapDataTypeAbstract {
	private String fieldName;
	private String requestId;
	private String value;
	private Context context;
	private String label;
	private String url;
	/**
	 * Screen size handed on unchanged to Behaviour and RenderHandler when the link is tapped.
	 */
	private int[] screenBounds;
	/**
	 * The style sheet passed to createObject; it resolves this link's dimensions and is handed on
	 * to Behaviour and RenderHandler.
	 */
	private StyleSheet eventHandler;
	
	private FCTextView linkView = null;
	private String targetViewId = null;
	private String targetId;
	private String linkActionId;
	private String css;
	private String elementId;
	private String actionId = null;
	
	/**
	 * Taken from activity.getProperties() when the view is first built; a tap stores the request
	 * id in it and passes it to activity.setTable.
	 */
	private Hashtable requestParams = null;
	private String notificationName = null;
	
	/**
	 * Key into both the activity's popUps table and its errors map, so one id selects the popup
	 * view and its list of field ids.
	 */
	private String popUpId;
	private int marginX;
	private int marginY;
	CalendarPopup popUp;
	private int pageIndex;
	
	private AppConfig appState = AppConfig.getInstance();
	private BaseActivity activity = null;
	private String type = null;
	private Hashtable popUps;
	private String behaviourName = null;
	
	
	private void setCss( String css){
		this.css=css;
	}
	
	private void setStepNumber(int index) {
		
	}

	private void setFieldName( String fieldName){
		this.fieldName=fieldName;
	}
	
	private void setRequestId(String requestId){
		this.requestId=requestId;
	}
	
	private void setValue(String value){
		this.value=value;
	}
	
	private void setType(String type) {
		this.type = type;	
	}
	
	private void setId(String id){
		this.elementId=id;
	}
	
	private void setLabel(String label){
		this.label=label;
	}
	
	private void setUrl(String url){
		this.url=url;
	}
	
	private void setPopUpWidth(String popUpWidth){
		
	}
	
	private void setPopUpHeight(String popUpHeight){
		
	}
	
	private void setPopUpTopMargin(String popUpTopMargin){
		
	}
	
	private void setPopUpLeftMargin(String popUpLeftMargin){
		
	}
	public String getTargetId() {
		return targetId;
	}

	
	public String getCss() {
		return css;
	}
	
	public String getFieldName() {
		return fieldName;
	}
	
	public String getRequestId() {
		return requestId;
	}
	
	public String getId() {
		return elementId;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String geturl() {
		return url;
	}
	
	/**
	 * The request runs on a new thread, so the caller returns at once; session fields are cleared
	 * only after sendRequest returns, and its result is not checked.
	 */
	public void LogoffApp(){
		Thread threadForlogoff = new Thread(new Runnable(){
			@Override
			public void run() {
				HttpClient sender = new HttpClient();
				// Produces "&name=value", where both the name and the value come from
				// AppUtils.getParam lookups.
				String param = "&"+  AppUtils.getParam("PARAM.NAME.REQUESTID", context)+"="+ AppUtils.getParam("PARAM.VALUE.LOGOFFREQUESTID", context);
				sender.sendRequest( param, context);
				appState.sessionId = null;
				appState.sessionToken = null;
				// results is the only collection here checked for null. The others are
				// assumed to exist already.
				appState.pendingItems.clear();		
				if(appState.results!=null)
					appState.results.clear();
				appState.screenCache.clear();		
				appState.validationErrors.clear();	
				appState.params.clear();
			}
		});	
		threadForlogoff.start();
	}

	@Override
	public void setValues(Node valueNode) {
		
	}

	@Override
	public void resetView() {
			
	}

	@Override
	public void disableView() {
		// linkView exists only after getView has run; calling this or enableView earlier throws
		// NullPointerException.
		linkView.setClickable(false);
		linkView.setFocusable(false);
	}

	@Override
	public void enableView() {
		linkView.setClickable(true);
		linkView.setFocusable(true);
	}

	/**
	 * Each attribute is optional; the whole body sits in one try, so the first exception is
	 * logged, the remaining attributes are skipped and the partly filled object is still returned.
	 */
	@Override
	public HyperLinkType createObject(ViewGroup view, Node node, int[] screenBounds,
			StyleSheet styleInfo, BaseActivity activity) {
		try{
		context = view.getContext();
		container = view;
		this.screenBounds = screenBounds;
		this.activity = activity;
		eventHandler = styleInfo;
		NamedNodeMap attributes = node.getAttributes();
		popUps = this.activity.getPopUps();
		
		// The css value must be set before styleInfo.getStyle(css) runs further down; if "g" is
		// missing, the lookup gets null.
		if( attributes.getNamedItem("g") != null) {
			setCss(attributes.getNamedItem("g").getNodeValue());
		}
		
		if( attributes.getNamedItem("n") != null) {
			setFieldName(attributes.getNamedItem("n").getNodeValue());
		}
		
		if( attributes.getNamedItem("r") != null) {
			setRequestId(attributes.getNamedItem("r").getNodeValue());
		}
		
		if(attributes.getNamedItem("v") != null) {
			String newValue = null;
			// The "t" attribute is read directly here because setType runs only near the end of
			// this method.
			if(attributes.getNamedItem("t") != null && "a".equals(attributes.getNamedItem("t").getNodeValue())) {
    			// Amount values arrive as "amount~currencyCode"
    			String values[] = attributes.getNamedItem("v").getNodeValue().split("~");
    			// With "v" set to "12.50~USD", values[1] is "USD", and in a US locale the stored
    			// value is "$ 12.50". A value with no "~" throws here, and the outer catch ends
    			// parsing.
    			Currency currency = Currency.getInstance(values[1]);
    			String symbol = currency.getSymbol();
    			newValue = symbol + " " + values[0];
    		} else {
    			newValue = attributes.getNamedItem("v").getNodeValue();
    		}
			setValue(newValue);
		}
		
		if(attributes.getNamedItem("tgtid") != null) {
			// A blank "tgtid" is ignored and targetViewId stays null, which later selects the
			// main-content request path.
			if( !AppUtils.isBlank( attributes.getNamedItem("tgtid").getNodeValue())){
				targetViewId=attributes.getNamedItem("tgtid").getNodeValue();
			}
		}
		if( attributes.getNamedItem("l") != null) {
			setLabel(attributes.getNamedItem("l").getNodeValue());
		}
		if( attributes.getNamedItem("id") != null) {
			setId(attributes.getNamedItem("id").getNodeValue());
		}
		if( attributes.getNamedItem("u") != null) {
			setUrl(attributes.getNamedItem("u").getNodeValue());
		}
		dimensions=styleInfo.getStyle(css);
		boolean isLangRTL = AppUtils.isRightToLeft(context);
		applyAttributes(attributes, isLangRTL);
		if( attributes.getNamedItem("no") != null) {
			setNotificationName(attributes.getNamedItem("no").getNodeValue());
		}
		if(attributes.getNamedItem("actid") != null) {
			if( !AppUtils.isBlank(attributes.getNamedItem("actid").getNodeValue())){
					actionId = attributes.getNamedItem("actid").getNodeValue();
			}
		}
		if( attributes.getNamedItem("tid") != null) {
			popUpId=attributes.getNamedItem("tid").getNodeValue();
		}
		if( attributes.getNamedItem("pW") != null) {
			setPopUpWidth(attributes.getNamedItem("pW").getNodeValue());
		}
		if( attributes.getNamedItem("pH") != null) {
			setPopUpHeight(attributes.getNamedItem("pH").getNodeValue());
		}
		
		if( attributes.getNamedItem("pY") != null) {
			setPopUpTopMargin(attributes.getNamedItem("pY").getNodeValue());
		}
		if( attributes.getNamedItem("pX") != null) {
			setPopUpLeftMargin(attributes.getNamedItem("pX").getNodeValue());
		}
		if( attributes.getNamedItem("bt") != null) {
			try {
			// A "bt" value that is not a number falls back to step 0 instead of aborting the
			// remaining attributes.
			setStepNumber(Integer.parseInt(attributes.getNamedItem("bt").getNodeValue()));
			} catch(Exception e) {
				setStepNumber(0);
			}
		}
		if( attributes.getNamedItem("t") != null) {
			setType(attributes.getNamedItem("t").getNodeValue());
		}
		
		if( attributes.getNamedItem("b") != null) {
			behaviourName = attributes.getNamedItem("b").getNodeValue();
		}
		
		} catch(Exception e) {
			Logger.log( Log.getStackTraceString( e));	
		}
		return this;
	}
	
	public String getActionId() {
		return this.linkActionId;
	}
	
	public String getNotificationName() {
		return notificationName;
	}

	public void setNotificationName(String notificationName) {
		this.notificationName = notificationName;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView() {
		ResourceLoader lookup = new ResourceLoader();
		if(linkView==null){
			linkView=new FCTextView(context, this);
		
			// Captured once, so every tap writes into this same properties table.
			requestParams = activity.getProperties();	
			
			// Texts starting with the K_ key prefix are localized, falling back to the raw text
			if(!AppUtils.isBlank(label)){
				if (label.contains("K_")){
					try{
					linkView.setText(AppUtils.getLocalizedString(label, context));
					} catch (Exception e) {
						linkView.setText(label);
					}
				} else {
					linkView.setText(label);
				}
				// Only a non-blank label underlines the link.
				linkView.setPaintFlags(linkView.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
				
			}
			// The value is applied after the label, so when both are set the value's text replaces
			// the label's text, while the underline stays.
			if(!AppUtils.isBlank(value)){
				if (value.contains("K_")) {
					try{
					linkView.setText(AppUtils.getLocalizedString(value, context));
					} catch (Exception e) {
					linkView.setText(value);
					}
				} else {
				linkView.setText(value);
				}
				
			}
			// Holds the popup content; it is created once per built view and reused by every tap.
			final LinearLayout linear = new LinearLayout(context);
			ViewGroup.LayoutParams layoutParamsareaScroll = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			linear.setLayoutParams(layoutParamsareaScroll);
			linkView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The behaviour runs before, and separately from, the request and popup
					// branches; if it fails, the error is logged and the tap goes on.
					if(!AppUtils.isBlank(behaviourName)) {
						try {
							Behaviour behaviour = new Behaviour(context, screenBounds, eventHandler, container);
						behaviour.loadBehaviour(behaviourName, activity);
						} catch(Exception e) {
							Logger.log(Log.getStackTraceString(e));
						}
					}
					// A blank type selects the request path; it needs a non-blank request id,
					// otherwise the tap does nothing more.
					if(AppUtils.isBlank(type)) {
					if(!AppUtils.isBlank(requestId)) {
						
					
							requestParams.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context), requestId);
							activity.setTable(requestParams);
							try {
								PageHighlighter highLighter = new PageHighlighter(activity,context);
								highLighter.advanceStep(pageIndex, fieldName);
							} catch(Exception e) {
								Logger.log(Log.getStackTraceString(e));
							}
							// Renders the reply into the layout tagged with tgtid; if no such
							// layout is found, no request is sent for this case.
							if(!AppUtils.isBlank(targetViewId)){
								FCRelativeLayout layout=(FCRelativeLayout)AppUtils.findViewByTag(targetViewId, activity);
								
								if(layout!=null){
									dialog = activity.getDialog();
									dialog.show();
									RenderHandler renderHandler = new RenderHandler(context,  screenBounds, layout, eventHandler, activity, false, false);	
									ResponseHandler responseHandler = new ResponseHandler(context, activity,renderHandler, null);	
									(new RequestThread(context, renderHandler, activity, null,responseHandler)).start();
								}

							}
							// Sends the request with the action id and no render handler. If both
							// tgtid and actid are set, this request and the one above both start.
							if(!AppUtils.isBlank(actionId)) {
								dialog = activity.getDialog();
								dialog.show();
								ResponseHandler responseHandler = new ResponseHandler(context, activity, null, actionId);	
								(new RequestThread(context, null, activity, actionId,responseHandler)).start();
							}
							
							// Fallback when neither a target view nor an action is given: the
							// reply is rendered into the activity's main content layout.
							if(AppUtils.isBlank(targetViewId) && AppUtils.isBlank(actionId) && !AppUtils.isBlank(requestId)){
								dialog = activity.getDialog();
								dialog.show();
								RelativeLayout layout=(RelativeLayout)activity.getContentLayout();
								RenderHandler renderHandler = new RenderHandler(context,  screenBounds, layout, eventHandler, activity);	
								ResponseHandler responseHandler = new ResponseHandler(context, activity,renderHandler, null);	
								(new RequestThread(context, renderHandler, activity, null,responseHandler)).start();
							}
						
					}
					} else {
						// Types "PU" and "ats", in any case, open AddAttachment for a result with
						// request code 23; with a blank request id the tap ends without doing
						// anything else.
						if(type.equalsIgnoreCase("PU") || type.equalsIgnoreCase("ats")){
							if(!AppUtils.isBlank(requestId)){
								try {
								Context context = HyperLinkType.this.context;
								Intent intent = new Intent(context,
										AddAttachment.class);
								intent.putExtra(AppUtils.getParam(
										"PARAM.NAME.REQUESTID",
										HyperLinkType.this.context),
										requestId);
								intent.putExtra(
										"allowOnlyOne", true);
								intent.putExtra(
										"PARAM_NAME_IMAGEUPLOAD", true);
								activity.startActivityForResult(intent,
										23);
								} catch (Exception e) {
									Logger.log( Log.getStackTraceString( e));
								}
								return;
								}
							
						} else {
									// Any other non-blank type shows the popup whose view is
									// stored under popUpId.
									View popupView=null;
								try {
								popupView = (View)popUps.get(popUpId);
								
								// Emptying the container first lets the same popup view be added
								// again on a later tap.
								linear.removeAllViews();
								
								
								Hashtable preserved = activity.getProperties();
								
								// For each field id listed for this popup, a non-blank value is
								// moved from settings into the properties table, so that
								// dismissing can put it back.
								ArrayList<String> errorList =  (ArrayList<String>) activity.getErrors().get(popUpId);
								if( errorList != null && errorList.size() >0) {
									for (String custId : errorList) {
										if (!AppUtils.isBlank((String)activity.getSettings().get(custId))) {
											preserved.put(custId, (String)activity.getSettings().get(custId));
											activity.getSettings().remove(custId);
										}
									}
								}
								linear.addView(popupView);
								} catch(Exception e) {
									System.err.println("Entry for ===>"+popUpId+" not found in popUps hashtable");
									Logger.log( Log.getStackTraceString( e));
								}
								// If the popup lookup above failed, popupView is still null here
								// and there is no popup to show.
								if(popupView==null) {
									return;
								}
								FCRelativeLayout flayout=(FCRelativeLayout) popupView;
							
							// The size map sits on the RelativeLayout inside the ScrollView when
							// the popup scrolls, otherwise on the popup view itself; "Width" "300"
							// becomes 300.
							if(flayout.getChildAt(0) instanceof ScrollView){
								HashMap map=(HashMap)((RelativeLayout)((ScrollView)flayout.getChildAt(0)).getChildAt(0)).getTag();
							
							
								popUp = new CalendarPopup(context, linear, linkView, true,Integer.parseInt(map.get("Width").toString()), Integer.parseInt(map.get("Height").toString()));
							}
							else{
								HashMap map=(HashMap)popupView.getTag();
							
							
								popUp = new CalendarPopup(context, linear, linkView, true,Integer.parseInt(map.get("Width").toString()), Integer.parseInt(map.get("Height").toString()));
						
								}
							// The open popup is recorded in appState.components until it is
							// dismissed.
							popUp.showAt(marginX, marginY);
							appState.components.add(popUp);
							popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
								
								@Override
								public void onDismiss() {
									// A failure while removing the popup from components is
									// swallowed, so the cleanup below still runs.
									try {
										appState.components.remove(popUp);
									}catch (Exception e){
										
									}
									// Clearing both containers detaches the popup view, so the
									// next tap can attach it again.
									popUp.getContentView().removeAllViews();
									linear.removeAllViews();
									// When dismissing is set (Behaviour.clearPopUp, on submit), this
									// dismissal leaves the saved field values where they are. The
									// flag is cleared afterwards, so it covers only one dismissal.
									if(!appState.dismissing){
									// Each saved value for this popup's field ids is written back
									// with activity.setAttribute and removed from the properties
									// table.
									Hashtable preserved = activity.getProperties();
									
									ArrayList<String> errorList =  (ArrayList<String>) activity.getErrors().get(popUpId);
									if( errorList != null && errorList.size() >0) {
										for (String custId : errorList) {
											activity.setAttribute(custId, preserved.get(custId));
											preserved.remove(custId);
										}
									}
									}
									appState.dismissing = false;
								}
							});
							
						}
					}
				
				}
			});
		}
		// A fresh tag map on each call lets code that reads the view's tag find this object under
		// "MleapDataType".
		attachmentList = new HashMap<>();
		attachmentList.put("MleapDataType", this);
		linkView.setTag(attachmentList);
		return linkView;
	}
}
