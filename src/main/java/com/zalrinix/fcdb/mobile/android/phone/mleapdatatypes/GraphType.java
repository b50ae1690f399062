/*
 * Shows a graph image decoded from a Base64 attribute and replaces it when a local "Graph"
 * broadcast brings new image data. createObject reads the attributes and style and registers the
 * LocalBroadcast receiver. getView creates the image view once, sets the decoded bitmap as its
 * background, and adds an attach-state listener that registers the receiver again while the view
 * is in a window and unregisters it while it is not. The receiver writes each incoming bitmap into
 * that same image view, so getView must have run before any broadcast arrives.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageView;

import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.ui.AppUtils;
import android.support.v4.content.LocalBroadcastManager;
import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;

/**
 * This class does the following operation related to Graph. 	 
 * 1) Set , get the values of different attributes of Graph and call the base class method to apply this values on the layout.
 * 2) It creates the image view from the Base64 value and updates it when a "Graph" broadcast arrives.
 * 3) Assign the fieldName to the ImageView. 	
 *
 */

public class GraphType extends MleapDataTypeAbstract 
{
	  
	  private String css = null;
	  private String fieldName = null;
	  private String label = null;
	  private String length = null;
	  private String type = null;
	  private String value = null;
	  private Context context = null;
	  private FCImageView imageView = null;
	  private ViewGroup group = null;
	  private BaseActivity activity = null;
	  /**
	   * One receiver per instance; it is replaced on each createObject and registered or
	   * unregistered from the image view's attach listener.
	   */
	  private LocalBroadcast broadcastHandler = null;
	  
	
	
	/**
	 * Reads the graph attributes and registers a receiver for "Graph" broadcasts. Each call
	 * replaces the receiver registered by a previous call, and the receiver is unregistered
	 * while the image view is detached from its window.
	 */
	@Override
    public Object createObject(ViewGroup layout, Node node, int[] screenSize,
          StyleSheet cssLoader, BaseActivity activity) {
    	try {
    		this.group = layout;
    		this.context = layout.getContext();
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
          // dimensions and applyAttributes come from the base class; the style is resolved from
          // "g" first, and the node's attributes are applied over it.
          dimensions = cssLoader.getStyle(this.css);
          applyAttributes(attributeMap,AppUtils.isRightToLeft(context));
    		
    		if (broadcastHandler != null) {
    			LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastHandler);
    		}
    		broadcastHandler = new LocalBroadcast ();
    		  
    		  // The receiver is registered only with LocalBroadcastManager, so it gets broadcasts
    		  // sent inside this app only.
    		  LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
              // listens for updated graph images
    		  IntentFilter intentFilter = new IntentFilter("Graph");
    		  
       		  mLocalBroadcastManager.registerReceiver(broadcastHandler, intentFilter);
              
    		  }
        catch(Exception exception){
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

	public String getCss() {
		return css;
	}

	public CssAttributes getCssAttributes() {
        return dimensions ;
    }

	public String getFieldName() {
		return fieldName;
	}

	public String getLabel() {
		return label;
	}

	public String getLength() {
		return length;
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
        try
        {
            // The image view and its attach listener are created once; later calls reuse the view
            // and only decode and set the image again.
            if(imageView== null)
            {
            		
            	imageView = new FCImageView(context,this);
            	imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            		@Override
            		public void onViewAttachedToWindow(View v) {
            			if (broadcastHandler == null) {
            				return;
            			}
            			// The receiver is unregistered before it is registered again, so a view
            			// that is attached more than once never holds two registrations.
            			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            			manager.unregisterReceiver(broadcastHandler);
            			manager.registerReceiver(broadcastHandler, new IntentFilter("Graph"));
            		}

            		@Override
            		public void onViewDetachedFromWindow(View v) {
            			if (broadcastHandler != null) {
            				LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastHandler);
            			}
            		}
            	});
            }
           // Flag 0 is Base64.DEFAULT. A null or malformed value throws; the exception is logged
           // and the view is returned without a new background.
           byte[] rawImage = Base64.decode(value, 0);
            
            Bitmap image = BitmapFactory.decodeByteArray(
                  rawImage, 0, rawImage.length);
            
            			
            BitmapDrawable bitD = new BitmapDrawable(image);
            
            // The first image goes into the background, while broadcasts later set the foreground
            // bitmap, so an update draws on top of the original rather than replacing it.
            imageView.setBackgroundDrawable(bitD);                               
            
            // The id is assigned only when a field name is present.
            if(!AppUtils.isBlank(fieldName))
            {
                AppUtils.assignViewId(imageView, activity, fieldName);
            }
            
         // Instantiate attachment list for behavior.
            attachmentList = new HashMap<String, MleapDataTypeAbstract>();
            attachmentList.put("MleapDataType", this);
            imageView.setTag(attachmentList);
        }
        catch(Exception exception)
        {
            Logger.log(Log.getStackTraceString(exception));
        }
        return imageView;
    }





		@Override
	public void resetView() {
	}
	
	
	@Override
	public void setValues(Node node) {
	}
	
	
	public void setCss(String css) {
		this.css = css;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * An inner (non-static) class, so it can reach the outer imageView. It expects the image as a
	 * Base64 string in the "dataValue" extra and needs getView to have created imageView first.
	 */
	public class LocalBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            byte[] rawImage = Base64.decode(intent.getStringExtra("dataValue"), 0);
            Bitmap image = BitmapFactory.decodeByteArray(
                    rawImage, 0, rawImage.length);
            imageView.setImageBitmap(image);
        }
    };    

	
}
