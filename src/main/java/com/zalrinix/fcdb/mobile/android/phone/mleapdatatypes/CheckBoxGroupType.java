/*
 * Builds a grid of checkboxes from a DOM node and keeps the chosen values in the hosting
 * activity's properties table and flag map. createObject must run first: it copies the node's
 * attributes into fields, and getView then reads the child item nodes, picks the adapter's source
 * by type (the item nodes, or maps shared through the AppConfig singleton) and wires the click and
 * long-press listeners. Item clicks toggle checkedValues and checkStates, write the checked values
 * back as one string under fieldName, and for some types move entries between shared maps or run
 * behaviours. resetView, checkAll, uncheckAll and filterView rework the same lists once the view
 * exists.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import app.listing.CheckListAdapter;
import app.ui.AppUtils;
import app.dialog.ErrorDialog;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import app.state.AppConfig;
import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CheckBoxGroupType extends MleapDataTypeAbstract {

	private ViewGroup parent = null;
	private Context context = null;
	private String css;
	private CssAttributes cssAttributes;
	private FCRelativeLayout rootLayout;
	private String labelCss;
	private String checkBoxCss;
	private String buttonHeight;
	private String rowHeight;
	private NodeList childNodes;
	private int[] indexPath;
	private StyleSheet styleSheet;
	private BaseActivity activity;
	private Hashtable properties;
	private String noOfColumns;
	private Node rootNode;
	private int columnWidth;
	private GridView gridView;
	private String id;
	private String fieldName = null;
	private AppConfig appConfig = AppConfig.getInstance();
	/**
	 * Values of the checked items in the order they were checked; each click rebuilds the
	 * fieldName property from this list.
	 */
	private ArrayList<String> checkedValues = new ArrayList<String>();
	/**
	 * Every child node of rootNode in document order; filterView starts from it when all items are
	 * to be shown.
	 */
	private ArrayList<Node> itemNodes = new ArrayList<Node>();
	private CheckListAdapter adapter;
	/**
	 * Preset values taken from the "pv" attribute split on "##"; empty unless that attribute is
	 * present and not blank.
	 */
	private List<String> passedValues = new ArrayList<String>();
	/**
	 * The "v" attribute of each child that has one; getView and resetView use positions in this
	 * list as positions in checkStates, which assumes every child carries "v".
	 */
	private ArrayList<String> itemValues = new ArrayList<String>();
	/**
	 * One flag per grid item, false for unchecked; getView stores this same list in the activity's
	 * flag map under fieldName, so setting an entry here also changes the map.
	 */
	private ArrayList<Boolean> checkStates = new ArrayList<Boolean>();
	/**
	 * For type AF, a copy of fullMap with every key of listedMap taken out; it feeds that type's
	 * adapter.
	 */
	private LinkedHashMap filteredMap = new LinkedHashMap();
	private String type;
	/**
	 * The "f" attribute of each child that has one; filterView matches these against the requested
	 * filter value.
	 */
	private ArrayList<Object> filterValues = new ArrayList<Object>();
	private String longPressBehaviour;
	private String targetId = null;
	private String actionId = null;
	private String requestId;
	private boolean readOnly = false;
	/**
	 * Most items a user may check by clicking; -1 means no limit and stays in force if "ml" is
	 * absent or not a number.
	 */
	private int maxSelections = -1;
	private String errorMessage;
	private int stepNumber;

	public CheckBoxGroupType() {
		super();

	}

	@Override
	public View getView() {

		int checkHeight;

		try {
			ArrayList<Node> nodes = new ArrayList<Node>();
			childNodes = null;
			// dimensions holds the style resolved from css in createObject, so createObject must
			// have run before this parse.
			checkHeight = dimensions.parseDimension(buttonHeight);
			// the button height is used as the checkbox height; 20 is added to it
			// for the column width
			cssAttributes = styleSheet.getStyle(checkBoxCss);
			int listSize = 0;

			if (rootNode.hasChildNodes()) {
				childNodes = rootNode.getChildNodes();
				listSize = childNodes.getLength();
			}

			// noOfColumns must parse as an int; a missing or non-numeric value, or "0" at the
			// division below, throws and lands in the catch at the end. For example, a width of
			// 600 with "3" columns gives a columnWidth of 200.
			int col = Integer.parseInt(noOfColumns);
			columnWidth = width / col;

			if (rootNode.hasChildNodes()) {
				// Each child gets an unchecked flag, so checkStates starts with one false per
				// child node.
				for (int i = 0; i < listSize; i++) {

					Node childNode = childNodes.item(i);
					cssAttributes.width = columnWidth;
					cssAttributes.height = checkHeight;
					itemNodes.add(childNode);
					checkStates.add(i, false);
					if (childNode.getAttributes().getNamedItem("v") != null)
						itemValues.add(childNode.getAttributes().getNamedItem("v").getNodeValue());
					if (childNode.getAttributes().getNamedItem("f") != null)
						filterValues.add(childNode.getAttributes().getNamedItem("f").getNodeValue());
				}
			}

			// The flag map gets a reference to checkStates, not a copy.
			HashMap<String, ArrayList<Boolean>> flagMap = activity.getFlagMap();
			flagMap.put(fieldName, checkStates);
			activity.setFlagMap(flagMap);

			rootLayout = new FCRelativeLayout(context, this);
			gridView = new GridView(context);

			gridView.setColumnWidth(checkHeight + 20);
			gridView.setNumColumns(col);
			if (col == 1) {
				gridView.setGravity(Gravity.LEFT);
			} else {
				gridView.setGravity(Gravity.CENTER);
			}
			// For EF, every listedMap entry is first copied into availableMap, then one more false
			// flag is added per availableMap entry; with two child nodes and three map entries
			// checkStates ends up holding five flags.
			if ("EF".equalsIgnoreCase(type)) {
				Set set = appConfig.listedMap.entrySet();

				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					Map.Entry mentry = (Map.Entry) iterator.next();
					appConfig.availableMap.put((String) mentry.getKey(), (String) mentry.getValue());
				}

				for (int i = 0; i < appConfig.availableMap.size(); i++) {
					checkStates.add(i, false);
				}
				flagMap.put(fieldName, checkStates);
				activity.setFlagMap(flagMap);
				adapter = new CheckListAdapter(context, appConfig.availableMap, cssAttributes, columnWidth, labelCss,
						activity, styleSheet, type, fieldName, parent);
				gridView.setAdapter(adapter);
			}
			if ("LF".equalsIgnoreCase(type)) {

				adapter = new CheckListAdapter(context, appConfig.listedMap, cssAttributes, columnWidth, labelCss,
						activity, styleSheet, type, fieldName, parent);
				gridView.setAdapter(adapter);
			}

			// For AF the grid shows fullMap minus listedMap, kept in fullMap's iteration order:
			// keys A, B and C with B listed leave A and C.
			if ("AF".equalsIgnoreCase(type)) {

				filteredMap = new LinkedHashMap(appConfig.fullMap);
				Set set = appConfig.listedMap.entrySet();

				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					Map.Entry mentry = (Map.Entry) iterator.next();
					filteredMap.remove((String) mentry.getKey());
				}

				for (int i = 0; i < filteredMap.size(); i++) {
					checkStates.add(i, false);
				}
				flagMap.put(fieldName, checkStates);
				activity.setFlagMap(flagMap);
				adapter = new CheckListAdapter(context, filteredMap, cssAttributes, columnWidth, labelCss,
						activity, styleSheet, type, fieldName, parent);
				gridView.setAdapter(adapter);
			}

			// Any other type, including a null one, lists the item nodes and passes the preset
			// values so the adapter can show them as checked.
			if (!"EF".equalsIgnoreCase(type) && !"AF".equalsIgnoreCase(type) && !"LF".equalsIgnoreCase(type)) {
				adapter = new CheckListAdapter(context, itemNodes, cssAttributes, columnWidth, labelCss,
						activity, styleSheet, type, passedValues, fieldName, parent);
				gridView.setAdapter(adapter);
			}

			// Only type VD takes long presses; the long-press listener below is still set for
			// every type.
			if (!AppUtils.isBlank(type) && "VD".equalsIgnoreCase(type)) {
				gridView.setLongClickable(true);
			} else {
				gridView.setLongClickable(false);
			}

			// Preset values that match an item's "v" mark that item checked and are written as the
			// property, each followed by '#', so "a" and "b" give "a#b#". The block before the
			// return rewrites the same property joined with "##".
			if (passedValues != null && !passedValues.isEmpty()) {
				for (String value : passedValues) {
					if (itemValues.contains(value)) {
						checkedValues.add(value);
						checkStates.set(itemValues.indexOf(value), true);
					}
				}
				if (checkedValues.size() > 0) {
					StringBuilder values = new StringBuilder();
					for (String item : checkedValues) {
						values.append(item);
						values.append('#');
					}
					activity.getProperties().put(fieldName, values.toString());
				}
			}
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long rowId) {
					// The item view's tag is read as a HashMap; its "value" entry becomes the
					// field's property, or the property is removed when the item has no value.
					properties = activity.getProperties();
					String selectedValue = (String) ((HashMap) view.getTag()).get("value");
					if (selectedValue != null)
						properties.put(fieldName, selectedValue);
					else
						properties.remove(fieldName);
					activity.setTable(properties);
					// For EF, AF and LF, returning false leaves the long press unconsumed, so the
					// grid may still perform a normal item click afterwards.
					if ("EF".equalsIgnoreCase(type) || "AF".equalsIgnoreCase(type) || "LF".equalsIgnoreCase(type)) {
						return false;
					} else {
						// A failing long-press behaviour is only logged, so the request steps
						// below still run.
						if (!AppUtils.isBlank((String) ((HashMap) view.getTag()).get("longPressBehaviour"))) {
							try {
								new Behaviour(context, indexPath, styleSheet, parent).loadBehaviour(
										(String) ((HashMap) view.getTag()).get("longPressBehaviour"), activity);
							} catch (Exception ex) {
								Logger.log(Log.getStackTraceString(ex));
							}
						}

						// requestId, targetId and actionId are only read from the node for type
						// VD. When both a target and an action are set, both threads start.
						if (!AppUtils.isBlank(requestId)) {

							properties.put(AppUtils
									.getParam("PARAM.NAME.REQUESTID", context), requestId);

							if (!AppUtils.isBlank(targetId)) {

								// The target id is also stored on the AppConfig singleton before
								// the response is rendered into the view tagged with it; if no
								// view carries that tag, no request is sent for the target.
								AppConfig.getInstance().targetId = targetId;
								FCRelativeLayout targetLayout = (FCRelativeLayout) AppUtils
										.findViewByTag(targetId, activity);

								if (targetLayout != null) {

									RenderHandler handler = new RenderHandler(context, indexPath, targetLayout, styleSheet, activity,false,false);
									RequestThread thread = new RequestThread(context,handler ,activity,null,new ResponseHandler(context, activity, handler,null));
									thread.start();
								}
							}

							if (!AppUtils.isBlank(actionId)) {
								dialog=activity.getDialog();
								dialog.show();
								Logger.log(">>>>>>>>On Button Click came inside actId");
								RequestThread thread = new RequestThread (context,null ,activity,actionId,new ResponseHandler(context, activity,null, actionId));
								thread.start();
							}

							// With neither a target nor an action, the response is rendered back
							// into this control's parent.
							if (AppUtils.isBlank(targetId) && AppUtils.isBlank(actionId)) {

								Logger.log("Total elements of nextScreenParams inside ybuttontype=" + properties);
								
								dialog=activity.getDialog();
								dialog.show();
								RenderHandler renderHandler =new RenderHandler(context, indexPath, parent,styleSheet,activity);
								RequestThread thread = new RequestThread (context,renderHandler ,activity,null,new ResponseHandler(context, activity, renderHandler,null));

								thread.start();
							}
						}
					}

					// Returning true consumes the long press for every type other than EF, AF and
					// LF.
					return true;
				}
			});
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {

					properties = activity.getProperties();

					// For LF a click never toggles a box: the item's value is sent under the
					// request id parameter and, when it is not blank, the response replaces the
					// activity's content layout.
					if ("LF".equalsIgnoreCase(type)) {
						properties.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context),
								(String) ((HashMap) view.getTag()).get("value"));
						activity.setTable(properties);
						if (!AppUtils.isBlank((String) ((HashMap) view.getTag()).get("value"))) {
							dialog=activity.getDialog();
							dialog.show();
							RelativeLayout accountLayout = (RelativeLayout) activity.getContentLayout();
							RenderHandler renderHandler =new RenderHandler(context, indexPath,accountLayout , styleSheet,activity,true,true);
							RequestThread thread = new RequestThread (context,renderHandler ,activity,null,new ResponseHandler(context, activity, renderHandler,null));

							thread.start();
						}

					}

					else {
						// The property is dropped first and only written back below when the
						// rebuilt string is not blank, so unchecking the last item leaves it
						// unset.
						properties.remove(fieldName);
						// The flags come back from the flag map, which filterView may have
						// replaced with a shorter list, so position then indexes the filtered
						// items.
						checkStates = (ArrayList<Boolean>) activity.getFlagMap().get(fieldName);

						RelativeLayout relativeLayout = null;
						CheckBox checkBox;

						// The checkbox position depends on the item layout: for EF and AF it is
						// the third child of a RelativeLayout inside the item view, for other
						// types the item view's first child.
						if ("EF".equalsIgnoreCase(type) || "AF".equalsIgnoreCase(type)) {
							relativeLayout = (RelativeLayout) ((FCLinearLayout) view).getChildAt(0);
							checkBox = (CheckBox) relativeLayout.getChildAt(2);
						} else {
							checkBox = (CheckBox) ((FCLinearLayout) view).getChildAt(0);
						}

						int checkSize;
						if (checkBox.isChecked()) {
							checkBox.setChecked(false);
							checkStates.set(position, false);
							// Unchecking an AF item also drops it from addedMap; remove takes out
							// the first matching entry of checkedValues.
							if ("AF".equalsIgnoreCase(type)) {
								appConfig.addedMap.remove((String) ((HashMap) view.getTag())
										.get("value"));
							}

							checkedValues.remove((String) ((HashMap) view.getTag()).get("value"));

							// The uncheck behaviour runs only when the tag holds more than one
							// entry and names a non-blank behaviour; a failure is logged and the
							// click continues.
							if (((HashMap) view.getTag()).size() >  1
									&& !AppUtils.isBlank((String) ((HashMap) view.getTag())
											.get("unCheckBehaviour"))) {

								try {
									new Behaviour(context, indexPath, styleSheet, parent)
											.loadBehaviour(((String) ((HashMap) view.getTag())
													.get("unCheckBehaviour")), activity);
								} catch (Exception ex) {
									Logger.log(Log.getStackTraceString(ex));
								}
							}
						} 
						 else {

								// For EF a click does not tick the box: the item moves from
								// availableMap to selectedMap, taking its value from listedMap,
								// and the grid, which is rootLayout's first child, gets a new
								// adapter over the smaller availableMap. This path skips the
								// maxSelections check.
								if ("EF".equalsIgnoreCase(type)) {

									checkedValues.add((String) ((HashMap) view.getTag()).get("value"));
									appConfig.selectedMap.put((String) ((HashMap) view.getTag()).get("value"),
											appConfig.listedMap.get((String) ((HashMap) view.getTag()).get("value")));
									appConfig.availableMap.remove((String) ((HashMap) view.getTag()).get("value"));
									GridView childGrid = (GridView) rootLayout.getChildAt(0);
									childGrid.setAdapter(new CheckListAdapter(context, appConfig.availableMap, cssAttributes,
											columnWidth, labelCss, activity, styleSheet, type, fieldName, parent));
									appConfig.listChanged = true;

								} else if (checkedValues.size() >= maxSelections && maxSelections != -1) {
                                    if(errorMessage!=null)
                                            new ErrorDialog(context, activity,false).showError(errorMessage);
								} else {

									checkBox.setChecked(true);
									checkStates.set(position, true);
									// Checking an AF item copies its fullMap entry into addedMap.
									if ("AF".equalsIgnoreCase(type)) {
										appConfig.addedMap.put((String) ((HashMap) view.getTag())
												.get("value"), (String) appConfig.fullMap.get((String) ((HashMap) view
												.getTag()).get("value")));
									}

									checkedValues.add((String) ((HashMap) view.getTag()).get("value"));

									if (((HashMap) view.getTag()).size() >  1
											&& !AppUtils.isBlank((String) ((HashMap) view.getTag())
													.get("checkBehaviour"))) {
										try {
											new Behaviour(context, indexPath, styleSheet, parent).loadBehaviour(
													((String) ((HashMap) view.getTag()).get("checkBehaviour")),
													activity);
										} catch (Exception ex) {
											Logger.log(Log.getStackTraceString(ex));
										}
									}
								}

							}
						 
						StringBuilder values = new StringBuilder();

						checkSize = checkedValues.size();
						// For AF with more than one item checked, every listedMap key goes first,
						// each followed by "##": a listed key "ab123x" and checked "cd456y" and
						// "ef789z" give "123##456##789".
						if(checkSize>1 && "AF".equalsIgnoreCase(type))
						{
							Set set = appConfig.listedMap.entrySet();
							
							Iterator iterator = set.iterator();
							while (iterator.hasNext()) {
								Map.Entry mentry = (Map.Entry) iterator.next();
								values.append(((String) mentry.getKey()).substring(2, 5));
								values.append("##");
							}
							
						}
						
						// EF, AF and LF values are shortened to their characters 2 to 4, so
						// "ab123x" gives "123"; other types keep the whole value. Values are
						// joined with "##", and a value under five characters throws.
						for (int i = 0; i < checkSize; i++) {

							values.append(("EF".equalsIgnoreCase(type) || "AF".equalsIgnoreCase(type) || "LF".equalsIgnoreCase(type)) ? checkedValues
									.get(i).substring(2, 5) : checkedValues.get(i));
							if (i != checkSize - 1) {
								values.append("##");
							}
						}
						if (!AppUtils.isBlank(values.toString())) {
							properties.put(fieldName, values.toString());
							// fldIsBulkUpdate is "Y" when more than one item is checked and "N"
							// otherwise; only EF, AF and LF set it.
							if ("EF".equalsIgnoreCase(type) || "AF".equalsIgnoreCase(type)
									|| "LF".equalsIgnoreCase(type)) {
								if (checkSize > 1) {
									properties.put("fldIsBulkUpdate", "Y");
								} else {
									properties.put("fldIsBulkUpdate", "N");
								}
							}
							activity.setTable(properties);
						}

						// The flags read from the flag map at the start of the click, now updated,
						// are stored back under fieldName.
						HashMap<String, ArrayList<Boolean>> flagMap = activity.getFlagMap();
						flagMap.put(fieldName, checkStates);
						activity.setFlagMap(flagMap);
					}
				}
			});

			 // Runs after the preset block above and replaces its '#' string, so "a" and "b" end
			 // up as "a##b"; for EF, AF and LF each value is cut to characters 2 to 4.
			 if (passedValues != null && !passedValues.isEmpty()) {
				 properties = activity.getProperties();
				 StringBuilder values = new StringBuilder();
					int checkSize = checkedValues.size();
					for (int i = 0; i < checkSize; i++) {

						values.append(("EF".equalsIgnoreCase(type) || "AF".equalsIgnoreCase(type) || "LF"
								.equalsIgnoreCase(type)) ? checkedValues.get(i).substring(2, 5)
								: checkedValues.get(i));
						if (i != checkSize - 1) {
							values.append("##");
						}
					}

				 properties.put(fieldName, values.toString());
				 activity.setTable(properties);
				}

			// The grid is the root layout's only child, and the root's tag map carries this object
			// under "MleapDataType" so code holding the view can reach the data type.
			rootLayout.addView(gridView);
			attachmentList = new HashMap<>();
			attachmentList.put("MleapDataType", this);
			rootLayout.setTag(attachmentList);

		} catch (Exception ex) {
			Logger.log(Log.getStackTraceString(ex));
			if (rootLayout == null) {
				rootLayout = new FCRelativeLayout(context, this);
			}
		}
		
		// Read-only controls are disabled after the grid is added, so the grid is disabled too.
		if (readOnly) {
			disableView();
		}
		AppUtils.assignViewId(rootLayout, activity, this.id);
		return rootLayout;

	}

	@Override
	public void enableView() {
		rootLayout.setClickable(true);
		rootLayout.setFocusable(true);
		rootLayout.setEnabled(true);

		int childCount = rootLayout.getChildCount();

		for (int i = 0; i < childCount; i++) {
			rootLayout.getChildAt(i).setClickable(true);
			rootLayout.getChildAt(i).setFocusable(true);
			rootLayout.getChildAt(i).setEnabled(true);
		}
	}

	@Override
	public void disableView() {
		rootLayout.setClickable(false);
		rootLayout.setFocusable(false);
		rootLayout.setEnabled(false);

		int childCount = rootLayout.getChildCount();

		for (int i = 0; i < childCount; i++) {
			rootLayout.getChildAt(i).setClickable(false);
			rootLayout.getChildAt(i).setFocusable(false);
			rootLayout.getChildAt(i).setEnabled(false);
		}

	}

	@Override
	public void resetView() {
		uncheckAll();
		checkedValues.clear();
		for (int i = 0; i < itemValues.size(); i++) {
			String item = itemValues.get(i);
			if (passedValues.contains(item)) {
				checkedValues.add(item);
				checkStates.set(i, true);
			} else {
				checkStates.set(i, false);
			}
		}

		if (checkedValues.size() > 0) {
			StringBuilder values = new StringBuilder();
			for (String value : checkedValues) {
				values.append(value);
				values.append('#');
			}
			activity.getProperties().put(fieldName, values.toString());
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void checkAll() {
		// Every item is now checked, so the property lists them all, joined with "##" as clicks
		// join them.
		adapter.setAllChecked(true);
		// checkStates and the flag map are left as they were here.
		checkedValues.clear();
		checkedValues.addAll(itemValues);
		StringBuilder values = new StringBuilder();
		for (String item : checkedValues) {
			if (values.length() > 0)
				values.append("##");
			values.append(item);
		}
		activity.getProperties().put(fieldName, values.toString());
		gridView.invalidate();
	}

	@Override
	public void uncheckAll() {
		adapter.setAllChecked(false);
		checkedValues.clear();
		if (fieldName != null)
			activity.getProperties().remove(fieldName);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void setValues(Node node) {

	}

	@Override
	public void filterView(String selectedValue, String filterValue) {
		try {
			ArrayList<Node> nodes = new ArrayList<Node>();
			ArrayList<Boolean> filterStates = new ArrayList<Boolean>();
			// When the selected value equals the filter value, all items are shown. The flag map
			// then gets one unchecked state per item.
			if (!AppUtils.isBlank(selectedValue) && filterValue.equalsIgnoreCase(selectedValue)) {
				nodes.addAll(itemNodes);
				for (int i = 0; i < itemNodes.size(); i++) {
					filterStates.add(false);
				}

			} else {
				// Items are chosen by comparing their "f" value without regard to case: "x", "y"
				// and "x" with filter "X" keep the first and third children and give two false
				// flags. Position i in filterValues is used as a position in childNodes, so every
				// child is assumed to carry "f"; a null filterValue throws and is only logged.
				for (int i = 0, count = 0; i < filterValues.size(); i++) {
					if (filterValue.equalsIgnoreCase((String) filterValues.get(i))) {
						nodes.add(childNodes.item(i));
						filterStates.add(count, false);
						count++;
					}
				}
			}
			HashMap<String, ArrayList<Boolean>> flagMap = activity.getFlagMap();
			flagMap.put(fieldName, filterStates);
			activity.setFlagMap(flagMap);
			if (!"EF".equalsIgnoreCase(type) && !"AF".equalsIgnoreCase(type) && !"LF".equalsIgnoreCase(type)) {
				gridView.setAdapter(new CheckListAdapter(context, nodes, cssAttributes, columnWidth, labelCss,
						activity, styleSheet, type, passedValues, fieldName, parent));
			}

		} catch (Exception ex) {
			Logger.log(Log.getStackTraceString(ex));
		}

	}

	public String getButtonHeight() {
		return buttonHeight;
	}

	public String getCheckBoxCss() {
		return checkBoxCss;
	}

	public String getCss() {
		return css;
	}

	/**
	 * Returns the style resolved from css in createObject, not the checkbox style held in
	 * cssAttributes.
	 */
	public CssAttributes getCssAttributes() {
		return dimensions;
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

	public String getLongPressBehaviour() {
		return longPressBehaviour;
	}

	public String getNoOfColumns() {
		return noOfColumns;
	}

	public List<String> getPassedValues() {
		return passedValues;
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

	@Override
	public String getType() {
		return type;
	}

	public void setButtonHeight(String buttonHeight) {
		this.buttonHeight = buttonHeight;
	}

	public void setCheckBoxCss(String checkBoxCss) {
		this.checkBoxCss = checkBoxCss;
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

	public void setLongPressBehaviour(String longPressBehaviour) {
		this.longPressBehaviour = longPressBehaviour;
	}

	public void setNoOfColumns(String noOfColumns) {
		this.noOfColumns = noOfColumns;
	}

	public void setPassedValues(List<String> passedValues) {
		this.passedValues = passedValues;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setRowHeight(String rowHeight) {
		this.rowHeight = rowHeight;
	}

	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public CheckBoxGroupType createObject(ViewGroup parent, Node node, int[] indexPath, StyleSheet styleSheet,
			BaseActivity activity) {
		try {

			this.parent = parent;
			context = parent.getContext();
			this.indexPath = indexPath;
			this.styleSheet = styleSheet;
			this.activity = activity;

			this.rootNode = node;

			NamedNodeMap attributes = node.getAttributes();
			if (attributes.getNamedItem("g") != null) {
				this.setCss(attributes.getNamedItem("g").getNodeValue());
			}

			if (attributes.getNamedItem("lg") != null) {
				this.setLabelCss(attributes.getNamedItem("lg").getNodeValue());
			}

			if (attributes.getNamedItem("cg") != null) {
				this.setCheckBoxCss(attributes.getNamedItem("cg").getNodeValue());
			}

			if (attributes.getNamedItem("nc") != null) {
				this.setNoOfColumns(attributes.getNamedItem("nc").getNodeValue());
			}

			if (attributes.getNamedItem("cH") != null) {
				this.setButtonHeight(attributes.getNamedItem("cH").getNodeValue());
			}

			if (attributes.getNamedItem("rH") != null) {
				this.setRowHeight(attributes.getNamedItem("rH").getNodeValue());
			}

			if (attributes.getNamedItem("id") != null) {
				this.setId(attributes.getNamedItem("id").getNodeValue());
			}

			if (attributes.getNamedItem("n") != null) {
				this.setFieldName(attributes.getNamedItem("n").getNodeValue());
			}

			// parseBoolean does not throw: only "true", in any case, makes the control read-only.
			if (attributes.getNamedItem("rd") != null) {
				try {
					readOnly = Boolean.parseBoolean(attributes.getNamedItem("rd").getNodeValue());
				} catch (Exception e) {
					Logger.log(Log.getStackTraceString(e));

				}
			}

			if (attributes.getNamedItem("ml") != null) {
				try {
					maxSelections = Integer.parseInt(attributes.getNamedItem("ml").getNodeValue());

				} catch (Exception e) {
					Logger.log(Log.getStackTraceString(e));
				}
			}
			if (attributes.getNamedItem("err") != null) {

				errorMessage= attributes.getNamedItem("err").getNodeValue();

			}

			// A step value that is not a whole number is stored as 0.
			if (attributes.getNamedItem("bt") != null) {
				try {
					this.setStepNumber(Integer.parseInt(attributes.getNamedItem("bt").getNodeValue()));

				} catch (Exception e) {
					this.setStepNumber(0);
				}

			}

			// "a##b" becomes the preset list [a, b]; the list from Arrays.asList cannot grow or
			// shrink.
			if (attributes.getNamedItem("pv") != null
					&& !AppUtils.isBlank(attributes.getNamedItem("pv").getNodeValue())) {
				this.setPassedValues(Arrays.asList(attributes.getNamedItem("pv").getNodeValue().split("##")));
			}

			// The request id, target id and action id are read only for type VD, so the long-press
			// request steps never run for other types.
			if (attributes.getNamedItem("t") != null) {
				this.setType(attributes.getNamedItem("t").getNodeValue());

				if (!AppUtils.isBlank(type) && "VD".equalsIgnoreCase(type)) {

					if (attributes.getNamedItem("r") != null) {
						this.setRequestId(attributes.getNamedItem("r").getNodeValue());
					}
					if ((attributes.getNamedItem("tgtid")!= null)
							&& !AppUtils.isBlank((attributes.getNamedItem("tgtid").getNodeValue()))) {
						targetId = attributes.getNamedItem("tgtid").getNodeValue();
					}

					if ((attributes.getNamedItem("actid") != null)
							&& !AppUtils.isBlank((attributes.getNamedItem("actid").getNodeValue()))) {
						Logger.log(">>>>>>>>>>>>actId !=null, value is===" + attributes.getNamedItem("actid").getNodeValue());
						actionId = (attributes.getNamedItem("actid").getNodeValue());
					}
				}
			}

			// The control's own style comes from css, which is why the "g" attribute is read
			// before this line; getView later parses the checkbox height through it.
			dimensions = styleSheet.getStyle(css);

			boolean isRtl = AppUtils.isRightToLeft(context);
			applyAttributes(attributes, isRtl);
		} catch (Exception ex) {
			Logger.log(Log.getStackTraceString(ex));

		}
		return this;
	}

}
