/*
 * Builds a picture upload area: getView turns each child node of the element into its own element
 * and adds that element's view. It keeps the view of an ImageType child for showing images later.
 * A local broadcast receiver, live while the view is attached, shows an incoming image Uri in that
 * view and stores its reference number and location in the activity's properties under the n
 * attribute name. loadImageFromNetwork instead loads an image from the server and clears those two
 * entries. createObject must run before getView, since getView reads the node, context and
 * stylesheet that createObject stores.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import android.support.v4.content.LocalBroadcastManager;

import app.state.AppConfig;

import logging.Logger;

import app.style.StyleSheet;

import app.ui.AppUtils;

public class PictureUploadType extends MleapDataTypeAbstract {
	/**
	 * Holds the indexPath argument, not a screen size, and is passed unchanged to each child's
	 * createObject.
	 */
	private int[] screenSize;
	private StyleSheet dataFactory;
	private Node node;
	private String cssClass = null;
	private Context context = null;
	/**
	 * Set by addView from an ImageType child; stays null if there is none.
	 */
	private FCImageView imageView = null;
	private String id = null;
	private String fieldName;
	private BaseActivity activity = null;
	private AppConfig appConfig = AppConfig.getInstance();
	private StringBuilder pathBuilder;
	private BroadcastReceiver imageBroadcastReceiver = null;

	@Override
	public Object createObject(ViewGroup viewContr, Node xmlText,
			int[] indexPath, StyleSheet styleSheet,BaseActivity activity) {
		context = viewContr.getContext();
		this.activity = activity;
		node = xmlText;
		dataFactory = styleSheet;
		screenSize = indexPath;
		NamedNodeMap nodeAttrs = node.getAttributes();

		// Parsed with the inherited screen-size dimensions object, since this type never replaces
		// it.
		applyAttributes(nodeAttrs,
				AppUtils.isRightToLeft(context));

		if (nodeAttrs.getNamedItem("id") != null) {
			id = nodeAttrs.getNamedItem("id").getNodeValue();
		}

		if (nodeAttrs.getNamedItem("t") != null) {
			nodeAttrs.getNamedItem(
					"t").getNodeValue();
		}

		if (nodeAttrs.getNamedItem("g") != null) {
			styleSheet
					.getCssAttributes(cssClass = nodeAttrs.getNamedItem(
							"g")
							.getNodeValue());
		}

		if (nodeAttrs.getNamedItem("r") != null) {
			nodeAttrs.getNamedItem("r").getNodeValue();
		}

		// Key for the activity properties; if n is absent it stays null, and the location key
		// becomes the string null_loc.
		if (nodeAttrs.getNamedItem("n") != null) {
			fieldName = nodeAttrs.getNamedItem(
					"n").getNodeValue();
		}

		if (nodeAttrs.getNamedItem("v") != null) {
			nodeAttrs.getNamedItem("v")
					.getNodeValue();
		}

		if (nodeAttrs.getNamedItem("fn") != null) {
			nodeAttrs.getNamedItem("fn").getNodeValue();
		}

		if (nodeAttrs.getNamedItem("fv") != null) {
			nodeAttrs.getNamedItem("fv")
					.getNodeValue();
		}

		if (nodeAttrs.getNamedItem("lr") != null) {
			nodeAttrs.getNamedItem("lr").getNodeValue();
		}
		return this;
	}

	/**
	 * A new receiver is registered on every getView call; the one from the previous call is unregistered first.
	 * The view's receiver is unregistered while the view is detached from its window.
	 */
	private void registerImageBroadcastReceiver() {
		 // After a detach the field is already null, so nothing is unregistered here.
		 if (imageBroadcastReceiver != null) {
			 LocalBroadcastManager.getInstance(context).unregisterReceiver(imageBroadcastReceiver);
		 }
		 IntentFilter intentFilter = new IntentFilter("PARAM_ACTION_REGISTER_IMAGE_BROADCAST");
		 BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver(){
			 @Override
		      public void onReceive(Context context, Intent intent) {
		       
		    	// Both the image Uri and the reference number must be present; any other intent is
		    	// ignored.
		    	if (intent != null
						&& intent.getParcelableExtra("PARAM_NAME_IMAGEUPLOAD")!= null && intent.getStringExtra("PARAM_VALUE_IMAGE_REF_NO")!= null ) {
		    		Uri uri = (Uri)intent.getParcelableExtra("PARAM_NAME_IMAGEUPLOAD");
		    		imageView.setImageURI(uri);
					activity.getProperties().put(fieldName,intent.getStringExtra("PARAM_VALUE_IMAGE_REF_NO"));
					activity.getProperties().put(fieldName+"_loc",uri.toString());
				}
		    	
		      }
		     };
		     
		     // The field is set before registering so the detach listener below can unregister
		     // this exact receiver.
		     imageBroadcastReceiver = myBroadcastReceiver;
		     LocalBroadcastManager.getInstance(context).registerReceiver(myBroadcastReceiver, intentFilter);
	}
	public void addChildViews(FCRelativeLayout relativeLayout){
		  for (int i = 0; i < node.getChildNodes().getLength(); i++) {
		   Node childNode = node.getChildNodes().item(i);
		   addView(childNode, relativeLayout);
		  }

		 }
		 /**
		  * The child type is chosen from the node name and built with this element's index path,
		  * stylesheet and activity; if several children are ImageType, the last one's view is
		  * kept.
		  */
		 public void addView(Node childNode, ViewGroup relativeLayout){
		  MleapDataTypeAbstract lodataTypeAbstract = AppUtils.createDataType(childNode.getNodeName(), context);
		  lodataTypeAbstract.createObject(relativeLayout, childNode, screenSize, dataFactory,activity);
		  View view =lodataTypeAbstract.getView();
		  if(lodataTypeAbstract instanceof ImageType){
			  imageView = (FCImageView)view;
		  }
		  
		  if(view != null){
		   // A view that already has a parent is not added again, since ViewGroup.addView throws
		   // for such a view.
		   if(view.getParent() == null){
		    relativeLayout.addView(view);
		   }
		  }
		 }
	@Override
	public View getView() {
		FCRelativeLayout relativeLayout = new FCRelativeLayout(context,this);
		if (node.hasChildNodes()) {
			addChildViews(relativeLayout);
		}
		
		// id is null when the element had no id attribute; a NullPointerException from
		// assignViewId is logged and the view is returned without an id.
		try {
			AppUtils.assignViewId(relativeLayout, activity, id);
		} catch (NullPointerException e) {
			Logger.log(Log.getStackTraceString(e));
		}

		HashMap<String, PictureUploadType> map = new HashMap<String, PictureUploadType>();
		map.put("MleapDataType", this);
		relativeLayout.setTag(map);
		registerImageBroadcastReceiver();
		relativeLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// getView has already registered a receiver, so the first attach registers
				// nothing; only a reattach after a detach does.
				if (imageBroadcastReceiver == null)
					registerImageBroadcastReceiver();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(imageBroadcastReceiver);
				imageBroadcastReceiver = null;
			}
		});
		return relativeLayout;
	}


	@Override
	public void loadImageFromNetwork(String UrlString) {
		// Keeps serverUrl up to but not including its last slash and appends UrlString, so a/b/c
		// with /d.png gives a/b/d.png; a serverUrl with no slash makes substring throw.
		pathBuilder =  new StringBuilder(appConfig.serverUrl.substring(0, appConfig.serverUrl.lastIndexOf("/")));
		pathBuilder.append(UrlString);
		AppUtils.loadImageAsync(imageView,pathBuilder.toString());
		// Clears the reference and location entries written by the broadcast receiver.
		activity.getProperties().remove(fieldName);
		activity.getProperties().remove(fieldName+"_loc");
	}

	@Override
	public void setValues(Node xmlText) {

	}

	@Override
	public void resetView() {

	}

	@Override
	public void enableView() {

	}

	@Override
	public void disableView() {

	}

}
