/*
 * Builds an ExpandableListView from a node whose child nodes become the list's groups.
 * createObject reads the style, header style, row height and naming attributes. getView then makes
 * one group per child node that a data type can be created for. A child of class ExpandableChild
 * becomes a styled header row; its own children of class ExpandableGrandChildType become the
 * group's child views, and its other children go into the header. The headers, child lists and
 * finished list view are also stored in the shared AppConfig maps, keyed by header field name and
 * by the "aNO" notification name, so other code can reach them later.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import app.listing.ChildGroup;
import app.listing.GroupedListAdapter;
import app.lookup.ResourceLoader;
import app.ui.AppUtils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.state.AppConfig;

import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;

public class ExpandableList extends MleapDataTypeAbstract{

	private String type;
	private String fieldName = null;
	private String css = null;
	private String value;
	private Context context;
	private String length;
	private String label;
	private int[] screenSize;
	private FCRelativeLayout layout = null;
	/**
	 * Overwritten for each header group in getView; after the loop it holds the children of the
	 * last header processed.
	 */
	private NodeList childNodes = null;
	/**
	 * Shared singleton whose expandableHeaders, expandableChildren and expandableListViews maps
	 * get the views built in getView.
	 */
	private AppConfig cssStore = AppConfig.getInstance();
	/**
	 * Height of each header row in pixels, from "oh"; it stays 0 when the attribute is absent.
	 */
	private int childHeight;
	private StyleSheet cssLoader = null;
	private BaseActivity activity = null;
	private ViewGroup parentView;
	private Node node;
	private String notificationName = null;


	/**
	 * Style sheet class name, from "gh", used to style every header row; each header gets its
	 * width from this list's own dimensions instead.
	 */
	private String expandableStyle = null;
	/**
	 * Returns the expandable style.
	 *
	 * @return the expandable style
	 */
	public String getExpandableStyle() {

		return expandableStyle;
	}

	/**
	 * Sets the expandable style.
	 *
	 * @param expandableStyle
	 *            the new expandable style
	 */
	public void setExpandableStyle(String expandableStyle) {
		this.expandableStyle = expandableStyle;
	}

	/**
	 * Gets the notification name.
	 *
	 * @return the notification name
	 */
	public String getNotificationName() {return notificationName;}

	/**
	 * Sets the notification name.
	 *
	 * @param notificationName
	 *            the new notification name
	 */
	public void setNotificationName(String notificationName) {this.notificationName = notificationName;}


	/**
	 * Only reads attributes and resolves dimensions; no views are built here. Failures are logged
	 * and the partly filled object is still returned.
	 */
	@Override
	public ExpandableList createObject(ViewGroup parentView, Node node, int[] screenSize, StyleSheet cssLoader, BaseActivity activity)
	{

		try
		{
			this.parentView = parentView;
			this.context = parentView.getContext();
			this.screenSize = screenSize;
			this.cssLoader = cssLoader;
			this.node = node;
			this.activity = activity;
			NamedNodeMap attributeMap = node.getAttributes();

			if(attributeMap.getNamedItem("g")!=null)
			{
				this.setCss(attributeMap.getNamedItem("g").getNodeValue());
			}

			if (attributeMap.getNamedItem("gh") != null) {
				this.setExpandableStyle(attributeMap.getNamedItem("gh").getNodeValue());
			}

			if(attributeMap.getNamedItem("t")!=null)
			{
				this.setType(attributeMap.getNamedItem("t").getNodeValue());
			}

			if(attributeMap.getNamedItem("n")!=null)
			{
				this.setFieldName(attributeMap.getNamedItem("n").getNodeValue());
			}
			if(attributeMap.getNamedItem("aNO")!= null)
			{
				this.setNotificationName(attributeMap.getNamedItem("aNO").getNodeValue());
			}

			if(attributeMap.getNamedItem("v")!= null)
			{
				this.setValue(attributeMap.getNamedItem("v").getNodeValue());
			}
			if(attributeMap.getNamedItem("s")!= null)
			{
				this.setLength(attributeMap.getNamedItem("s").getNodeValue());
			}
			if(attributeMap.getNamedItem("l")!= null)
			{
				this.setLabel(attributeMap.getNamedItem("l").getNodeValue());
			}

			// dimensions and applyAttributes belong to the base class. applyAttributes runs after
			// getStyle so the node's attributes can change the resolved style.
			dimensions = cssLoader.getStyle(css);
			applyAttributes(attributeMap,AppUtils.isRightToLeft(context));

			if(attributeMap.getNamedItem("oh")!=null)
			{
				// parseDimension is used because this is a vertical size; it is read after
				// dimensions is set, since it needs that object.
				childHeight = dimensions.parseDimension(
						attributeMap.getNamedItem("oh").getNodeValue()); // y-axis of child view
			}

			ArrayList<ChildGroup> array = new ArrayList<ChildGroup>();
			ArrayList<FCRelativeLayout> viewList = new ArrayList<FCRelativeLayout>();

		} catch (Exception exception)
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

	public String getFieldName()
	{
		return fieldName;
	}

	public String getLabel()
	{
		return label;
	}

	public String getLength()
	{
		return length;
	}

	@Override
	public String getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public View getView()
	{
		// The outer layout is created once and reused on later calls.
		if (layout == null)
		{
			layout = new FCRelativeLayout(context, this);
		}
		activity.getProperties();

		if (node.hasChildNodes())
		{
			NodeList nodes = node.getChildNodes();
			int length = nodes.getLength();

			//Create the ExpandableListView object
			ExpandableListView expandableListview = new ExpandableListView(context);

			//Create array of ArrayList type
			ArrayList<ChildGroup> array = new ArrayList<ChildGroup>();

			//Loop the Child Node for parent expandable list element
			for(int i=0; i<length; i++){
				ChildGroup childGroup = new ChildGroup(); //create the groups in adapter
				ArrayList<FCRelativeLayout> viewList = new ArrayList<FCRelativeLayout>(); //Create array list of group. Which contains the FCRelativeLayout type
				Node currentNode = nodes.item(i);
				Object item;
				try
				{
					// A child whose node name has no data type, or whose createObject throws, is
					// skipped, so it adds no group at all.
					MleapDataTypeAbstract nodeFactory = AppUtils
							.createDataType(currentNode.getNodeName(), context);
					item = nodeFactory.createObject(layout, currentNode,
							screenSize, cssLoader, activity);
				}
				catch (Exception UnSupportedDataTypeException)
				{
					continue;
				}
				String hearderTextvalue;
				//Parent component of the group should be Expandable child object,
				//which becomes the group header
				if (item.getClass().isAssignableFrom(ExpandableChild.class)) {


					ResourceLoader resourceLoader = new ResourceLoader();
					hearderTextvalue=((ExpandableChild) item).getFieldName();

					CssAttributes parentChildCssAttributes = new CssAttributes(
							AppConfig.getInstance().screenSize);

					parentChildCssAttributes = cssLoader.getStyle(
							expandableStyle);

					// The header takes the list's own width, so every header row is as wide as the
					// list whatever its style sets.
					parentChildCssAttributes.width=dimensions.width;

					//Create the relative layout for the sub-parent
					RelativeLayout parentChildLayout = new FCRelativeLayout(context,parentChildCssAttributes);


					// Relative layout height is child height
					parentChildLayout.setLayoutParams(new AbsListView.LayoutParams(
							parentChildCssAttributes.width,childHeight));


					childNodes = currentNode.getChildNodes();
					int childCount = childNodes.getLength();

					ScrollView scrollview = null;
					//Loop the Grand Child of the Header Node
					for (int j = 0; j < childCount; j++) {
						Node grandChild = childNodes.item(j);
						try
						{
							MleapDataTypeAbstract nodeFactory = AppUtils
									.createDataType(grandChild
													.getNodeName(),
											context);
							// Grandchildren are created against this list's outer layout, not the
							// header layout they may end up in.
							Object grandChildObject = nodeFactory
									.createObject(this.layout,
											grandChild, screenSize,
											cssLoader, activity);

							//A grand child of type ExpandableGrandChildType goes into the child list,
							//any other grand child view is added to the header layout
							if (grandChildObject.getClass().isAssignableFrom(ExpandableGrandChildType.class)) {
								scrollview = new ScrollView(context);
								scrollview.setLayoutParams(new AbsListView.LayoutParams(dimensions.width,
										dimensions.height/2));
								View scrollviewChild = nodeFactory
										.getView();
								if(scrollviewChild!=null)
									viewList.add((FCRelativeLayout) scrollviewChild);
							}
							else
							{
								View grandChildView = nodeFactory
										.getView();
								// An image in the header is made non-focusable and non-clickable
								// so that taps on the header go to the list row and can expand the
								// group.
								if (grandChildView instanceof FCImageView)
								{
									grandChildView.setFocusable(false);
									grandChildView.setClickable(false);
								}
								if(grandChildView!=null)
									parentChildLayout.addView(grandChildView);
							}

						}
						catch (Exception exception)
						{
						}
					}
					//seeting the header view
					childGroup.setHeader(parentChildLayout);
					childGroup.setEmptyLabel(hearderTextvalue);

					// Keyed by the header's field name; two headers with the same name leave only
					// the later layout in the map.
					cssStore.expandableHeaders.put(hearderTextvalue, parentChildLayout);
				}
				else
				{
					// Groups with no header all use this same key, so in expandableChildren each
					// one overwrites the one before.
					hearderTextvalue = "";
				}
				// Every group, header or not, is added, even one whose child list is empty.
				childGroup.setChildren(viewList); //setting the childs view
				array.add(childGroup); //adding the group into adapter

				//putting list of childs in every group
				cssStore.expandableChildren.put(hearderTextvalue, viewList);

			}
			FCRelativeLayoutParams ll = new FCRelativeLayoutParams(
					FCRelativeLayoutParams.matchParent,
					FCRelativeLayoutParams.matchParent);

			// A cache color hint of 0 (transparent) keeps the list from drawing a solid color
			// behind rows while it scrolls.
			expandableListview.setCacheColorHint(0);
			//set the layout parms for adapter
			expandableListview.setLayoutParams(ll);
			expandableListview.setAdapter(new GroupedListAdapter(expandableListview,array, context));

			expandableListview.setDividerHeight(15);
			// Null indicators remove the default expand and collapse markers, so only the built
			// header views show.
			expandableListview.setGroupIndicator(null);
			expandableListview.setChildIndicator(null);
			Drawable childDivider = context.getResources().getDrawable(
					R.drawable.expandable_child_divider);
			expandableListview.setChildDivider(childDivider);

			// Keyed by the "aNO" value, which is null when the node has no such attribute.
			cssStore.expandableListViews.put(notificationName, expandableListview);
			//adding the ExpandableList View into main layout
			layout.addView(expandableListview);
		}


		// Instantiate attachment list for handling behavior.
		attachmentList = new HashMap<String, MleapDataTypeAbstract>();
		attachmentList.put("MleapDataType", this);
		layout.setTag(attachmentList);

		return layout;
	}

	@Override
	public void resetView()
	{
	}

	public void setCss(String css)
	{
		this.css = css;
	}

	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}



	public void setLength(String length)
	{
		this.length = length;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public void setValues(Node node)
	{
	}

}
