/*
 * Builds a grid of tappable buttons, each an image over a text label, from an XML node, and turns
 * each tap into stored form values and, optionally, a background request. createObject must run
 * first: it keeps the parent's context, the node, the stylesheet and the activity, and reads the
 * node's attributes into fields. getView then makes one button per child node with buildButton,
 * sizes and spaces them into a GridView, and keeps the outer container in the layout field, which
 * enableView and disableView toggle. The click listeners and the activity share the activity's
 * property table through getProperties and setTable.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import app.listing.ViewListAdapter;
import app.lookup.ResourceLoader;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.state.AppConfig;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

public class GroupedButtonType extends MleapDataTypeAbstract {
	private String css;
	private String labelCss;
	private String buttonCss;
	/**
	 * Kept as text and parsed with Integer.parseInt only in getView, so a missing or non-numeric
	 * "nc" attribute fails there.
	 */
	private String noOfColumns;
	private String behaviour = null;
	/**
	 * Button and row sizes stay raw strings until getView converts them through the group style in
	 * dimensions.
	 */
	private String buttonWidth;
	private String buttonHeight;
	private String rowHeight;
	/**
	 * Read from "bt" and set to 0 when unparsable; getView compares it with activity.getCount() to
	 * decide whether the grid starts enabled.
	 */
	private int stepNumber;
	private String requestId;
	private String id;	
	private String fieldName = null;
	private String targetId = null;
	private String actionId = null;	
	private StyleSheet dataSource;
	private BaseActivity activity = null;
	/**
	 * Replaced by the activity's property table on every click, then written back with setTable.
	 */
	private Hashtable values = null;
	private ViewGroup parent;
	private Context context;
	private Node node;
	/**
	 * Passed unchanged to each RenderHandler that a click creates.
	 */
	private int[] stepIndexes;
	
	public GroupedButtonType() {
		AppConfig.getInstance();
	}
	
	/**
	 * The child's "v" attribute becomes the cell's tag, "l" its label text and "bgi" the
	 * background image name; the image takes 70% of the cell height and the label the other 30%,
	 * so a cellHeight of 100 gives 70 and 30.
	 */
	private FCRelativeLayout buildButton(Node node, CssAttributes attr, int row, int rowMargin){
		
		FCRelativeLayout layout = null;

		NamedNodeMap attributes = node.getAttributes();
		String value = null;
		String label = null;
		String background =null;
		if( attributes.getNamedItem("v")!=null ){
			value = attributes.getNamedItem("v").getNodeValue();
		}
		if( attributes.getNamedItem("l")!= null ){
			label = attributes.getNamedItem("l").getNodeValue();
		}
		if( attributes.getNamedItem("bgi")!= null ){
			background = attributes.getNamedItem("bgi").getNodeValue();
		}
		
		int cellHeight = attr.height;
		int cellWidth = attr.width;
		
		
		layout = new FCRelativeLayout(context, attr);
		ImageView imageView = new ImageView(context);
		ResourceLoader loader = new ResourceLoader(context);
		imageView.setBackgroundDrawable(new BitmapDrawable(loader.loadBitmap(background, context)));
		// Uses the child index passed as row, so child 2 gets id 10001, and the label below can be
		// positioned relative to this image.
		imageView.setId(row+9999);
		
		LayoutParams param = new LayoutParams(cellWidth, cellHeight);
		// rowMargin is the per-row spare height computed in getView, used here as the cell's top
		// margin.
		param.setMargins(0, rowMargin, 0, 0);
		
		LayoutParams imageParam  = new LayoutParams(cellWidth, cellHeight*7/10);
		imageParam.addRule(RelativeLayout.CENTER_VERTICAL);
		imageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		

		FCTextView txt = new FCTextView(context, dataSource.getStyle(labelCss));
		txt.setText(label);
		LayoutParams txtParam = new LayoutParams(cellWidth,cellHeight*3/10);
		txtParam.addRule(RelativeLayout.CENTER_VERTICAL);
		txtParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		txtParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		txtParam.addRule(RelativeLayout.BELOW, imageView.getId());
		txt.setGravity(Gravity.CENTER);
		// The click listener finds the label through this tag to store its text.
		txt.setTag("GroupButtonText");
		layout.setLayoutParams(param);
		layout.addView(imageView,imageParam);
		layout.addView(txt, txtParam);
		// A null tag, when "v" is absent, makes the click listener remove the field rather than
		// set it.
		layout.setTag(value);
		return layout;
	}
	
	/**
	 * Every exception is caught and logged and this is returned anyway, so a failure leaves only
	 * the fields set before it.
	 */
	@Override
	public GroupedButtonType createObject(ViewGroup parent, Node node, int[] stepIndexes, StyleSheet dataSource, BaseActivity activity) {
		try {			
			this.parent = parent;
			this.context = parent.getContext();
			this.stepIndexes = stepIndexes;
        	this.dataSource = dataSource;
			this.activity = activity;        	
			this.node=node;
			NamedNodeMap attributes = node.getAttributes();
			if( attributes.getNamedItem("g")!= null){
				setCss(attributes.getNamedItem("g").getNodeValue());
			}
			if( attributes.getNamedItem("lg")!= null){
				setLabelCss(attributes.getNamedItem("lg").getNodeValue());
			}
			if( attributes.getNamedItem("bg")!= null){
				setButtonCss(attributes.getNamedItem("bg").getNodeValue());
			}
			if( attributes.getNamedItem("nc")!= null){
				setNoOfColumns(attributes.getNamedItem("nc").getNodeValue());
			}
			if( attributes.getNamedItem("bW")!= null){
				setButtonWidth(attributes.getNamedItem("bW").getNodeValue());
			}
			if( attributes.getNamedItem("bH")!= null){
				setButtonHeight(attributes.getNamedItem("bH").getNodeValue());
			}
			if( attributes.getNamedItem("rH")!= null){
				setRowHeight(attributes.getNamedItem("rH").getNodeValue());
			}
			
			if( attributes.getNamedItem("r")!= null){
				setRequestId(attributes.getNamedItem("r").getNodeValue());
			}
			
			if( attributes.getNamedItem("id")!= null){
				setId(attributes.getNamedItem("id").getNodeValue());
			}			
			if( attributes.getNamedItem("n")!= null){
				setFieldName(attributes.getNamedItem("n").getNodeValue());
			}			
			// A non-numeric "bt" value falls back to step 0, which getView treats as enabled.
			if( attributes.getNamedItem("bt")!= null){
				try{
					setStepNumber(Integer.parseInt(attributes.getNamedItem("bt").getNodeValue()));
				}catch(Exception e){
					setStepNumber(0);
				}
				
			}
		
			// getView parses button and row sizes through this style, so it must be set before
			// getView runs.
			this.dimensions = this.dataSource.getStyle(css);        	
        	applyAttributes(attributes, AppUtils.isRightToLeft(context));
          	// A blank "tgtid" or "actid" leaves the field null, which the click listener treats
          	// the same as absent.
          	if( attributes.getNamedItem("tgtid")!= null){
        		if(! AppUtils.isBlank(attributes.getNamedItem("tgtid").getNodeValue())){
        			this.targetId = attributes.getNamedItem("tgtid").getNodeValue();
        		}
        	}                	
          	if( attributes.getNamedItem("actid")!= null){
        		if(! AppUtils.isBlank(attributes.getNamedItem("actid").getNodeValue())){
        			this.actionId = attributes.getNamedItem("actid").getNodeValue();
        		}
        	}
        
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}

		return this;
	}
	
	@Override
	public void resetView() {
		
	}
	
	/**
	 * Works on the layout built by getView, so it must follow getView.
	 */
	@Override
	public void disableView() {
		layout.setClickable(false);
		layout.setFocusable(false);
		
	}
	
	@Override
	public void enableView() {
		layout.setClickable(true);
		layout.setFocusable(true);
	}
	
	@Override
	public void setValues(Node node) {
		
	}
	
	public String getBehaviour() {
		return behaviour;
	}
	public String getButtonCss() {
		return buttonCss;
	}
	public String getButtonHeight() {
		return buttonHeight;
	}
	public String getButtonWidth() {
		return buttonWidth;
	}
	
	public String getCss() {
		return css;
	}
	/**
	 * Returns the group style fetched in createObject from the "g" attribute.
	 */
	public CssAttributes getCssAttributes() {
		return dimensions;
	}
	/**
	 * Outer container built in getView; enableView and disableView act on it, and it carries the
	 * attachment map as its tag.
	 */
	private FCRelativeLayout layout = null;
	
	/**
	 * Each child node, as counted by getLength, becomes one button, and any number of them is laid
	 * out in rows of noOfColumns.
	 */
	@Override	
	public View getView() {
		int cellHeight=0;		
		int cellWidth =0;
		int rowHeight =0;
	
		// The component's height serves as the vertical space shared among the rows.
		int screenHeight = this.height;
		
		NodeList childnodes = null;
		int size =0;
		int rows = 0;
		boolean hasRows = false;
		if( this.node.hasChildNodes()){
			childnodes = this.node.getChildNodes();
			size = childnodes.getLength();
			hasRows = true;
		}
		cellHeight = this.dimensions.parseDimension(buttonHeight);
		cellWidth = this.dimensions.parseWidthDimension(buttonWidth);
		
		rowHeight = this.dimensions.parseDimension(this.rowHeight);
		// Not caught here, so a null or non-numeric column count throws out of getView.
		int columns = Integer.parseInt(noOfColumns);
		
		
		// A single column has no spacing between cells. Example: width 480,
		// cellWidth 100, columns 4 gives (480-400)/3 = 26 pixels between cells.
		int horizontalSpacing  = columns > 1 ? (int)((this.width - (cellWidth*columns))/(columns-1)) : 0;
		
		// Ceiling division, for example 7 children in 3 columns give 3 rows.
		if( size % columns == 0){
			rows = size / columns;			
		}else{
			rows = (size / columns) +1;	
		}
		
		// Leftover height is split evenly per row and used as each button's top margin. With no
		// child nodes rows stays 0 and the margin is 0.
		int space = rows > 0 ? ((screenHeight - (rowHeight*rows))/rows) : 0;
	
		
		ArrayList<View> views = new ArrayList<View>();
		if( hasRows){
			for(int i=0; i< size ; i++){
				
				Node child = childnodes.item(i);
				CssAttributes cssAttr = this.dataSource.getStyle(this.buttonCss);
				cssAttr.width = cellWidth;
				cssAttr.height = cellHeight;		
				// Example of the margin passed here: screenHeight 600, rowHeight 150 and 3 rows
				// give (600-450)/3 = 50 pixels.
				FCRelativeLayout gLayout = buildButton(child, cssAttr, i, space);
				// A tap stores the chosen value and then loads the target layout, runs the action, or reloads the screen
				gLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Fetched fresh on each tap so earlier changes made by other components
						// are kept.
						values = activity.getProperties();
						if (v.getTag() != null)
							values.put(fieldName, (String) v.getTag());
						else
							values.remove(fieldName);
						if (requestId != null) {
							values.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context), requestId);
						}
						FCTextView txt = (FCTextView)v.findViewWithTag("GroupButtonText");
						// The label text is stored under the field name plus "_txt", so fieldName
						// from "n" must be set.
						values.put(fieldName.concat("_txt"), txt.getText());
						// The table is written back before any request thread starts.
						activity.setTable(values);
						// With a target, the response is rendered into the view tagged with
						// targetId; if no such view exists, no request is sent.
						if( !AppUtils.isBlank(requestId) && !AppUtils.isBlank(targetId)) {
							AppConfig.getInstance().targetId = targetId;
							RelativeLayout clientLayout = (RelativeLayout)(AppUtils.findViewByTag(targetId, activity));						
			    			if (clientLayout != null) {
								RenderHandler renderHandler = new RenderHandler(context, stepIndexes, clientLayout, dataSource, activity, false, true);
								ResponseHandler responseHandler = new ResponseHandler(context, activity, renderHandler, null);
								RequestThread thread = new RequestThread(context,renderHandler,activity,null,responseHandler);
								thread.start();
			    			}
			    		}

						// Can run in addition to the target branch when both ids are set; it shows
						// the activity's dialog and sends the request with actionId and no render
						// handler.
						if (!AppUtils.isBlank(requestId) && !AppUtils.isBlank(actionId)) {
							dialog = activity.getDialog();
			    			dialog.show();
					 
			    			RequestThread thread = new RequestThread(context,null,activity,actionId,new ResponseHandler(context, activity, null, actionId));
				    		thread.start();
			    		}
			    		// Only when neither a target nor an action is set does the response render
			    		// into the activity's whole content layout.
			    		if (AppUtils.isBlank(targetId) && AppUtils.isBlank(actionId)
			    			&& !AppUtils.isBlank(requestId)) {
			    			dialog = activity.getDialog();
			    			dialog.show();
			    			RelativeLayout clientLayout = (RelativeLayout)activity.getContentLayout();
			    			RenderHandler renderHandler = new RenderHandler(context, stepIndexes, clientLayout, dataSource, activity, true, true);
			    			ResponseHandler responseHandler = new ResponseHandler(context, activity, renderHandler, null);
			    			RequestThread thread = new RequestThread(context,renderHandler,activity,null,responseHandler);
			    			thread.start();
			    		}
					}
				});
				
				views.add(gLayout);
			}
		 }
		
		
		
		// Created after the buttons, so enableView and disableView below act on this new
		// container.
		layout = new FCRelativeLayout(context, this);
		GridView grid = new GridView(context);
		grid.setNumColumns(columns);
		// Each column is widened by the spacing so the columns fill the width, for example 100 +
		// 26 = 126 pixels.
		grid.setColumnWidth(cellWidth+horizontalSpacing);
		grid.setGravity(Gravity.CENTER);
		
		grid.setAdapter(new ViewListAdapter(context, views));
		layout.addView(grid);
		
		if (stepNumber == 0) {
			enableView();
		}
		// A nonzero activity count overrides the step-0 rule: with count 2, step 1 is enabled and
		// step 3 disabled. With count 0 and a nonzero step, neither method is called.
		if (activity.getCount() != 0) {
			if (stepNumber < activity.getCount()) {
				enableView();
			} else {
				disableView();
			}
		}
		// Code holding only the view can reach this object through the tag's "MleapDataType"
		// entry.
		this.attachmentList = new HashMap<String, MleapDataTypeAbstract>();
		this.attachmentList.put("MleapDataType", this);		
		layout.setTag(this.attachmentList);
		return layout;
		
		
	}
	
	
		
	public String getFieldName() {
		return fieldName;
	}
	public String getId() {
		return id;
	}
	public String getLabelCss() {
		return labelCss;
	}
	
	public String getNoOfColumns() {
		return noOfColumns;
	}
	
	public String getRequestId() {
		return requestId;
	}
	public String getRowHeight() {
		return rowHeight;
	}
	public int getStepNumber() {
		return stepNumber;
	}
	public void setBehaviour(String behaviour) {
		this.behaviour = behaviour;
	}
	public void setButtonCss(String buttonCss) {
		this.buttonCss = buttonCss;
	}
	public void setButtonHeight(String buttonHeight) {
		this.buttonHeight = buttonHeight;
	}
	public void setButtonWidth(String buttonWidth) {
		this.buttonWidth = buttonWidth;
	}
	
	public void setCss(String css) {
		this.css = css;
	}
	
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLabelCss(String labelCss) {
		this.labelCss = labelCss;
	}
	
	/**
	 * Stored as text; getView parses it each time it builds the grid.
	 */
	public void setNoOfColumns(String noOfColumns) {
		this.noOfColumns = noOfColumns;
	}	
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public void setRowHeight(String rowHeight) {
		this.rowHeight = rowHeight;
	}
	/**
	 * Also set by createObject from "bt"; only getView reads it, so a change takes effect on the
	 * next getView.
	 */
	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}
	
}
