/*
 * Builds a searchable, sortable list input from an XML node and keeps its selection in the
 * activity's shared property table. createObject reads the node's own attributes, and getView
 * walks its child nodes: an input child becomes a search box, an image-button child becomes either
 * a sort toggle or a request button, and a list child becomes a list view. Typing filters rows by
 * option label, and tapping a row copies its text into the box, records its value under the field
 * name and can start a request. valueList, optionLabels and listFilters are parallel lists that
 * sorting permutes together. filterView and resetView depend on views and on the tag map that
 * getView creates, so getView must run first.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCEditText;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCListView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import app.state.AppConfig;
import app.listing.DataTypeListAdapter;
import logging.Logger;
import app.lookup.ResourceLoader;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import app.style.CssAttributes;
import app.style.StyleSheet;
import app.ui.AppUtils;
import app.ui.PageHighlighter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps an "LD" node apart from every other node name: for LD, no search or clear icon is drawn in
 * the box and the image button is left alone when the view is enabled or disabled.
 */
public class FilterListType extends MleapDataTypeAbstract
{
	private String label;
	private String value;
	private String length;
	private Node sourceNode;
	private String css;
	private String type;
	private int[] viewIds;
	private Context context;
	private StyleSheet styleSheet;
	private ViewGroup parentView;

	private String fieldName = null;
	private String requestId;
	private String imgButtonRequestId;
	private int stepNumber;
	private FCRelativeLayout rootLayout = null;
	private String id;
	private String targetViewId = null;
	/**
	 * Values of the options, one entry per row, in the same order as optionLabels and (when sizes
	 * match) listFilters; each entry is an ArrayList whose first element is a HashMap holding
	 * "value" and "behaviour".
	 */
	private ArrayList valueList = null;
	/**
	 * Display texts of the options, matched against typed text and used as the sort key.
	 */
	private ArrayList optionLabels = null;
	private Map attributesMap;
	private FCEditText editText = null;
	private FCImageButton imageButton = null;
	private FCListView listView = null;
	/**
	 * Rows the list adapter currently shows; the row-tap handler indexes this list by tap
	 * position, so it must be replaced whenever a new filtered adapter is set.
	 */
	private ArrayList currentList;
	/**
	 * Filter key per option, parallel to valueList, matched by filterView.
	 */
	private ArrayList listFilters;
	/**
	 * Key listener saved by disableView so that enableView can restore typing.
	 */
	private KeyListener keyListener;
	private NodeList childNodes = null;
	/**
	 * Direction of the next sort-button press: true means the next press sorts descending.
	 */
	private Boolean ascending = true;
	private AppConfig appConfig = AppConfig.getInstance();
	private BaseActivity activity = null;
	/**
	 * The activity's property table, fetched in getView; selections are written here under
	 * fieldName and fieldName + "_ix".
	 */
	private Hashtable table = null;
	private Dialog dialog;

	private boolean mandatory;
	private String imgButtonType = null;
	private CssAttributes optionStyle;
	private String actId = null;
	/**
	 * Set by a row tap so the text the tap writes into the box does not re-filter the list; any
	 * touch on the box clears it again.
	 */
	private boolean ignoreClick = false;
	/**
	 * Optional integer read from the list node's "i" attribute and stored in the activity labels
	 * keyed by the list view.
	 */
	private String indexText = null;

	/**
	 * Sorts items into descending order, case-insensitively on trimmed text, and gives labels the
	 * same permutation. The lists are copied to arrays, sorted there, and written back in place
	 * through ListIterator.set, so both lists must be modifiable and labels must be at least as
	 * long as items. An empty items list leaves both lists as they are.
	 */
	private void sortDescending (List<?> items, List<?> labels)
	{
		Object[] itemArray = items.toArray();
		Object[] labelArray = labels.toArray();
		sortDescendingArrays(((Object[]) itemArray.clone()), itemArray, (labelArray.clone()), labelArray);
		@SuppressWarnings("unchecked")
		ListIterator<Object> itemIt = (ListIterator<Object>) items.listIterator();
		@SuppressWarnings("unchecked")
		ListIterator<Object> labelIt = (ListIterator<Object>) labels.listIterator();
		// Writes the sorted arrays back slot by slot, so each list keeps its identity and anyone
		// holding a reference sees the new order.
		for (int start = 0; start < itemArray.length; start++)
		{
			itemIt.next();
			itemIt.set(itemArray[start]);
			labelIt.next();
			labelIt.set(labelArray[start]);
		}
	}

	/**
	 * Nested-loop exchange sort: for each start slot, every later slot holding a greater item is
	 * swapped into it, so the greatest remaining item ends there. The same swap is applied to
	 * labelArray to keep pairs aligned. For ["a","C","b"] the first pass puts "C" first and the
	 * second puts "b" next, giving ["C","b","a"]. Runs in quadratic time.
	 */
	private void sortDescendingArrays (Object[] array1, Object[] itemArray, Object[] array3, Object[] labelArray)
	{
		for (int start = 0; start < itemArray.length; start++)
		{
			for (int i = start; i < itemArray.length; i++)
			{
				if (itemArray[start].toString().trim().compareToIgnoreCase(itemArray[i].toString().trim()) < 0)
				{
					swap(itemArray, i, start);
					swap(labelArray, i, start);
				}
			}
		}
	}

	/**
	 * Ascending counterpart of sortDescending, with the same in-place write-back and the same
	 * length rule for labels.
	 */
	private void sortAscending (List<?> valList, List<?> labels)
	{
		Object[] valArray = valList.toArray();
		Object[] labelArray = labels.toArray();
		sortAscendingArrays(((Object[]) valArray.clone()), valArray, (labelArray.clone()), labelArray);
		@SuppressWarnings("unchecked")
		ListIterator<Object> itemIt = (ListIterator<Object>) valList.listIterator();
		@SuppressWarnings("unchecked")
		ListIterator<Object> labelIt = (ListIterator<Object>) labels.listIterator();
		for (int start = 0; start < valArray.length; start++)
		{
			itemIt.next();
			itemIt.set(valArray[start]);
			labelIt.next();
			labelIt.set(labelArray[start]);
		}
	}

	private void swap (Object[] labelArray, int index, int start)
	{
		Object temp = labelArray[index];
		labelArray[index] = labelArray[start];
		labelArray[start] = temp;
	}

	/**
	 * Same exchange sort as sortDescendingArrays with the comparison reversed, so the smallest
	 * remaining item moves into each start slot. For ["b","A","c"] the first pass swaps "b" and
	 * "A" ("b" is greater ignoring case), giving ["A","b","c"].
	 */
	private void sortAscendingArrays (Object[] array1, Object[] itemArray, Object[] array3, Object[] labelArray)
	{
		for (int start = 0; start < itemArray.length; start++)
		{
			for (int i = start; i < itemArray.length; i++)
			{
				if (itemArray[start].toString().trim().compareToIgnoreCase(itemArray[i].toString().trim()) > 0)
				{
					swap(itemArray, i, start);
					swap(labelArray, i, start);
				}
			}
		}
	}

	public FilterListType () {
		super();
		new HashMap();
	}

	/**
	 * Copies the node's attributes into fields and then computes dimensions. Any exception is
	 * logged and the method still returns this, so fields that a failing step did not reach keep
	 * their defaults. "m" sets mandatory only when its value is "Y" (in any case), and "bt" falls
	 * back to step 0 when it is not an integer, for example "x".
	 */
	@Override
	public FilterListType createObject (ViewGroup parentView, Node sourceNode, int[] viewIds, StyleSheet styleSheet, BaseActivity activity)
	{
		try
		{
			this.parentView = parentView;
			context = parentView.getContext();
			this.viewIds = viewIds;
			this.styleSheet = styleSheet;
			this.sourceNode = sourceNode;
			this.activity = activity;
			NamedNodeMap detailMap = sourceNode.getAttributes();
			if (detailMap.getNamedItem("g") != null)
			{
				this.setCss(detailMap.getNamedItem("g").getNodeValue());
			}
			if (detailMap.getNamedItem("t") != null)
			{
				this.setType(detailMap.getNamedItem("t").getNodeValue());
			}
			if (detailMap.getNamedItem("v") != null)
			{
				this.setValue(detailMap.getNamedItem("v").getNodeValue());
			}
			if (detailMap.getNamedItem("s") != null)
			{
				this.setLength(detailMap.getNamedItem("s").getNodeValue());
			}
			if (detailMap.getNamedItem("l") != null)
			{
				this.setLabel(detailMap.getNamedItem("l").getNodeValue());
			}
			if (detailMap.getNamedItem("r") != null)
			{
				this.setRequestId(detailMap.getNamedItem("r").getNodeValue());
			}
			if (detailMap.getNamedItem("m") != null)
			{
				if ("Y".equalsIgnoreCase(detailMap.getNamedItem("m").getNodeValue()))
				{
					this.setMandatory(true);
				}
				else
				{
					this.setMandatory(false);
				}

			}
			if (detailMap.getNamedItem("bt") != null)
			{
				try
				{
					this.setStepNumber(Integer.parseInt(detailMap.getNamedItem("bt").getNodeValue()));
				}
				catch (Exception e)
				{
					this.setStepNumber(0);
				}
			}
			// Uses css as the style key, so the "g" attribute must be read before this line.
			// applyAttributes then supplies the width and height that overwrite the stylesheet's
			// dimensions.
			dimensions = styleSheet.getStyle(css);
			this.applyAttributes(detailMap, AppUtils.isRightToLeft(context));
			dimensions.width = width;
			dimensions.height = height;

			// A target id or action id given here can later be replaced by the one on the list
			// child node in getView.
			if ((detailMap.getNamedItem("tgtid") != null) && (!AppUtils.isBlank(detailMap.getNamedItem("tgtid").getNodeValue())))
			{
				targetViewId = detailMap.getNamedItem("tgtid").getNodeValue();
			}

			// sub data type specific
			if ((detailMap.getNamedItem("actid") != null) && (!AppUtils.isBlank(detailMap.getNamedItem("actid").getNodeValue())))
			{
				actId = detailMap.getNamedItem("actid").getNodeValue();
			}
			new ArrayList();
			new ArrayList();
		}
		catch (Exception e)
		{
			Logger.log(Log.getStackTraceString(e));
		}
		return this;
	}

	/**
	 * Shows a row as unselected: paints it with the option style, drops the field's value from the
	 * property table, and hides every column after the first. A row tap makes those columns
	 * visible again. Expects a LinearLayout, and needs table to be set, which only getView does.
	 */
	public void deselctOption (View view)
	{
		LinearLayout options = (LinearLayout) view;
		// Sets the background color
		AppUtils.applyBackground(context, options, optionStyle, false);
		if (!AppUtils.isBlank(fieldName))
		{
			table.remove(fieldName);
		}

		int columnCount = options.getChildCount();

		if (columnCount > 1)
		{
			for (int i = 1; i < columnCount; i++)
			{
				options.getChildAt(i).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Turns off typing and taps on the box, the list and the root. The current key listener is
	 * stored first so that enableView can put it back. Needs getView to have created the views.
	 */
	@Override
	public void disableView ()
	{
		keyListener = editText.getKeyListener();
		editText.setKeyListener(null);
		// For any node not named "LD", the image button is also made unclickable here.
		if (!("LD".equalsIgnoreCase(sourceNode.getNodeName())))
		{
			imageButton.setClickable(false);
			imageButton.setFocusable(false);
		}
		listView.setClickable(false);
		listView.setFocusable(false);
		rootLayout.setClickable(false);
		rootLayout.setFocusable(false);
	}

	/**
	 * Puts back only a key listener saved by disableView, so calling this without an earlier
	 * disable leaves the box's own listener in place.
	 */
	@Override
	public void enableView ()
	{
		if (keyListener != null)
		{
			editText.setKeyListener(keyListener);
		}
		if (!("LD".equalsIgnoreCase(sourceNode.getNodeName())))
		{
			imageButton.setClickable(true);
			imageButton.setFocusable(true);
		}
		listView.setClickable(true);
		listView.setFocusable(true);
		rootLayout.setClickable(true);
		rootLayout.setFocusable(true);
	}

	/**
	 * Shows only the rows whose listFilters entry equals filter, ignoring case. It reads the full
	 * values, filters and attributes from the tag map that getView built, where entries are
	 * matched by index. When currentFilter equals filter the full list is shown instead, so
	 * choosing the active filter again clears it. For example, filters ["A","B","A"] with filter
	 * "a" and a blank current filter keep rows 0 and 2. Does nothing unless the list view is found
	 * in one of the two layouts checked below.
	 */
	@Override
	public void filterView (String currentFilter, String filter)
	{
		FCListView currentListView = null;
		ArrayList listViewValues = (ArrayList) attachmentList.get("listValues");
		ArrayList listViewFilters = (ArrayList) attachmentList.get("listFilters");
		ArrayList filteredValues = new ArrayList();
		BaseAdapter currentListAdapter = null;
		HashMap selectedAttributes = (HashMap) attachmentList.get("attributesMap");
		int noOfchildViews = rootLayout.getChildCount();

		// Layout where the list view itself is the root's first child.
		if (rootLayout.getChildAt(0) instanceof ListView)
		{
			// A blank current filter, or a different one, applies the new filter. Otherwise every
			// value is shown.
			if (AppUtils.isBlank(currentFilter) || !filter.equalsIgnoreCase(currentFilter))
			{
				for (int i = 0; i < listViewFilters.size(); i++)
				{
					if (filter.equalsIgnoreCase((String) listViewFilters.get(i)))
					{
						filteredValues.add(listViewValues.get(i));
					}
				}
			}
			else
			{
				filteredValues.addAll(listViewValues);
			}
			currentListAdapter = new DataTypeListAdapter(context, filteredValues, selectedAttributes, styleSheet, activity, parentView, viewIds);
			currentListView = (FCListView) rootLayout.getChildAt(0);
			appConfig.refreshing = false;
			// The reset runs before the new adapter and currentList are set: clearing the text
			// fires the text watcher, which installs an unfiltered adapter, and the lines below
			// then replace it.
			resetView();
		}
		else if ((noOfchildViews > 2) && (rootLayout.getChildAt(2) instanceof FCRelativeLayout) && (((RelativeLayout) rootLayout.getChildAt(2)).getChildAt(0) instanceof ListView))
		{

			if (AppUtils.isBlank(currentFilter) || !filter.equalsIgnoreCase(currentFilter))
			{
				for (int i = 0; i < listViewFilters.size(); i++)
				{
					if (filter.equalsIgnoreCase((String) listViewFilters.get(i)))
					{
						filteredValues.add(listViewValues.get(i));
					}
				}
			}
			else
			{
				filteredValues.addAll(listViewValues);
			}
			currentListAdapter = new DataTypeListAdapter(context, filteredValues, selectedAttributes, styleSheet, activity, parentView, viewIds);
			currentListView = (FCListView) ((RelativeLayout) rootLayout.getChildAt(2)).getChildAt(0);
			// Reads this data type back from the root layout's tag map, where getView stores it
			// under "MleapDataType".
			MleapDataTypeAbstract subDataType =  (MleapDataTypeAbstract) ((HashMap)rootLayout.getTag()).get("MleapDataType");	
			appConfig.refreshing = false;
			subDataType.resetView();
		}
		else
		{
			return;
		}

		// Stores the filtered values in the view's tag so later readers of the tag can see them;
		// row taps index the shown rows through currentList.
		attachmentList.put("filteredValues", filteredValues);
		currentList = filteredValues;
		rootLayout.setTag(attachmentList);
		currentListView.setAdapter(currentListAdapter);
		currentListAdapter.notifyDataSetChanged();

	}

	public String getCss ()
	{
		return css;
	}

	public String getFieldName ()
	{
		return fieldName;
	}

	public String getId ()
	{
		return id;
	}

	public String getImgButtonRequestId ()
	{
		return imgButtonRequestId;
	}

	public String getImgButtonType ()
	{
		return imgButtonType;
	}

	public String getLabel ()
	{
		return label;
	}

	public String getLength ()
	{
		return length;
	}

	public String getRequestId ()
	{
		return requestId;
	}

	public int getStepNumber ()
	{
		return stepNumber;
	}

	@Override
	public String getType ()
	{
		return type;
	}

	public String getValue ()
	{
		return value;
	}

	/**
	 * Builds the root layout from the child nodes and wires the box, the button and the list
	 * together. Children are processed in node order, so their order decides which views exist
	 * when later listeners run. After the loop, a non-blank fieldName registers the field with the
	 * page steps and decides whether it starts enabled. Finally the root is tagged with the map
	 * that filterView reads.
	 */
	@Override
	public View getView ()
	{
		if (rootLayout == null)
			rootLayout = new FCRelativeLayout(context, this);
		table = activity.getProperties();
		// For showing clear icon and search icon at the editText end
		final Drawable clearIcon = context.getResources().getDrawable(android.R.drawable.presence_offline);
		final Drawable searchIcon = new BitmapDrawable(new ResourceLoader(context).loadBitmap("search", context));
		// Child nodes whose data type cannot be created are skipped, so a bad child leaves its
		// view out and does not stop the rest.
		if (sourceNode.hasChildNodes())
		{
			NodeList nodeList = sourceNode.getChildNodes();
			int count = nodeList.getLength();
			
			
			for (int i = 0; i < count; i++)
			{
				MleapDataTypeAbstract subDataType = null;
				Node subNode = nodeList.item(i);
				Object ele = null;
				try
				{
					subDataType = AppUtils.createDataType(subNode.getNodeName(), context);
					ele = subDataType.createObject(rootLayout, subNode, viewIds, styleSheet, activity);

				}
				catch (Exception ex)
				{
					// Skip child nodes that cannot be parsed
					continue;
				}
				// add the text box to preview
				if (ele.getClass().isAssignableFrom(InputType.class))
				{
					((InputType)ele).getCssAttributes();
					editText = (FCEditText) subDataType.getView();
					// The child's "l" attribute becomes the hint and must be present, or reading
					// its value fails.
					editText.setHint(subNode.getAttributes().getNamedItem("l").getNodeValue());
					rootLayout.addView(editText);
					clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
					searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
					if (!(sourceNode.getNodeName().equalsIgnoreCase("LD")))
					{
						editText.setCompoundDrawables(null, null, searchIcon, null);
					}

					// Applies a cleaning action when the clear button clicked
					editText.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch (View view, MotionEvent event)
						{
							// Any touch on the box re-enables filtering, which a previous row tap
							// may have turned off.
							ignoreClick = false;
							// Slot 0 is the left drawable, where afterTextChanged shows the clear
							// icon only while the box has text. With no icon there, the touch is
							// passed on untouched.
							if ((editText).getCompoundDrawables()[0] == null)
							{
									
								return false;
								
							}

							if (event.getAction() != MotionEvent.ACTION_UP)
							{
								return false;
							}
							
							// checks if the clear button is clicked and clear the text
							

							if (event.getX() < (editText.getPaddingLeft() + clearIcon.getIntrinsicWidth()))
							{
								editText.setText("");
								if (table != null)
								{
									table.remove(fieldName + "_ix");
								}
							}
							return false;
						}
					});

					editText.addTextChangedListener(new TextWatcher()
					{

						@Override
						public void onTextChanged (CharSequence s, int start, int before, int count)
						{	
							
							// Filtering is skipped while ignoreClick is set, so the text a row tap
							// writes into the box does not narrow the list to that row.
							if (!ignoreClick) 
							{		

							currentList = new ArrayList();

							// Keeps each value whose label contains the typed text as written or
							// contains it after the label is lower-cased. With the label "Paris",
							// typing "Par" or "par" keeps it, but "PAR" does not.
							int listSize = optionLabels.size();
							for (int i = 0; i < listSize; i++)
							{
								// checking if any characters in the list matches with the entered text
								if ((optionLabels.get(i).toString().contains(s)) || (optionLabels.get(i).toString().toLowerCase().contains(s)))
								{
									currentList.add(valueList.get(i));
								}
							}

							listView.setAdapter(new DataTypeListAdapter(context, currentList, attributesMap, styleSheet, activity, parentView, viewIds));
							// Advance the page step

							if ((activity.getCount() != 0) && (stepNumber < activity.getCount()))
							{
								try
								{
									new PageHighlighter(activity, context).advanceStep(stepNumber, fieldName);
								}
								catch (Exception e)
								{
									Logger.log(Log.getStackTraceString(e));
								}
							}
							}
							// An empty box clears the selection: the selected row is deselected
							// and currentList returns to the full valueList, but only when the
							// activity config holds an entry for this field.
							if (editText.length() == 0)
							{
								if (!(sourceNode.getNodeName().equalsIgnoreCase("LD")))
								{
									editText.setCompoundDrawables(null, null, searchIcon, null);
								}
								if (activity.getConfig().get(fieldName) != null)
								{
									String selectedTag = (String) activity.getConfig().get(fieldName);
									if (selectedTag != null)
									{
										final View selectedView = (View) listView.findViewWithTag(selectedTag);
										if (selectedView != null)
										{
											deselctOption(selectedView);
										}

									}
									currentList = valueList;
									activity.getConfig().remove(fieldName);
									table.remove(fieldName);
								}
							}
						}

						@Override
						public void beforeTextChanged (CharSequence s, int start, int count, int after)
						{
						}

						@Override
						public void afterTextChanged (Editable s)
						{
							// Shows the clear icon on the left only while there is text, which is
							// the slot the touch listener checks.
							if (!(sourceNode.getNodeName().equalsIgnoreCase("LD")))
							{
								Drawable x = clearIcon;
								if (editText.getText().toString().equals(""))
								{
									x = null;
								}
								editText.setCompoundDrawables(x, null, searchIcon, null);
							}

						}
					});

				}

				else if (ele.getClass().isAssignableFrom(ImageButtonType.class))
				{

					// A non-blank "i" attribute turns the button into a request button further on;
					// a blank or absent one makes it a sort toggle.
					if (subNode.getAttributes().getNamedItem("i") != null)
					{
						setImgButtonType(subNode.getAttributes().getNamedItem("i").getNodeValue());
						try
						{
							imageButton.setBackgroundDrawable(new BitmapDrawable(AppUtils.loadScaledBitmap(context, subNode.getAttributes().getNamedItem("i").getNodeValue(), null, null)));
						}
						catch (Exception ex)
						{
						}
					}

					((ImageButtonType)ele).getCssAttributes();
					imageButton = new FCImageButton(context, (MleapDataTypeAbstract) ele);
					new ResourceLoader();
					if (AppUtils.isBlank(imgButtonType))
					{
						imageButton.setBackgroundDrawable(new BitmapDrawable(AppUtils.loadScaledBitmap(context, ((ImageButtonType)ele).getbgImageName(), null, null)));

						// The sort toggle empties the box and any selection, then reverses the
						// sort direction of the options and shows the full, re-sorted valueList.
						imageButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick (View v)
							{
								editText.setText("");
								if (table != null)
								{
									table.remove(fieldName + "_ix");
								}
								if (!(sourceNode.getNodeName().equalsIgnoreCase("LD")))
								{

									Drawable x = clearIcon;
									if (editText.getText().toString().equals(""))
									{
										x = null;
									}
									editText.setCompoundDrawables(x, null, searchIcon, null);
								}
								if (activity.getConfig().get(fieldName) != null)
								{
									final LinearLayout selectedView = (LinearLayout) activity.getConfig().get(fieldName);
									deselctOption(selectedView);
									activity.getConfig().remove(fieldName);
								}
								if (ascending)
								{
									// listFilters is sorted against a copy of optionLabels before
									// optionLabels itself is sorted. The copy still has the old
									// order, so the filters end up with the same permutation as
									// labels and values. The size check keeps the filter list from
									// being shorter than the key list.
									if ((listFilters != null) && (listFilters.size() == optionLabels.size()))
									{
										sortDescending(new ArrayList(optionLabels), listFilters);
									}
									// Sorts by label text and moves each value along with its
									// label.
									sortDescending(optionLabels, valueList);
									ascending = false;
								}
								else
								{
									if ((listFilters != null) && (listFilters.size() == optionLabels.size()))
									{
										sortAscending(new ArrayList(optionLabels), listFilters);
									}
									sortAscending(optionLabels, valueList);
									ascending = true;
								}
								listView.setAdapter(new DataTypeListAdapter(context, valueList, attributesMap, styleSheet, activity, parentView, viewIds));
								listView.setTextFilterEnabled(false);

							}
						});
					}
					else
					{
						imageButton.setBackgroundDrawable(new BitmapDrawable(AppUtils.loadScaledBitmap(context, imgButtonType, null, null)));
						// The request button's child node must carry an "r" attribute, or reading
						// its value fails.
						imgButtonRequestId = subNode.getAttributes().getNamedItem("r").getNodeValue();
						imageButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick (View v)
							{
								if (imgButtonRequestId != null)
								{
									AppUtils.submitRequest(imgButtonRequestId, context, activity);
								}
							}
						});
					}
					rootLayout.addView(imageButton);
					if (!AppUtils.isBlank(((ImageButtonType) ele).getId()))
						AppUtils.assignViewId(imageButton, activity, ((ImageButtonType) ele).getId()); // its id, as ImageButtonType's own view has

				}
				else if (ele.getClass().isAssignableFrom(ListType.class))
				{

					if (subNode.getAttributes().getNamedItem("n") != null)
					{
						this.setFieldName(subNode.getAttributes().getNamedItem("n").getNodeValue());
					}
					if (subNode.getAttributes().getNamedItem("r") != null)
					{
						this.setRequestId(subNode.getAttributes().getNamedItem("r").getNodeValue());
					}

					if (subNode.getAttributes().getNamedItem("id") != null)
					{
						this.setId(subNode.getAttributes().getNamedItem("id").getNodeValue());
					}
					if ((subNode.getAttributes().getNamedItem("actid") != null) && (!AppUtils.isBlank(subNode.getAttributes().getNamedItem("actid").getNodeValue())))
					{
						actId = subNode.getAttributes().getNamedItem("actid").getNodeValue();
					}

					if ((subNode.getAttributes().getNamedItem("tgtid") != null) && (!AppUtils.isBlank(subNode.getAttributes().getNamedItem("tgtid").getNodeValue())))
					{
						targetViewId = subNode.getAttributes().getNamedItem("tgtid").getNodeValue();
					}
					if ((subNode.getAttributes().getNamedItem("i") != null) && (!AppUtils.isBlank(subNode.getAttributes().getNamedItem("i").getNodeValue())))
					{
						indexText = subNode.getAttributes().getNamedItem("i").getNodeValue();
					}

					// Indiviudal class assigning its styles to the peice of the code

					if (subNode.getAttributes().getNamedItem("og") != null)
					{
						optionStyle = styleSheet.getStyle(subNode.getAttributes().getNamedItem("og").getNodeValue());

					}

					// Registers the view id against the field name in the activity's detail map.
					activity.getDetailMap().put(this.getId(), this.getFieldName());

					CssAttributes attr = ((ListType)ele).getCSSAttributes();
					String type = ((ListType)ele).getType();
					FCRelativeLayout optionsLabelRoot = new FCRelativeLayout(context, ((MleapDataTypeAbstract) ele));
					optionLabels = ((ListType)subDataType).getOptionLabels();
					valueList = ((ListType)subDataType).getvList();
					listFilters = ((ListType)subDataType).listFilters;
					// Starts by showing every option, so tap positions index valueList until a
					// filter is applied.
					currentList = valueList;
					attributesMap = ((ListType)subDataType).getLoAttributesMap();
					childNodes = subNode.getChildNodes();
					int noOfChildren = childNodes.getLength();
					listView = new FCListView(context, attr);
					listView.setFastScrollEnabled(true);
					
					if(indexText!=null)
					{
						// Fails with NumberFormatException when the "i" attribute is not an
						// integer.
						activity.getLabels().put(listView, Integer.parseInt(indexText));
					}
					listView.setAdapter(new DataTypeListAdapter(context, currentList, attributesMap, styleSheet, activity, parentView, viewIds));
					listView.setCacheColorHint(Color.TRANSPARENT);
					listView.setDivider(new ColorDrawable(dimensions.dividerColor));
					listView.setTextFilterEnabled(false);
					listView.setDividerHeight(dimensions.dividerHeight);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{

						// Handles a row tap: marks the row selected, stores its value, runs its
						// behaviour and may start a request. Position indexes currentList, so
						// currentList must hold the same rows, in the same order, as the adapter.
						@Override
						public void onItemClick (AdapterView<?> parent, final View view, int position, long id)
						{
							ignoreClick = true;
							// Drops this list's entry from the activity labels on its first tap.
							if (activity.getLabels().get(parent) != null)
							{
								activity.getLabels().remove(parent);
							}
							// Selection is changed only while the list is clickable, which
							// disableView turns off; the storing and request steps below run
							// either way.
							if (parent.isClickable())
							{
								String selectedTag = (String) activity.getConfig().get(fieldName);
								if (selectedTag != null)
								{
									final View selectedView = (View) parent.findViewWithTag(selectedTag);
									if (selectedView != null)
									{
										deselctOption(selectedView);
									}

								}

								view.setBackgroundColor(dimensions.pressedColor);
								LinearLayout viewchild = (LinearLayout) view;
								int columnCount = viewchild.getChildCount();
								if (columnCount > 0)
								{
									// The row text is read from the first TextView nested three
									// layouts deep in the row, so rows must have that shape. The
									// text then goes into the box while ignoreClick is set, so no
									// filtering happens.
									editText.setText(((TextView) ((LinearLayout) ((LinearLayout) viewchild.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText());
									if (table != null)
									{
										table.put(fieldName + "_ix", ((TextView) ((LinearLayout) ((LinearLayout) viewchild.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText());
									}
									for (int i = 1; i < columnCount; i++)
									{
										viewchild.getChildAt(i).setVisibility(View.VISIBLE);
										viewchild.getChildAt(i).setFocusable(true);
									}

								}

								activity.setKeyValue(fieldName, ((String) ((HashMap) ((ArrayList) currentList.get(position)).get(0)).get("value")));

								// Tags the row with its value; the deselect steps later search the
								// list with findViewWithTag, using the string the activity config
								// holds for fieldName.
								view.setTag(((String) ((HashMap) ((ArrayList) currentList.get(position)).get(0)).get("value")));

							}
							if (!(AppUtils.isBlank(fieldName)))
							{
								Object selectedValue = ((HashMap) ((ArrayList) currentList.get(position)).get(0)).get("value");
								// A Hashtable rejects null values, so a missing value removes the
								// entry instead of storing null.
								if (selectedValue != null)
									table.put(fieldName, selectedValue);
								else
									table.remove(fieldName);
								// Replaces the row text stored above under the same key with the
								// tapped position.
								table.put(fieldName + "_ix", position);
								activity.setTable(table);
								if (stepNumber < activity.getCount())
								{
									try
									{
										new PageHighlighter(activity, context).advanceStep(stepNumber, fieldName);
									}
									catch (Exception e)
									{
										Logger.log(Log.getStackTraceString(e));
									}
								}
							}
							if (!(sourceNode.getNodeName().equalsIgnoreCase("LD")))
							{

								Drawable x = clearIcon;
								if (editText.getText().toString().equals(""))
								{
									x = null;
								}
								editText.setCompoundDrawables(x, null, searchIcon, null);
							}

							// The request id is written to the property table under the name given
							// by PARAM.NAME.REQUESTID before any of the requests below start.
							if (!AppUtils.isBlank(requestId))
							{
								table.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context), requestId);
								activity.setTable(table);

							}
							if (!(AppUtils.isBlank((String) ((HashMap) ((ArrayList) currentList.get(position)).get(0)).get("behaviour"))))
							{
								try
								{
									new Behaviour(context, viewIds, styleSheet, parentView).loadBehaviour((String) ((HashMap) ((ArrayList) currentList.get(position)).get(0)).get("behaviour"), activity);

								}
								catch (Exception e)
								{
									Logger.log(Log.getStackTraceString(e));
								}

							}

							// Refresh the target view when one is configured
							if (!AppUtils.isBlank(requestId) && (!AppUtils.isBlank(targetViewId)))
							{
								AppConfig.getInstance().targetId = targetViewId;
								FCRelativeLayout pendingRootLayout = (FCRelativeLayout) AppUtils.findViewByTag(targetViewId, activity);
								ResponseHandler responseHandler = null;
								if (pendingRootLayout != null)
								{

									RenderHandler pendingResponseHandler = new RenderHandler(context, viewIds, pendingRootLayout, styleSheet, activity, false, false);
									responseHandler = new ResponseHandler(context, activity, pendingResponseHandler, null);
									new RequestThread(context, pendingResponseHandler, activity, null, responseHandler).start();
									dialog = activity.getDialog();
									dialog.show();
								}
							}

							// With an action id, the request runs for that action under a new
							// progress dialog. If a target id is also set, both this request and
							// the one above start.
							if (!AppUtils.isBlank(requestId) && (!AppUtils.isBlank(actId)))
							{
								dialog = new ProgressDialog(context);
								dialog.show();

								RequestThread thread = new RequestThread(context, null, activity, actId, new ResponseHandler(context, activity, null, actId));
								thread.start();
							}

							// Without a target id or an action id, the request re-renders the
							// whole content layout.
							if (!AppUtils.isBlank(requestId) && AppUtils.isBlank(targetViewId) && AppUtils.isBlank(actId))
							{
								dialog = activity.getDialog();
								dialog.show();
								RelativeLayout mainRootLayout = (RelativeLayout) activity.getContentLayout();
								RenderHandler mainResponseHandler = new RenderHandler(context, viewIds, mainRootLayout, styleSheet, activity, true, true);
								ResponseHandler responseHandler2 = new ResponseHandler(context, activity, mainResponseHandler, null);
								new RequestThread(context, mainResponseHandler, activity, null, responseHandler2).start();
							}

						}
					});

					listView.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch (View view, MotionEvent event)
						{
							// Disallow the touch request for parent scroll on touch of child view
							view.getParent().requestDisallowInterceptTouchEvent(true);
							return false;
						}
					});
					optionsLabelRoot.addView(listView);
					rootLayout.addView(optionsLabelRoot);
					activity.setTable(table);
				}

			}
		}
		if (!AppUtils.isBlank(fieldName))
		{

			if (isMandatory())
			{
				AppUtils.addToStack(fieldName, activity);
			}
			try
			{
				new PageHighlighter(activity, context).addPageValue(stepNumber, fieldName);
			}
			catch (Exception e)
			{
				Logger.log(Log.getStackTraceString(e));
			}
			// With no step count, only step 0 is enabled here and other steps keep their current
			// state. With a count of 3, step 2 is enabled and step 3 is disabled.
			if (stepNumber == 0)
			{
				enableView();
			}
			if (activity.getCount() != 0)
			{
				if (stepNumber < activity.getCount())
				{
					enableView();
				}
				else
				{
					disableView();
				}
			}
			AppUtils.assignViewId(rootLayout, activity, id);

		}
		// The keys put here are the ones filterView reads back through the root layout's tag.
		attachmentList = new HashMap();
		attachmentList.put("MleapDataType", this);
		attachmentList.put("listValues", valueList);
		attachmentList.put("listFilters", listFilters);
		attachmentList.put("attributesMap", attributesMap);

		rootLayout.setTag(attachmentList);

		return rootLayout;

	}

	public boolean isMandatory ()
	{
		return mandatory;
	}

	/**
	 * Clears the box, the stored row index and the selected row, sets the next sort to descending,
	 * and removes the field from the activity properties and config. Needs getView to have run,
	 * because it uses the box, the list and table.
	 */
	@Override
	public void resetView ()
	{
		editText.setText("");
		if (table != null)
		{
			table.remove(fieldName + "_ix");
		}
		ascending = true;
		String selectedTag = (String) activity.getConfig().get(fieldName);
		if (selectedTag != null)
		{
			final View selectedView = (View) listView.findViewWithTag(selectedTag);
			if (selectedView != null)
			{
				deselctOption(selectedView);
			}

		}
		Hashtable properties = activity.getProperties();
		properties.remove(fieldName);
		activity.setTable(properties);
		// Reapplies the style with false only when the field is in appConfig.records.
		if (appConfig.records != null && appConfig.records.contains(fieldName))
		{
			AppUtils.applyStyle(context, rootLayout, false);
		}
		activity.getConfig().remove(fieldName);

	}

	public void setCss (String css)
	{
		this.css = css;
	}

	public void setFieldName (String fieldName)
	{
		this.fieldName = fieldName;
	}

	public void setId (String id)
	{
		this.id = id;
	}

	public void setImgButtonRequestId (String imgButtonRequestId)
	{
		this.imgButtonRequestId = imgButtonRequestId;
	}

	public void setImgButtonType (String imgButtonType)
	{
		this.imgButtonType = imgButtonType;
	}

	public void setLabel (String label)
	{
		this.label = label;
	}

	public void setLength (String length)
	{
		this.length = length;
	}

	
	public void setMandatory (boolean mandatory)
	{
		this.mandatory = mandatory;
	}

	public void setRequestId (String requestId)
	{
		this.requestId = requestId;
	}

	public void setStepNumber (int stepNumber)
	{
		this.stepNumber = stepNumber;
	}

	public void setType (String type)
	{
		this.type = type;
	}

	public void setValue (String value)
	{
		this.value = value;
	}

	/**
	 * Has an empty body, so values passed in from a node do not change this view.
	 */
	@Override
	public void setValues (Node value)
	{
	}
}
