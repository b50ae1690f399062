/*
 * Builds one relative layout for a header node and fills it with views for that node's child
 * nodes. createObject must run first: it keeps the context, screen size, style sheet and activity,
 * and reads a style and position margins from the node's attributes. getView then makes a new
 * layout from those attributes and passes the copied child nodes to RenderHandler, which draws
 * them into that layout. loadBehaviour builds a Behaviour from the same saved state and the "b"
 * attribute value.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;
import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;
import app.restore.RenderHandler;
import app.ui.AppUtils;

/**
 * Wraps a header node and its child nodes in one relative layout. The child nodes are rendered
 * through RenderHandler rather than created one by one here.
 */
public class ExpandableHeaderChildType extends MleapDataTypeAbstract
{
	private String css = null;
	private FCRelativeLayout layout = null;
	private CssAttributes cssAttributes = null;
	/**
	 * Taken from the parent view in createObject, so it is null until createObject has run.
	 */
	private Context context;
	private BaseActivity activity = null;
	private StyleSheet cssLoader = null;
	/**
	 * Passed unchanged to RenderHandler and Behaviour; this class never reads its entries.
	 */
	private int[] screenSize;
	/**
	 * Kept so getView can read the child nodes later; getView fails if createObject was never
	 * called.
	 */
	private Node node = null;
	private ViewGroup parentView;
	/**
	 * Stays null when the node has no "b" attribute; loadBehaviour passes it on either way.
	 */
	private String behaviourId = null;

	public ExpandableHeaderChildType()
	{
		AppConfig.getInstance();
	}
	
	/**
	 * Hands every child node to RenderHandler, which draws them into the current layout. That
	 * means layout must already be set when this runs, so it is only called from getView.
	 */
	private void renderChildren(ArrayList itemList)
	{
		ArrayList nodeList = itemList;
		boolean isShortSave=false;

        // The layout field is the render target here, so each call to getView gets its children
        // drawn into the layout that getView just created.
        RenderHandler rh = new RenderHandler(
                context, screenSize, layout,cssLoader,  activity,
                isShortSave);
        rh.processNodes(nodeList);
	}

	/**
	 * Fills the fields and cssAttributes from the node, then returns this so the caller can chain
	 * getView. Any exception is logged and swallowed, so the object can come back partly filled,
	 * for example with cssAttributes still null.
	 */
	@Override
	public ExpandableHeaderChildType createObject(ViewGroup parentView, Node node, int[] screenSize,
			final StyleSheet cssLoader, BaseActivity activity)
	{
		try
		{
            this.parentView=parentView;
			this.context = parentView.getContext();
			this.screenSize = screenSize;
			this.activity = activity;
			this.node = node;
			this.cssLoader = cssLoader;
			NamedNodeMap attributeMap = node.getAttributes();
			
			if(attributeMap.getNamedItem("g")!=null)
			{
				this.setCss(attributeMap.getNamedItem("g").getNodeValue());				
			}
			
			// A null css, when there is no "g" attribute, is passed straight to getStyle; the
			// later margin and size writes change whatever object getStyle returns.
			cssAttributes = cssLoader.getStyle(this.css);
			// In right-to-left layouts "tRX" takes priority over "tX". Either way the value goes
			// into marginLeft. Example: with tRX="20" and tX="10", RTL uses 20 and LTR uses 10.
			if (AppUtils.isRightToLeft(context))
			{
				if (attributeMap.getNamedItem("tRX") != null)
				{
					cssAttributes.marginLeft = cssAttributes.parseWidthDimension(
							attributeMap.getNamedItem("tRX").getNodeValue());
				}
				else if (attributeMap.getNamedItem("tX") != null)
				{
					cssAttributes.marginLeft = cssAttributes.parseWidthDimension(
							attributeMap.getNamedItem("tX").getNodeValue());
				}
			}
			else
			{
				if (attributeMap.getNamedItem("tX") != null)
				{
					cssAttributes.marginLeft = cssAttributes.parseWidthDimension(
							attributeMap.getNamedItem("tX").getNodeValue());
				}
			}

			// Vertical values go through parseDimension and horizontal ones through
			// parseWidthDimension, so each axis scales on its own.
			if (attributeMap.getNamedItem("tY") != null)
			{
				cssAttributes.marginTop = cssAttributes.parseDimension(
						attributeMap.getNamedItem("tY").getNodeValue());
			}
			if (attributeMap.getNamedItem("tW") != null)
			{
				cssAttributes.width = cssAttributes.parseWidthDimension(
						attributeMap.getNamedItem("tW").getNodeValue());
			}
			if (attributeMap.getNamedItem("tH") != null)
			{
				cssAttributes.height = cssAttributes.parseDimension(
						attributeMap.getNamedItem("tH").getNodeValue());
			}
			if (attributeMap.getNamedItem("id") != null)
			{
				attributeMap.getNamedItem("id").getNodeValue();
			}
			
			// Only the raw string is stored; nothing checks that the behaviour exists until
			// loadBehaviour runs.
			if(attributeMap.getNamedItem("b") != null)
			{
				behaviourId = attributeMap.getNamedItem("b").getNodeValue();
			}
		}
		catch (Exception exception)
		{
			Logger.log(Log.getStackTraceString(exception));
		}

		return this;
		
	}

	@Override
	public void disableView()
	{
	}

	@Override
	public void enableView()
	{
	}

		
	public String getCss()
	{
		return css;
	}


	public CssAttributes getCssAttributes()
	{
		return cssAttributes;
	}


	@Override
	public View getView()
	{
		// A new layout is built on every call, so views from an earlier getView are not reused.
		layout = new FCRelativeLayout(context, cssAttributes);
		if(node.hasChildNodes())
		{
			// The child nodes are copied into a list because RenderHandler takes an ArrayList,
			// not a NodeList.
			ArrayList<Node> nodeList = new ArrayList();
			int size = node.getChildNodes().getLength();
			for(int i=0;i<size;i++)
			{
				nodeList.add(node.getChildNodes().item(i));
			}
			renderChildren(nodeList);
		}
		// Other code finds this object again through the view tag, under the key "MleapDataType".
		attachmentList = new HashMap<String, MleapDataTypeAbstract>();
		attachmentList.put("MleapDataType", this);
		layout.setTag(attachmentList);
		return layout;
	}

	
	/**
	 * Needs createObject to have run first. The Behaviour gets the parent view, not this object's
	 * layout, and any failure, including a null behaviourId that Behaviour rejects, is only
	 * logged.
	 */
	public void loadBehaviour()
	{
		Behaviour beHaviourObj;
		try
		{
			beHaviourObj = new Behaviour(
					context, screenSize, cssLoader,parentView);
			beHaviourObj.loadBehaviour(behaviourId, activity);
		}
		catch(Exception exception)
		{
			Logger.log(Log.getStackTraceString(exception));
		}
	}

	@Override
	public void resetView()
	{
	}
	
	public void setCss(String css)
	{
		this.css = css;
	}

	
	@Override
	public void setValues(Node node)
	{
	}

	
}
