/*
 * Builds a selectable list widget from an XML node. createObject reads the node's short-named
 * attributes into fields and turns each child element into a row, and getView wraps those rows in
 * an FCListView through an ImageRowAdapter. Clicking a row highlights it, records its value in the
 * activity's tables, advances the page step, and may start a request thread or load a behaviour.
 * createObject must run before getView, and getView must run before resetView, enableView or
 * disableView, because those three use the listView that getView creates.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCListView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import app.listing.ImageRowAdapter;

import app.ui.AppUtils;
import app.ui.PageHighlighter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.style.CssAttributes;
import app.style.StyleSheet;

import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;

import logging.Logger;

public class CustomMailType extends MleapDataTypeAbstract {

	private String css;
	private String fieldName = null;
	private String type;
	private String value;
	private String length;
	private String label;
	private String elementId;
	private boolean mandatory;
	private int stepNumber;
	private ViewGroup parentView;
	/**
	 * Holds one entry per child element that has child nodes of its own. Each entry is an
	 * ArrayList whose element 0 is the row's attribute HashMap, and the click handler and the
	 * default-value lookup read "value" from that element.
	 */
	ArrayList<Object> listValues =new ArrayList<Object>();
	/**
	 * Assigned from activity.getProperties() near the end of createObject, so it stays null if an
	 * earlier step threw.
	 */
	private Hashtable sessionValues=null;
	private int [] layoutBounds;
	private Context context; 
	private FCListView listView = null;
	private CssAttributes optionStyle;
	private String targetId = null;
	private String actionId = null;
	private CssAttributes style = null;
	private ImageRowAdapter adapter;
	private String requestId;
	private BaseActivity activity =null;
	/**
	 * A row position kept as a string, parsed with Integer.parseInt in getView.
	 */
	private String defaultIndex = null;
	/**
	 * Matched case-insensitively against each row's "value" to find a default row.
	 */
	private String defaultValueIndex = null;
	ArrayList<Object> filterValues =new ArrayList<Object>();
	private StyleSheet formContext;
	/**
	 * Holds every attribute of the node by name; it is passed to the adapter and attached to the
	 * list view's tag.
	 */
	private HashMap<String, String> attributesMap;
	private FCRelativeLayout rootLayout;

	@Override
	public CustomMailType createObject(ViewGroup parentView, Node node, int[] layoutBounds,
			StyleSheet formContext, BaseActivity activity) {

		// The whole body is guarded, so an exception is only logged and the partly filled object
		// is still returned; in that case adapter may stay null.
		try{
			this.parentView=parentView;
			this.context = parentView.getContext();
			this.layoutBounds = layoutBounds;
			this.activity=activity;
			this.formContext = formContext;

			NamedNodeMap attributes = node.getAttributes();

			if(attributes.getNamedItem("g")!= null)
				this.setCss(attributes.getNamedItem("g").getNodeValue());

			if(attributes.getNamedItem("n")!= null)
				this.setFieldName(attributes.getNamedItem("n").getNodeValue());

			if(attributes.getNamedItem("t")!= null)
				this.setType(attributes.getNamedItem("t").getNodeValue());

			if(attributes.getNamedItem("v")!= null)
				this.setValue(attributes.getNamedItem("v").getNodeValue());

			if(attributes.getNamedItem("s")!= null)
				this.setLength(attributes.getNamedItem("s").getNodeValue());

			if(attributes.getNamedItem("l")!= null)
				this.setLabel(attributes.getNamedItem("l").getNodeValue());

			if(attributes.getNamedItem("id")!= null)
				this.setId(attributes.getNamedItem("id").getNodeValue());

			// "i" and "vi" are kept only when non-blank, so a null field in getView means there is
			// no default.
			if(attributes.getNamedItem("i")!= null && ! AppUtils.isBlank(attributes.getNamedItem("i").getNodeValue()))
				this.setDefaultIndex(attributes.getNamedItem("i").getNodeValue());

			if(attributes.getNamedItem("vi")!= null && ! AppUtils.isBlank(attributes.getNamedItem("vi").getNodeValue()))
				this.setDefaultValueIndex(attributes.getNamedItem("vi").getNodeValue());

			if(attributes.getNamedItem("og")!= null)
				this.optionStyle = formContext.getStyle(attributes.getNamedItem("og").getNodeValue());

			// Any value other than "Y" (in any case) sets mandatory to false; with no "m"
			// attribute the field keeps its default of false.
			if(attributes.getNamedItem("m")!=null){
				if("Y".equalsIgnoreCase(attributes.getNamedItem("m").getNodeValue()))
					this.setMandatory(true);
				else
					this.setMandatory(false);
			}

			if(attributes.getNamedItem("reqid")!= null)
				this.setRequestId(attributes.getNamedItem("reqid").getNodeValue());

			if(attributes.getNamedItem("bt") != null){
				try{ 
					// A non-numeric value such as "abc" makes parseInt throw, and the step becomes
					// 0, which getView always enables.
					this.setStepNumber(Integer.parseInt(attributes.getNamedItem("bt").getNodeValue()));
				}catch(Exception ex){
					this.setStepNumber(0);
				}
			}

			// This lookup runs after every attribute above is read, so it uses the css value set
			// from "g".
			style = formContext.getStyle(css);
			this.applyAttributes(attributes, AppUtils.isRightToLeft(context));
			attributesMap = new HashMap<String, String>();

			for (int i = 0; i < attributes.getLength() ; i++) {
				attributesMap.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			}

			if(attributes.getNamedItem("tgtid") != null && !AppUtils.isBlank(attributes.getNamedItem("tgtid").getNodeValue())){
				this.targetId = attributes.getNamedItem("tgtid").getNodeValue();
			}

			if(attributes.getNamedItem("actid") != null && !AppUtils.isBlank(attributes.getNamedItem("actid").getNodeValue())){
				this.actionId = attributes.getNamedItem("actid").getNodeValue();
			}

			NodeList rowLoists = node.getChildNodes();

			if(node.hasChildNodes()){

				int subChildCount = rowLoists.getLength();

				for(int i=0;i<subChildCount;i++){

					HashMap<String, String> row = new HashMap<String, String>();

					ArrayList<Object> cList =new ArrayList<Object>();

					Node rowLoList = rowLoists.item(i);

					// DOM text nodes, such as whitespace between elements, return null here and
					// are skipped.
					if(rowLoList.getAttributes() != null){


						if(rowLoList.getAttributes().getNamedItem("v") != null)
							row.put("value",rowLoList.getAttributes().getNamedItem("v").getNodeValue());

						if(rowLoList.getAttributes().getNamedItem("b") != null)
							row.put("behaviour",rowLoList.getAttributes().getNamedItem("b").getNodeValue());
						
						if(rowLoList.getAttributes().getNamedItem("hA") != null)
							row.put("hasAttachement",rowLoList.getAttributes().getNamedItem("hA").getNodeValue());

						// The row map always goes in first, before any child nodes, which is what
						// the get(0) casts elsewhere rely on.
						cList.add(row);

						// only rows that have child nodes are added to the list
						if(rowLoList.hasChildNodes()){

							NodeList cols = rowLoList.getChildNodes();

							int subOptionCount = cols.getLength();

							// For example, a row element with v="A" and two child elements and no
							// text between them gives the entry [{value=A}, child1, child2].
							for(int j=0;j<subOptionCount;j++){
								cList.add(cols.item(j));
							}

							listValues.add(cList);
						}
					}	
				}
			}

			// The click handler later writes selections into this table and passes it back with
			// setTable.
			sessionValues = activity.getProperties();

			adapter = new ImageRowAdapter(context, listValues, attributesMap, formContext, activity, parentView, layoutBounds);


		}catch(Exception e){
			Logger.log(Log.getStackTraceString(e));
		}
		return this;
	}

	/**
	 * Restores the row's background from optionStyle and drops the field's value from the
	 * properties table. The value must be a ViewGroup, or the cast throws. The fieldName+"_ix"
	 * entry stored on click is left in place.
	 */
	public void deselctOption(View value){
		ViewGroup temp = (ViewGroup)value;
		AppUtils.applyBackground(context, temp, optionStyle, false);
		if(!AppUtils.isBlank(fieldName))
			sessionValues.remove(fieldName);
	}

	public CssAttributes getCSSAttributes() {
		return style;
	}

	public String getCss() {
		return css;
	}

	public String getDefaultIndex() {
		return defaultIndex;
	}

	public String getFieldName() {
		return fieldName;
	}

	public ArrayList<Object> getFilterValues() {
		return filterValues;
	}

	public String getId() {
		return elementId;
	}

	public String getLabel() {
		return label;
	}

	public String getLength() {
		return length;
	}

	public HashMap<String, String> getLoAttributesMap() {
		return attributesMap;
	}

	public String getRequestId() {
		return requestId;
	}

	public int getStepNumber() {
		return stepNumber;
	}

	@Override
	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}	

	@Override
	public android.view.View getView() {

		// Each call builds a new FCListView and replaces the listView field, so later calls to
		// resetView, enableView and disableView act on the newest list.
		listView = new FCListView(context, this);

		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(4);
		listView.setFastScrollEnabled(true);
		listView.setCacheColorHint(0);
		// The divider colour and height from style replace the fixed height of 4 set above. style
		// must be non-null by this point.
		listView.setDivider(new ColorDrawable(style.dividerColor));
		listView.setDividerHeight(style.dividerHeight);  

		listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arrow, View view, int position, long arg3) {  


				AdapterView a = arrow;

				// The labels map is keyed by the list view and holds the default index that
				// setMap stores. The first click drops that entry, so the default no longer applies
				// once the user has chosen a row.
				if(activity.getLabels().get(a) != null ){
					activity.getLabels().remove(a);
				}
				
				// Only the highlight and setKeyValue steps depend on clickability. The table
				// updates, requests and behaviour below run either way.
				if(a.isClickable()){
					
				  // retrieving the previously selected value
					
				  String val = (String) activity.getConfig().get(fieldName);
				  
				  // The value read here is compared as a view tag, matching the tag set on the
				  // clicked row below.
				  if (val != null) {
					 
                     // This finds the previously selected row because the click below tags each clicked
                     // row with its value string. Without that tag, the old highlight would never
                     // be cleared.
                     View viewID =(View) a.findViewWithTag(val);
                     
				     if (viewID != null)
					      deselctOption(viewID);
					}
				  
				  // assigning background color to newly selected value
				  
				 view.setBackgroundColor(style.pressedColor);
			     // position indexes listValues directly, so the adapter's rows must be in the same
			     // order as listValues.
			     activity.setKeyValue(fieldName,(String)((HashMap<String, String>)((ArrayList<Object>)listValues.get(position)).get(0)).get("value"));
			     view.setTag((String)((HashMap<String, String>)((ArrayList<Object>)listValues.get(position)).get(0)).get("value"));
				}
				
				  
				// storing newly selected value
				
				if(!AppUtils.isBlank(fieldName)){
					String selectedValue = ((HashMap<String, String>)((ArrayList<Object>)listValues.get(position)).get(0)).get("value");
					if (selectedValue != null)
						sessionValues.put(fieldName, selectedValue);
					else
						sessionValues.remove(fieldName);
					// For example, when field "city" has its third row clicked, the table gets
					// city set to that row's value and city_ix set to 2.
					sessionValues.put(fieldName+"_ix", position);
					activity.setTable(sessionValues);
				}

				if(!AppUtils.isBlank(requestId)) {
					sessionValues.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context), requestId);
					activity.setTable(sessionValues);
				}

				try{
					new PageHighlighter(activity,context).advanceStep(stepNumber, fieldName);
				}catch(Exception e){
					Logger.log(Log.getStackTraceString(e));  
				}

				// Up to three requests are possible. With a target tag, the response renders into
				// the tagged view. With an actionId, the request carries it and has no render
				// handler. With neither, the response renders into the content layout with the
				// flag set to true. When both targetId and actionId are set, two threads start.
				if(!AppUtils.isBlank(requestId) && !AppUtils.isBlank(targetId)){

					RelativeLayout viewById = (RelativeLayout) AppUtils.findViewByTag(targetId, activity);

					// If no view carries the target tag, no dialog is shown and no
					// request is started.
					if(viewById != null) {	
						dialog = activity.getDialog();
						dialog.show();
						RenderHandler renderHandler = new RenderHandler(context,layoutBounds,viewById,formContext,activity,false,false);
						ResponseHandler      resHandler = new ResponseHandler(context,activity,renderHandler,null);
						RequestThread reqThread = new RequestThread(context,renderHandler, activity, null, resHandler);
						reqThread.start();
					}

				} 

				if(!AppUtils.isBlank(requestId) && !AppUtils.isBlank(actionId)){

					dialog = activity.getDialog();
					dialog.show();
					ResponseHandler resHandler = new ResponseHandler(context,activity,null,actionId);
					RequestThread reqThread = new RequestThread(context,null, activity, actionId, resHandler);
					reqThread.start();
				}


				if(!AppUtils.isBlank(requestId) && AppUtils.isBlank(targetId) && AppUtils.isBlank(actionId)) {

					dialog = activity.getDialog();
					dialog.show();

					RelativeLayout viewById = (RelativeLayout) activity.getContentLayout();

					RenderHandler renderHandler = new RenderHandler(context,layoutBounds,viewById,formContext,activity,true,false);
					ResponseHandler      resHandler = new ResponseHandler(context,activity,renderHandler,null);
					RequestThread reqThread = new RequestThread(context,renderHandler, activity, null, resHandler);
					reqThread.start();
				} 


				// The row's behaviour loads after any request thread has started, and a failure
				// here is only logged.
				if(!AppUtils.isBlank(((HashMap<String, String>)((ArrayList<Object>)listValues.get(position)).get(0)).get("behaviour") )){

					try{
						new Behaviour(context, layoutBounds,formContext,parentView).loadBehaviour
						( ((HashMap<String, String>)((ArrayList<Object>)listValues.get(position)).get(0)).get("behaviour"),activity );	
					}catch(Exception e){
						Logger.log(Log.getStackTraceString(e));
					}
				}
			}	
		});


		// A non-numeric "i" value makes parseInt throw out of getView, because this call is not
		// guarded.
		if(defaultIndex != null ) {

			HashMap tempMap = activity.getLabels();
			tempMap.put(listView, Integer.parseInt(defaultIndex));
			activity.setMap(tempMap);

		}

		// For example, with rows valued "A", "B" and "C" and vi="b", the match lands on index 1.
		// When both "i" and "vi" are set, this put uses the same listView key and replaces the "i"
		// index.
		if(defaultValueIndex != null ){

			int vlIndex = -1;
			boolean found = false;

			// vlIndex starts at -1 so that the first increment gives row 0.
			for (Object v : listValues) {
				vlIndex++;
				ArrayList<Object> tempValues = (ArrayList<Object>) v;
				HashMap<String, String> temp = (HashMap<String, String>) tempValues.get(0);
				if(defaultValueIndex.equalsIgnoreCase(temp.get("value"))) {
					found = true;
					break;
				}
			}

			// no matching value selects nothing
			vlIndex = found ? vlIndex : -1 ;
			if (vlIndex != -1){
				HashMap tempMap = activity.getLabels();
				tempMap.put(listView, vlIndex);
				activity.setMap(tempMap);
			}
		}


		if(!AppUtils.isBlank(elementId))
			AppUtils.assignViewId(listView, activity, elementId);

		if(!AppUtils.isBlank(fieldName) ) {

			// Mandatory fields are pushed with AppUtils.addToStack only when they have a field
			// name.
			if(isMandatory())
				AppUtils.addToStack(fieldName, activity);

			try{
				new PageHighlighter(activity, context).addPageValue(stepNumber, fieldName);
			}catch(Exception e){
				Logger.log(Log.getStackTraceString(e));  
			}
		}

		// Step 0 is always enabled. When the activity count is non-zero, steps below it are
		// enabled and the rest are disabled. For example, with count 2, step 1 is enabled and step
		// 3 is disabled. With count 0, a non-zero step keeps the state FCListView was created
		// with.
		if(stepNumber == 0) {	
			this.enableView();
		}

		if(activity.getCount() != 0){
			if(stepNumber < activity.getCount())
				this.enableView();
			else
				this.disableView();
		}
		
		// The tag lets code that holds only the list view recover this object, its rows, its
		// filters and its attributes.
		attachmentList = new HashMap<>();
		attachmentList.put("MleapDataType", this);
		attachmentList.put("listValues", listValues);
		attachmentList.put("listFilters", filterValues);
		attachmentList.put("attributesMap", attributesMap);
		listView.setTag(attachmentList);

		return listView;
	}

	public ArrayList<Object> getvList() {
		return listValues;
	}

	public boolean isMandatory() {
		return this.mandatory;
	}

	/**
	 * Clears the highlighted row, then removes the field from the properties table and the config.
	 */
	@Override
	public void resetView () {
		// delete the config info
		
		String val = (String) activity.getConfig().get(fieldName);
		
		if (val != null) {
		 
        View viewID =(View) listView.findViewWithTag(val);
        
	     if (viewID != null)
		      deselctOption(viewID);
		}
		
		// clear hashtable
		Hashtable temp = activity.getProperties();
		// The null guard is needed because Hashtable.remove throws on a null key.
		if (fieldName != null)
			temp.remove(fieldName);
		activity.setTable(temp);
		activity.getConfig().remove(fieldName);
	}

	public void setCss(String css) {
		this.css = css;
	}


	public void setDefaultIndex(String defaultIndex) {
		this.defaultIndex = defaultIndex;
	}

	public void setDefaultValueIndex(String defaultValueIndex) {
		this.defaultValueIndex = defaultValueIndex;
	}		

	public void setFieldName(String fieldName){
		this.fieldName = fieldName;
	}

	public void setFilterValues(ArrayList<Object> filterValues) {
		this.filterValues = filterValues;
	}

	public void setId(String elementId) {
		this.elementId = elementId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setLoAttributesMap(HashMap<String, String> loAttributesMap) {
		this.attributesMap = loAttributesMap;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}


	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Left empty. Rows are built only in createObject.
	 */
	@Override
	public void setValues(Node options) {

	}

	/**
	 * Replaces the list that getView's click handler and default lookup read. The adapter was
	 * built in createObject with the list held at that time.
	 */
	public void setvList(ArrayList<Object> list) {
		listValues = list;
	}

	/**
	 * Clearing clickable makes the click handler skip the highlight and setKeyValue steps.
	 * rootLayout is changed only when it is set.
	 */
	@Override
	public void disableView() {
		listView.setClickable(false);
		listView.setFocusable(false);
		if (rootLayout != null) {
			rootLayout.setClickable(false);
			rootLayout.setFocusable(false);
		}
	}

	@Override
	public void enableView() {
		listView.setClickable(true);
		listView.setFocusable(true);
	}

}
