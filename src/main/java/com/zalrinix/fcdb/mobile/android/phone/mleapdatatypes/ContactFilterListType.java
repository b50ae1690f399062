/*
 * Builds a searchable, sortable list field from an XML node and records the user's pick in the
 * activity's shared state. createObject must run first: it reads the node's own attributes.
 * getView then walks the child nodes. An InputType child becomes the filter text box, an
 * ImageButtonType child becomes a button that clears the box and toggles the sort order, and a
 * ContactListType child supplies the list view and its labels, rows and values. The listeners
 * share the fields optionsLabel, clist, properties and ignoreTextChange. A row click writes
 * fieldName into the activity's properties and config, and may run the behaviour string.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.listing.FilterAdapter;
import app.listing.FormRowAdapter;
import app.lookup.ResourceLoader;
import app.ui.AppUtils;
import app.ui.PageHighlighter;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCEditText;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCListView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import social.FacebookSession;
import app.state.AppConfig;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.style.CssAttributes;
import app.style.StyleSheet;

/**
 * getView must run before resetView, disableView, enableView or deselctOption, because they
 * dereference the views and the properties table it fills in.
 */
public class ContactFilterListType extends MleapDataTypeAbstract {

	/**
	 * Created from the InputType child inside getView and null until then.
	 */
	private FCEditText editText;
	private FCImageButton searchButton;
	/**
	 * Taken from the ContactListType child's layout tag under "listview", so it stays null if the
	 * node has no such child.
	 */
	private FCListView listView;
	private String css;
	private String type;
	private String value;
	private String length;
	private String requestId;
	private String label;
	private MleapDataTypeAbstract childType;
	private Map attributesMap;
	private Context context;
	private int[] params;
	private String fieldName = null;
	private FCRelativeLayout rootLayout = null;
	private String id = null;
	/**
	 * clist holds row data parallel by index to optionsLabel; the sort methods rewrite it in place
	 * through its list iterator.
	 */
	private ArrayList clist = null, filterValues;
	private int stepNumber;
	/**
	 * Labels matched by the filter, where index i pairs with clist index i in both the filtering
	 * and the sorting code.
	 */
	private ArrayList optionsLabel;
	private Node rootNode;
	private boolean mandatory;
	private CssAttributes optionGroupStyle;
	private String behaviour;
	private ArrayList valueList = null;
	/**
	 * Snapshot of the FilterAdapter rows, taken when the empty field is touched; the FB text
	 * filter always matches against this, not against the rows shown now.
	 */
	private ArrayList<View> originalViews;
	private String fldId;
	private ArrayList filteredList;
	/**
	 * When true, the next search-button press sorts descending; resetView sets it back to true.
	 */
	private Boolean descending = true;
	private AppConfig appConfig = AppConfig.getInstance();
	private BaseActivity activity = null;
	/**
	 * The activity's property table, fetched in getView; selections are stored here under
	 * fieldName.
	 */
	private Hashtable properties = null;
	private String defaultIndex;
	/**
	 * Set by a row click so that the edit text, filled with the chosen tag, does not refilter the
	 * list; any touch on the edit text clears it again.
	 */
	private boolean ignoreTextChange = false;
	/**
	 * Saved by disableView so enableView can restore typing; if disableView never ran it stays
	 * null and enableView leaves the key listener unchanged.
	 */
	private KeyListener savedKeyListener;

	/**
	 * Copies each present attribute into its field and leaves absent ones untouched; any exception
	 * is logged and the partly filled object is still returned.
	 */
	public ContactFilterListType createObject(ViewGroup container, Node node,
			int[] params, StyleSheet resourceLoader, BaseActivity activity) {
		try {
			this.container = container;
			this.context = container.getContext();
			this.params = params;
			this.resourceLoader = resourceLoader;
			this.rootNode = node;
			this.activity = activity;
			NamedNodeMap attributes = node.getAttributes();
			if (attributes.getNamedItem("g") != null)
				setCss(attributes.getNamedItem("g").getNodeValue());
			if (attributes.getNamedItem("t") != null)
				setType(attributes.getNamedItem("t").getNodeValue());
			if (attributes.getNamedItem("v") != null)
				setValue(attributes.getNamedItem("v").getNodeValue());
			if (attributes.getNamedItem("s") != null)
				setLength(attributes.getNamedItem("s").getNodeValue());
			if (attributes.getNamedItem("l") != null)
				setLabel(attributes.getNamedItem("l").getNodeValue());
			if (attributes.getNamedItem("r") != null)
				setRequestId(attributes.getNamedItem("r").getNodeValue());
			if (attributes.getNamedItem("id") != null)
				setId(attributes.getNamedItem("id").getNodeValue());
			// m is compared case-insensitively, so "y" and "Y" both make the field mandatory; any
			// other value clears the flag, and a missing m keeps the default false.
			if (attributes.getNamedItem("m") != null) {
				if ("Y".equalsIgnoreCase(attributes.getNamedItem("m")
						.getNodeValue()))
					setMandatory(true);
				else
					setMandatory(false);
			}
			if (attributes.getNamedItem("bt") != null) {
				// bt="3" gives step 3, while a non-numeric bt such as "x" falls back to step 0
				// instead of aborting the parse.
				try {
					setStepNumber(Integer.parseInt(attributes
							.getNamedItem("bt").getNodeValue()));
				} catch (Exception e) {
					setStepNumber(0);
				}
			}
			// Must follow setCss, since the style is looked up by the css name read from g.
			this.dimensions = resourceLoader.getStyle(this.css);
			applyAttributes(attributes, AppUtils.isRightToLeft(context));

			if (attributes.getNamedItem("tgtid") != null
					&& !AppUtils.isBlank(attributes.getNamedItem("tgtid")
							.getNodeValue()))
				attributes.getNamedItem("tgtid").getNodeValue();
			if (attributes.getNamedItem("actid") != null
					&& !AppUtils.isBlank(attributes.getNamedItem("actid")
							.getNodeValue()))
				attributes.getNamedItem("actid").getNodeValue();
			new ArrayList();
			new ArrayList();
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
		return this;
	}

	/**
	 * Removing the key listener makes the text read-only but keeps its contents; for a node named
	 * LD (any case) the search button is left alone.
	 */
	public void disableView() {
		savedKeyListener = editText.getKeyListener();
		editText.setKeyListener(null);
		if (!"LD".equalsIgnoreCase(rootNode.getNodeName())) {
			searchButton.setClickable(false);
			searchButton.setFocusable(false);
		}
		listView.setClickable(false);
		listView.setFocusable(false);
		rootLayout.setClickable(false);
		rootLayout.setFocusable(false);
	}

	public void enableView() {
		if (savedKeyListener != null) {
			editText.setKeyListener(savedKeyListener);
		}
		if (!"LD".equalsIgnoreCase(rootNode.getNodeName())) {
			searchButton.setClickable(true);
			searchButton.setFocusable(true);
		}
		listView.setClickable(true);
		listView.setFocusable(true);
		rootLayout.setClickable(true);
		rootLayout.setFocusable(true);

	}

	private void applyBehaviour() {
		try {
			Behaviour languages = new Behaviour(context, params,
					resourceLoader, container);
			languages.loadBehaviour(behaviour, activity);
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		};

	}

	public String getBehaviour() {
		return behaviour;
	}

	public String getCss() {
		return css;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public String getFldId() {
		return fldId;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getLength() {
		return length;
	}

	public String getRequestId() {
		return requestId;
	}

	public int getStepNumber() {
		return stepNumber;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * Setting the text to empty also fires the text watcher's empty-text branch, which deselects
	 * the stored row as well.
	 */
	public void resetView() {
		editText.setText("");
		descending = true;
		// The config maps fieldName to the tag of the selected row, which findViewWithTag uses to
		// find that row again.
		String id = (String) activity.getConfig().get(fieldName);
		if (id != null) {
			View view = listView.findViewWithTag(id);
			if (view != null) {
				deselctOption(view);
			}
		}
		Hashtable properties = activity.getProperties();
		// The null check is needed because Hashtable rejects null keys.
		if (fieldName != null)
			properties.remove(fieldName);
		activity.setTable(properties);
		activity.getConfig().remove(fieldName);
		// The layout is restyled only for fields listed in appConfig.records.
		if (appConfig.records != null
				&& appConfig.records.contains(fieldName)) {
			AppUtils.applyStyle(context, rootLayout, false);
		}
	}

	public void setBehaviour(String behaviour) {
		this.behaviour = behaviour;
	}

	public void setCss(String css) {
		this.css = css;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setFldId(String fldId) {
		this.fldId = fldId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLength(String length) {
		this.length = length;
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
	 * The view must be a LinearLayout row; its background is reset to the unpressed
	 * optionGroupStyle, and the field is dropped from the table fetched in getView.
	 */
	public void deselctOption(View view) {
		LinearLayout row = (LinearLayout) view;
		AppUtils.applyBackground(context, row, optionGroupStyle, false);
		if (!AppUtils.isBlank(fieldName)) {
			properties.remove(fieldName);
		}
	}

	@Override
	public void setValues(Node n) {

	}

	@Override
	public View getView() {
		// The root layout is built once and reused on later calls.
		if (rootLayout == null)
			rootLayout = new FCRelativeLayout(context, this);

		// type must already be set, from attribute t, or this call throws; the ContactListType
		// branch later overwrites it with the child's type.
		if (this.type.equalsIgnoreCase("FB")) {
			FacebookSession.setAvailable(true);
		}
		properties = activity.getProperties();
		// The clear icon, shown at the left of the edit text only while it holds text.
		Drawable cross = context.getResources().getDrawable(
				android.R.drawable.presence_offline);

		Bitmap bmp = new ResourceLoader(this.context).loadBitmap("search",
				context);
		final Drawable searchIconDrawable = new BitmapDrawable(bmp);
		// The first pass only looks for a b attribute on each child's first grandchild, and the
		// last one found wins; children with no such grandchild, or with text nodes that have no
		// attributes, throw and are skipped.
		if (rootNode.hasChildNodes()) {
			NodeList optionNodes = rootNode.getChildNodes();
			// Check for behavior
			int elementCount = optionNodes.getLength();
			for (int i = 0; i < elementCount; i++) {
				try {
					Node node = optionNodes.item(i).getChildNodes().item(0);
					if (node.getAttributes().getNamedItem("b") != null)
						this.setBehaviour(node.getAttributes()
								.getNamedItem("b").getNodeValue());
				} catch (Exception e) {

				}
			}
			// The second pass builds one data type per child from its node name; a child whose
			// type cannot be created or parsed is skipped through continue.
			for (int j = 0; j < elementCount; j++) {
				Node node = optionNodes.item(j);
				MleapDataTypeAbstract datatypeAbstract = null;
				MleapDataTypeAbstract viewObj;
				try {
					datatypeAbstract = AppUtils.createDataType(
							node.getNodeName(), context);
					childType = datatypeAbstract;
					viewObj = (MleapDataTypeAbstract) datatypeAbstract
							.createObject(rootLayout, node, this.params,
									resourceLoader, activity);
				} catch (Exception exp) {
					continue;
				}
				// isAssignableFrom matches when the child's runtime class is InputType itself or a
				// supertype of it, not a subclass; the same holds for the two later branches.
				if (viewObj.getClass().isAssignableFrom(InputType.class)) {
					((InputType) viewObj).getCssAttributes();
					editText = (FCEditText) childType.getView();
					// The child node must carry an l attribute, which becomes the hint.
					editText.setHint(node.getAttributes()
							.getNamedItem("l").getNodeValue());
					rootLayout.addView(editText);
					editText.setTextColor(Color.BLACK);
					editText.setTextSize(20);
					cross.setBounds(0, 0, cross.getIntrinsicWidth(),
							cross.getIntrinsicHeight());
					searchIconDrawable.setBounds(
							0,
							0,
							searchIconDrawable.getIntrinsicWidth(),
							searchIconDrawable.getIntrinsicHeight());
					editText.setCompoundDrawables(null, null,
							searchIconDrawable, null);

					// Always returns false, so the normal EditText touch handling such as focus
					// and cursor still runs after this check.
					editText.setOnTouchListener(new OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event) {
							EditText editText = ((EditText) v);
							if (editText.getText().length() == 0) {
								if (listView.getAdapter() instanceof FilterAdapter) {
									originalViews = ((FilterAdapter) (listView
											.getAdapter())).getViews();
								}
							}
							ignoreTextChange = false;
							// Slot 0 is the left drawable; it is null while the text is empty, so
							// there is no clear icon to hit.
							if (editText.getCompoundDrawables()[0] == null) {
								return false;
							}
							if (event.getAction() != MotionEvent.ACTION_UP)
								return false;
							// A touch on the clear icon at the left empties the field
							if (event.getX() < editText.getPaddingLeft()
									+ cross.getIntrinsicWidth()) {
								editText.setText("");
							}
							return false;
						}
					});

					editText.addTextChangedListener(new TextWatcher() {

						// Shows the clear icon on the left only when there is text; the search
						// icon stays on the right.
						public void afterTextChanged(Editable edit) {
							editText.setCompoundDrawables(editText
									.getText().toString().equals("") ? null
									: cross, null, searchIconDrawable, null);

						}

						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						public void onTextChanged(CharSequence s,
								int start, int before, int count) {
							// The filtering below is skipped while a row click is filling in the
							// text, but the empty-text handling after it always runs.
							if (!ignoreTextChange) {
								filteredList = new ArrayList();
								if (type.equalsIgnoreCase("FB")) {
									if (editText.getText().length() != 0) {
										if (originalViews != null) {
											ArrayList<View> views = new ArrayList();
											int i = 0, viewCount = 0;
											// Keeps each snapshot view whose tag contains the
											// typed text, both compared in lower case, in its
											// original order.
											for (i = 0; i < originalViews
													.size(); i++) {
												String name = (String) originalViews
														.get(i).getTag();
												if (name.toLowerCase()
														.contains(
																editText.getText()
																		.toString()
																		.toLowerCase())) {
													views.add(viewCount,
															originalViews
																	.get(i));
													viewCount++;
												}
											}
											listView.setAdapter(new FilterAdapter(
													views));
										}
									} else {
										if (originalViews != null) {
											listView.setAdapter(new FilterAdapter(
													originalViews));
										}
									}
								} else {
									// Keeps clist entries whose label contains the typed text as
									// is or in lower case, though the typed text itself is never
									// lowercased. With labels "Anna" and "bob", typing "an" keeps
									// Anna through "anna", typing "An" keeps Anna directly, and
									// typing "AN" keeps nothing.
									int i, len = optionsLabel.size();
									len = optionsLabel.size();
									for (i = 0; i < len; i++) {
										if (optionsLabel.get(i).toString()
												.contains(s)
												|| optionsLabel.get(i)
														.toString()
														.toLowerCase()
														.contains(s))
											filteredList.add(clist.get(i));
									}
									listView.setAdapter(new FormRowAdapter(
											context, false, filteredList,
											valueList, attributesMap,
											resourceLoader, activity,
											container, params));
									// The page step advances only when the activity has a nonzero
									// count and this field's step lies below it.
									if (activity.getCount() != 0 && (stepNumber < activity
											.getCount())) {
										try {
											PageHighlighter highlighter = new PageHighlighter(
													activity, context);
											highlighter.advanceStep(
													stepNumber, fieldName);
										} catch (Exception e) {
											Logger.log(Log.getStackTraceString(e));
										}
									}
								}
							}
							// Clearing the text drops the stored selection: the row is deselected,
							// the filtered list is reset to the full clist, and the key is removed
							// from both config and properties.
							if (editText.length() == 0) {
								editText.setCompoundDrawables(null, null,
										searchIconDrawable, null);
								if (activity.getConfig().get(fieldName) != null) {
									String position = (String) activity
											.getConfig().get(fieldName);
									if (position != null) {
										View view = listView
												.findViewWithTag(position);
										if (view != null) {
											deselctOption(view);
										}
									}
									filteredList = clist;
									activity.getConfig()
											.remove(fieldName);
									properties.remove(fieldName);
								}
							}
						}
					});
				}
				else if (viewObj.getClass().isAssignableFrom(ImageButtonType.class)) {
					// A new FCImageButton is built from the child object rather than reusing the
					// child's own view, and its background comes from the child's bg image name.
					ImageButtonType btn = (ImageButtonType) viewObj;
					btn.getCssAttributes();
					searchButton = new FCImageButton(context, viewObj);
					ResourceLoader loader = new ResourceLoader();
					searchButton.setBackgroundDrawable(new BitmapDrawable(
							loader.loadBitmap(btn.getbgImageName(), context)));
					searchButton.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							// For FB the adapter's selection is cleared and the adapter is set
							// again so the list redraws.
							if (type.equalsIgnoreCase("FB")) {
								if (listView.getAdapter() instanceof FilterAdapter) {
									FilterAdapter adapter = (FilterAdapter) listView
											.getAdapter();
									adapter.clearSelection();
									listView.setAdapter(adapter);
								}
							} else {
								editText.setText("");
								editText.setCompoundDrawables(null, null,
										searchIconDrawable, null);
								if (activity.getConfig().get(fieldName) != null) {
									String selectedTag = (String) activity
											.getConfig().get(fieldName);
									View layout = listView
											.findViewWithTag(selectedTag);
									if (layout != null) {
										deselctOption(layout);
									}
									activity.getConfig()
											.remove(fieldName);
								}
								// Each press toggles the sort order of the list
								if (descending) {
									sortListDescending(optionsLabel, clist);
									descending = false;
								} else {
									sortListAscending(optionsLabel, clist);
									descending = true;
								}

								// The adapter is rebuilt over the full, now reordered, clist,
								// which discards any text filter that was in place.
								listView.setAdapter(new FormRowAdapter(
										context, false, clist, valueList,
										attributesMap, resourceLoader,
										activity, container, params));
								listView.setTextFilterEnabled(false);
							}

						}
					});

					rootLayout.addView(searchButton);
					if (!AppUtils.isBlank(btn.getId()))
						AppUtils.assignViewId(searchButton, activity, btn.getId()); // its id, as ImageButtonType's own view has
				} else if (viewObj.getClass().isAssignableFrom(
						ContactListType.class)) {
					if (node.getAttributes().getNamedItem("n") != null)
						this.setFieldName(node.getAttributes()
								.getNamedItem("n").getNodeValue());
					if (node.getAttributes().getNamedItem("r") != null)
						this.setRequestId((node.getAttributes()
								.getNamedItem("r").getNodeValue()));
					if (node.getAttributes().getNamedItem("id") != null)
						this.setFldId(node.getAttributes()
								.getNamedItem("id").getNodeValue());
					if (node.getAttributes().getNamedItem("actid") != null
							&& !AppUtils.isBlank(node.getAttributes()
									.getNamedItem("actid").getNodeValue()))
						node.getAttributes().getNamedItem("actid")
								.getNodeValue();
					if (node.getAttributes().getNamedItem("tgtid") != null
							&& !AppUtils.isBlank(node.getAttributes()
									.getNamedItem("tgtid").getNodeValue()))
						node.getAttributes().getNamedItem("tgtid")
								.getNodeValue();
					// i is kept as a default row index and stored in the activity's labels keyed
					// by the list view.
					if (node.getAttributes().getNamedItem("i") != null
							&& !AppUtils.isBlank(node.getAttributes()
									.getNamedItem("i").getNodeValue()))
						defaultIndex = node.getAttributes()
								.getNamedItem("i").getNodeValue();
					if (node.getAttributes().getNamedItem("vi") != null
							&& !AppUtils.isBlank(node.getAttributes()
									.getNamedItem("vi").getNodeValue()))
						node.getAttributes().getNamedItem("vi")
								.getNodeValue();
					if (node.getAttributes().getNamedItem("og") != null)
						optionGroupStyle = resourceLoader.getStyle(node
								.getAttributes().getNamedItem("og")
								.getNodeValue());
					if (node.getAttributes().getNamedItem("b") != null)
						setBehaviour(node.getAttributes()
								.getNamedItem("b").getNodeValue());
					if ("FB".equals(this.type)) {
						FacebookSession.loadFriends(activity, getId());
					}
					// Maps this widget's id to its field name in the activity's detail map.
					activity.getDetailMap().put(getId(), getFieldName());
					ContactListType obj = (ContactListType) viewObj;
					obj.getCSSAttributes();
					obj.getType();
					// The child's view is a layout whose tag is a HashMap, and the inner list view
					// is read from it under "listview".
					RelativeLayout parent = (FCRelativeLayout) childType
							.getView();
					optionsLabel = ((ContactListType) childType)
							.getOptionsLabel();
					clist = ((ContactListType) childType).getClist();
					filterValues = ((ContactListType) childType)
							.getFilterValues();
					filteredList = clist;
					attributesMap = ((ContactListType) childType)
							.getLoAttributesMap();
					valueList = ((ContactListType) childType).getvList();

					((ContactListType) childType).getFbNameList();
					((String) attributesMap.get("v")).split("~");
					((ContactListType) childType).getSeqArray();
					// From here on, the listeners branch on the child's type, not on this node's t
					// attribute.
					type = ((ContactListType) childType).getType();
					listView = (FCListView) ((HashMap) parent.getTag())
							.get("listview");
					listView.setFastScrollEnabled(true);
					// defaultIndex must be numeric; the entry is removed on the first row click.
					if (defaultIndex != null) {
						activity.getLabels().put(listView,
								Integer.parseInt(defaultIndex));
					}
					if (!AppUtils.isBlank(fldId)) {
						AppUtils.assignViewId(listView, activity, fldId);
					}
					// A zero cache hint is the transparent colour.
					listView.setCacheColorHint(0);
					listView.setDivider(new ColorDrawable(
							dimensions.dividerColor));
					listView.setTextFilterEnabled(false);
					listView.setDividerHeight(dimensions.dividerHeight);
					// Each click restores this copy because the contact branch substitutes NAME,
					// EMAIL and NUMBER into behaviour; without the reset, a second click would
					// find no placeholders left.
					final String clickBehaviour = behaviour;
					listView.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> views,
								View row, int position, long id) {
							setBehaviour(clickBehaviour);
							// Raised before the edit text is filled with the row tag, so that the
							// change does not refilter the list.
							ignoreTextChange = true;
							if (type.equalsIgnoreCase("FB")) {
								if (clist.isEmpty())
									;
							}

							if (activity.getLabels().get(views) != null)
								activity.getLabels().remove(views);
							// A selection is recorded only while the list is clickable, which
							// disableView turns off: the old row is deselected and the tapped one
							// highlighted (except for FB).
							if (views.isClickable()) {
								String selectedTag = (String) activity.getConfig()
										.get(fieldName);
								if (selectedTag != null) {
									View view = views
											.findViewWithTag(selectedTag);
									if (view != null) {
										deselctOption(view);
									}
								}

								if (!type.equalsIgnoreCase("FB")) {
									row.setBackgroundColor(dimensions.pressedColor);

								}
								activity.setKeyValue(fieldName,
										(String) row.getTag());
							}
							if (!AppUtils.isBlank(fieldName)) {
								if (type.equalsIgnoreCase("FB")) {
									// the friends show through SocialBroadCastReceiver's FormRowAdapter until a
									// search filters them into a FilterAdapter
									View v = row;
									// A position from a filtered list indexes the FilterAdapter's
									// own views, so the tag is read from there.
									if (listView.getAdapter() instanceof FilterAdapter) {
										FilterAdapter adapter = (FilterAdapter) listView
												.getAdapter();
										v = (View) adapter.getViews().get(
												position);
									}
									// Row tags hold "key~name"
									String tag = (String) v.getTag();
									String key = tag.split("~")[0];
									String value = tag.split("~")[1];
									properties.put(fieldName, key);
									properties.put(fieldName + "Name",
											value);
									activity.setTable(properties);
									applyBehaviour();
									row.setBackgroundColor(Color.WHITE);
								} else {
									properties.put(fieldName, row.getTag());
								}
								activity.setTable(properties);
							}
							if (!"FB".equals(type)) {
								editText.setText((String) row.getTag());
								editText.setCompoundDrawables(
										editText.getText().toString()
												.equals("") ? null : cross,
										null,
										searchIconDrawable,
										null);
							}

							if (!AppUtils.isBlank(behaviour)) {
								String mapkey = "PARAM.LIST.CONTACT.FIELDS"
										+ type;
								AppUtils.getParam(mapkey, context);
								// For contacts, fill the placeholders in the behaviour with the tapped row's data
								// (the shown rows may be filtered)
								if (type.equals("C")) {
									// The tapped item is a HashMap whose top-level value is
									// preferred, with its valueMap used as the fallback. A
									// placeholder is replaced only if behaviour also contains
									// "set", so "set NAME" becomes "set Ann".
									Map cardMap = (HashMap) views
											.getItemAtPosition(position);
									Map dataMap = (HashMap) cardMap
											.get("valueMap");
									if (behaviour.contains("NAME")
											&& behaviour.contains("set")) {
										String dataValue = (String) cardMap
												.get("NAME");
										if (AppUtils.isBlank(dataValue))
											dataValue = (String) dataMap
													.get("NAME");
										if (!AppUtils.isBlank(dataValue))
											behaviour = behaviour.replace(
													"NAME", dataValue);
									}
									if (behaviour.contains("EMAIL")
											&& behaviour.contains("set")) {
										String dataValue = (String) cardMap
												.get("EMAIL");
										if (AppUtils.isBlank(dataValue))
											dataValue = (String) dataMap
													.get("EMAIL");
										if (!AppUtils.isBlank(dataValue))
											behaviour = behaviour.replace(
													"EMAIL", dataValue);
									}
									if (behaviour.contains("NUMBER")
											&& behaviour.contains("set")) {
										String dataValue = (String) cardMap
												.get("NUMBER");
										if (AppUtils.isBlank(dataValue))
											dataValue = (String) dataMap
													.get("NUMBER");
										if (!AppUtils.isBlank(dataValue))
											behaviour = behaviour.replace(
													"NUMBER", dataValue);
									}
								}
								// For FB with a field name, applyBehaviour has already run in the
								// selection branch, so it is not run twice.
								if (!type.equalsIgnoreCase("FB")
										|| AppUtils.isBlank(fieldName))
									applyBehaviour();
							}
							
							// The page step is advanced on every click, and any failure is only
							// logged.
							try {
								PageHighlighter highlighter = new PageHighlighter(
										activity, context);
								highlighter.advanceStep(stepNumber,
										fieldName);
							} catch (Exception e) {
								Logger.log(Log.getStackTraceString(e));
							}

						}
					});
					node.getAttributes();
					// The list view's tag is replaced with this map, which exposes the child
					// object, its attributes and its value list to code that reads the tag.
					HashMap map = new HashMap();
					map.put("MleapDataType", viewObj);
					map.put("attributesMap", attributesMap);
					map.put("nodeList", valueList);
					listView.setTag(map);
					rootLayout.addView(parent);
					activity.setTable(properties);
				}

			}
		}

		// Only named fields register with the page. Step 0 enables the view. When the count is
		// nonzero, a step below it enables the view and any other step disables it, so step 3 with
		// count 2 is disabled. With count 0 and step 2, neither call runs.
		if (!AppUtils.isBlank(this.fieldName)) {
			if (isMandatory())
				AppUtils.addToStack(fieldName, activity);
			try {
				new PageHighlighter(activity, context).addPageValue(stepNumber,
						fieldName);
			} catch (Exception e) {
				Logger.log(Log.getStackTraceString(e));
			}
			if (stepNumber == 0) {
				enableView();
			}
			if (activity.getCount() != 0)
				if (stepNumber < activity.getCount()) {
					enableView();
				} else {
					disableView();
				}
			AppUtils.assignViewId(rootLayout, activity, id);
		}

		// The root layout's tag carries the list values, filters, attributes and inner list for
		// code that reads the view back.
		this.attachmentList = new HashMap();
		this.attachmentList.put("MleapDataType", this);
		this.attachmentList.put("listValues", clist);
		this.attachmentList.put("listFilters", filterValues);
		this.attachmentList.put("attributesMap", attributesMap);
		this.attachmentList.put("innerList", listView);
		rootLayout.setTag(this.attachmentList);
		return rootLayout;
	}

	// Sorts both lists by the labels of the first one, keeping entries paired
	private void sortListDescending(List list1, List list2) {
		// Sorts array copies and writes them back with ListIterator.set, so both lists must
		// support set and list2 must be at least as long as list1.
		Object[] a = list1.toArray();
		Object[] b = list2.toArray();
		Object[] aClone = (Object[]) a.clone();
		Object[] bClone = (Object[]) b.clone();
		sortArraysDescending(aClone, a, bClone, b);
		ListIterator it = list1.listIterator();
		ListIterator it1 = list2.listIterator();
		for (int i = 0; i < a.length; i++) {
			it.next();
			it.set(a[i]);
			it1.next();
			it1.set(b[i]);
		}
	}

	/**
	 * For each i, every later entry that compares greater is swapped in, and b is swapped at the
	 * same indices so that pairs stay aligned. Comparison uses trimmed toString and is
	 * case-sensitive, so ["b","A","c"] becomes ["c","b","A"]. The sort is quadratic and not
	 * stable.
	 */
	private void sortArraysDescending(Object[] aClone, Object[] a,
			Object[] bClone, Object[] b) {
		for (int i = 0; i < a.length; i++) {
			for (int j = i; j < a.length; j++) {
				if (a[i].toString().trim().compareTo(a[j].toString().trim()) < 0) {
					swap(a, j, i);
					swap(b, j, i);

				}
			}
		}

	}

	// Sorts both lists by the labels of the first one, keeping entries paired
	private void sortListAscending(List list1, List list2) {
		// Uses the same write-back as the descending version: the lists keep their size and have
		// their elements replaced in place.
		Object[] a = list1.toArray();
		Object[] b = list2.toArray();
		Object[] aClone = (Object[]) a.clone();
		Object[] bClone = (Object[]) b.clone();
		sortArraysAscending(aClone, a, bClone, b);
		ListIterator it = list1.listIterator();
		ListIterator it1 = list2.listIterator();
		for (int i = 0; i < a.length; i++) {
			it.next();
			it.set(a[i]);
			it1.next();
			it1.set(b[i]);
		}

	}

	private void swap(Object[] a, int index1, int index2) {
		Object tmp = a[index1];
		a[index1] = a[index2];
		a[index2] = tmp;
	}

	/**
	 * Mirrors the descending sort but swaps when a later entry compares smaller, so ["b","A","c"]
	 * becomes ["A","b","c"], since upper case sorts before lower case.
	 */
	private void sortArraysAscending(Object[] aClone, Object[] a,
			Object[] bClone, Object[] b) {
		for (int i = 0; i < a.length; i++) {
			for (int j = i; j < a.length; j++) {
				if (a[i].toString().trim().compareTo(a[j].toString().trim()) > 0) {
					swap(a, j, i);
					swap(b, j, i);

				}
			}
		}

	}
}
