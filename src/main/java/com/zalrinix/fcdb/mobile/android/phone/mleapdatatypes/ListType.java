/*
 * Builds a selectable list field from an XML node and handles what happens when an option is
 * picked. createObject reads the node's attributes and option children into parallel structures:
 * valueList, optionLabels, listFilters and, for type C, per-option child maps. createObject must
 * run before getView. getView builds the list view once, wires the click handling and puts those
 * structures in a map set as the root layout's tag. filterView and the click listener both read
 * that tag map, so a filter swaps in a narrower option list that later clicks index into, and
 * selections are written to the activity's property table and key/value store, which resetView and
 * deselctOption clear again.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCListView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import app.listing.DataTypeListAdapter;

import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;

import app.ui.AppUtils;
import app.ui.PageHighlighter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.state.AppConfig;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

public class ListType extends MleapDataTypeAbstract {
    /**
     * Every attribute of the source node, name to value, copied in createObject and handed to each
     * adapter built here.
     */
    private HashMap<String, String> loAttributesMap;
    public StyleSheet fieldFactory;
    private String requestId;
    private String id;
    private int stepNumber;
    private boolean mandatory;
    private CssAttributes optionStyle;
    private Node sourceNode;
    private String value;
    private String type;
    private String length;
    private Context context;
    private String label;
    private String css;
    private int[] screenSize;
    private FCRelativeLayout rootLayout;
    private DataTypeListAdapter listAdapter;
    private ViewGroup parentGroup;
    private String fieldName = null;
    private FCListView listView = null;
    private CssAttributes cssAttributes = null;
    private BaseActivity activity = null;
    /**
     * The activity's property table, fetched at the end of createObject; a selection writes the
     * field name, its "_ix" position and the request id into it.
     */
    private Hashtable selectedValues = null;
    /**
     * One label per entry of valueList, appended at the same point in createObject, so index i
     * labels option i.
     */
    private ArrayList<String> optionLabels = new ArrayList<>();
    /**
     * One entry per option node that has children: index 0 is a map with "value" and an optional
     * "behaviour", followed by each child node of the option; click positions index into this
     * list.
     */
    ArrayList<Object> valueList = new ArrayList<>();
    private String targetId = null;
    private String actionId = null;
    private String defaultIndex = null;
    /**
     * Filter strings from the options' "f" attributes; filterView pairs index i here with index i
     * of the option list.
     */
    ArrayList<Object> listFilters = new ArrayList<>();
    /**
     * Type C only: each option's value mapped to a map of its "I" children's n to v.
     */
    private HashMap childValuesByOption = new HashMap();
    /**
     * Type C only: the name of every "I" child across all options, in document order;
     * behaviourList holds the child's behaviour at the same index, or "" when the child has none.
     */
    private ArrayList childNameList = new ArrayList();
    private ArrayList behaviourList = new ArrayList();

    /**
     * Undoes the selected look of an option row. It restores the unselected option background,
     * drops the field's entry from the property table and hides every child after the first (8 is
     * View.GONE), so only the first child stays shown. The row must be a LinearLayout, because it
     * is cast directly.
     */
    public void deselctOption(View decView) {
        LinearLayout linlay = (LinearLayout) decView;
        AppUtils.applyBackground(this.context, linlay, this.optionStyle, false);
        int count = linlay.getChildCount();
        if (!AppUtils.isBlank(this.fieldName)) {
            this.selectedValues.remove(this.fieldName);
        }
        if (count > 1) {
            for (int i = 1; i < count; i++) {
                linlay.getChildAt(i).setVisibility(8);
            }
        }
    }

    /**
     * Parses the node into this field and returns this. Any exception is logged and the partly
     * filled object is still returned, so fields read later may be unset.
     */
    @Override
    public ListType createObject(ViewGroup layout3, Node node, int[] screenDim, StyleSheet fieldFactory, BaseActivity activity) {
        try {
            this.parentGroup = layout3;
            this.context = layout3.getContext();
            this.screenSize = screenDim;
            this.activity = activity;
            this.fieldFactory = fieldFactory;
            this.sourceNode = node;
            NamedNodeMap attributes = node.getAttributes();
            // Each attribute is optional; an absent one leaves the matching field at null, false
            // or 0.
            if (attributes.getNamedItem("g") != null) {
                setCss(attributes.getNamedItem("g").getNodeValue());
            }
            if (attributes.getNamedItem("n") != null) {
                setFieldName(attributes.getNamedItem("n").getNodeValue());
            }
            if (attributes.getNamedItem("t") != null) {
                setType(attributes.getNamedItem("t").getNodeValue());
            }
            if (attributes.getNamedItem("v") != null) {
                setValue(attributes.getNamedItem("v").getNodeValue());
            }
            if (attributes.getNamedItem("s") != null) {
                setLength(attributes.getNamedItem("s").getNodeValue());
            }
            if (attributes.getNamedItem("l") != null) {
                setLabel(attributes.getNamedItem("l").getNodeValue());
            }
            if (attributes.getNamedItem("id") != null) {
                setId(attributes.getNamedItem("id").getNodeValue());
            }
            if (attributes.getNamedItem("i") != null && !AppUtils.isBlank(attributes.getNamedItem("i").getNodeValue())) {
                setDefaultIndex(attributes.getNamedItem("i").getNodeValue());
            }
            if (attributes.getNamedItem("og") != null) {
                this.optionStyle = fieldFactory.getStyle(attributes.getNamedItem("og").getNodeValue());
            }
            if (attributes.getNamedItem("m") != null) {
                if ("Y".equalsIgnoreCase(attributes.getNamedItem("m").getNodeValue())) {
                    setMandatory(true);
                } else {
                    setMandatory(false);
                }
            }
            if (attributes.getNamedItem("r") != null) {
                setRequestId(attributes.getNamedItem("r").getNodeValue());
            }
            // A non-numeric "bt" value falls back to step 0, which getView always treats as
            // enabled.
            if (attributes.getNamedItem("bt") != null) {
                try {
                    setStepNumber(Integer.parseInt(attributes.getNamedItem("bt").getNodeValue()));
                } catch (Exception e) {
                    setStepNumber(0);
                }
            }
            // Width and height are copied onto the style only after applyAttributes has run.
            this.cssAttributes = fieldFactory.getStyle(this.css);
            applyAttributes(attributes, AppUtils.isRightToLeft(this.context));
            this.cssAttributes.width = this.width;
            this.cssAttributes.height = this.height;
            this.loAttributesMap = new HashMap<>();
            for (int i = 0; i < attributes.getLength(); i++) {
                this.loAttributesMap.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            }
            if (attributes.getNamedItem("tgtid") != null && !AppUtils.isBlank(attributes.getNamedItem("tgtid").getNodeValue())) {
                this.targetId = attributes.getNamedItem("tgtid").getNodeValue();
            }
            if (attributes.getNamedItem("actid") != null && !AppUtils.isBlank(attributes.getNamedItem("actid").getNodeValue())) {
                this.actionId = attributes.getNamedItem("actid").getNodeValue();
            }
            NodeList tempNodeList = node.getChildNodes();
            if (node.hasChildNodes()) {
                int entryCount = tempNodeList.getLength();
                // Each child node is one option. Nodes without attributes, such as text nodes, are
                // skipped, and an option is added to valueList and optionLabels only when it has
                // children of its own.
                for (int i2 = 0; i2 < entryCount; i2++) {
                    HashMap listValues = new HashMap();
                    ArrayList<Object> tempoValues = new ArrayList<>();
                    Node listValue = tempNodeList.item(i2);
                    if (listValue.getAttributes() != null) {
                        if (listValue.getAttributes().getNamedItem("v") != null) {
                            listValues.put("value", listValue.getAttributes().getNamedItem("v").getNodeValue());
                        }
                        if (listValue.getAttributes().getNamedItem("b") != null) {
                            listValues.put("behaviour", listValue.getAttributes().getNamedItem("b").getNodeValue());
                        }
                        // A filter is appended only for an option that carries "f", so this list
                        // can be shorter than the option list.
                        if (listValue.getAttributes().getNamedItem("f") != null) {
                            this.listFilters.add(listValue.getAttributes().getNamedItem("f").getNodeValue());
                        }
                        tempoValues.add(listValues);
                        HashMap tempmap = new HashMap();
                        if (listValue.hasChildNodes()) {
                            NodeList tempNodeList1 = listValue.getChildNodes();
                            int childCount = tempNodeList1.getLength();
                            for (int i3 = 0; i3 < childCount; i3++) {
                                Node ocValues = tempNodeList1.item(i3);
                                tempoValues.add(ocValues);
                                // For type C, each "I" child records n to v in the option's map
                                // and adds its name and behaviour to the shared lists at the same
                                // index. An "I" child without "n" or "v" throws, and the outer
                                // catch ends parsing.
                                if ("C".equalsIgnoreCase(this.type) && "I".equalsIgnoreCase(ocValues.getNodeName())) {
                                    tempmap.put(ocValues.getAttributes().getNamedItem("n").getNodeValue(), ocValues.getAttributes().getNamedItem("v").getNodeValue());
                                    this.childNameList.add(ocValues.getAttributes().getNamedItem("n").getNodeValue());
                                    if (ocValues.getAttributes().getNamedItem("b") != null) {
                                        this.behaviourList.add(ocValues.getAttributes().getNamedItem("b").getNodeValue());
                                    } else {
                                        this.behaviourList.add("");
                                    }
                                }
                            }
                            // Keyed by the option's "v"; an option without "v" is stored under a
                            // null key.
                            if ("C".equalsIgnoreCase(this.type)) {
                                this.childValuesByOption.put(listValues.get("value"), tempmap);
                            }
                            this.valueList.add(tempoValues);
                            // The label is the "v" of the option's first child that carries one;
                            // children without attributes (text nodes, for example) are passed over.
                            String labelName = null;
                            for (int i4 = 0; i4 < childCount && labelName == null; i4++) {
                                Node labelNode = tempNodeList1.item(i4);
                                if (labelNode.getAttributes() != null && labelNode.getAttributes().getNamedItem("v") != null) {
                                    labelName = labelNode.getAttributes().getNamedItem("v").getNodeValue();
                                }
                            }
                            this.optionLabels.add(labelName == null ? "" : labelName);
                        }
                    }
                }
            }
            // Fetched only after parsing, so an exception above leaves selectedValues null.
            this.selectedValues = this.activity.getProperties();
            // Type C adapters also get the per-option child maps and the flat child lists; other
            // types get only the options and the attributes.
            if ("C".equalsIgnoreCase(this.type)) {
                this.listAdapter = new DataTypeListAdapter(this.context, this.valueList, this.loAttributesMap, fieldFactory, this.activity, this.parentGroup, this.screenSize, this.childValuesByOption, this.type, this.childNameList, this.behaviourList);
            } else {
                this.listAdapter = new DataTypeListAdapter(this.context, this.valueList, this.loAttributesMap, fieldFactory, this.activity, this.parentGroup, this.screenSize);
            }
        } catch (Exception e1) {
            Logger.log(Log.getStackTraceString(e1));
        }
        return this;
    }

    /**
     * This method and enableView both need getView to have built listView and rootLayout first.
     */
    @Override
    public void disableView() {
        this.listView.setClickable(false);
        this.listView.setFocusable(false);
        this.rootLayout.setClickable(false);
        this.rootLayout.setFocusable(false);
    }

    @Override
    public void enableView() {
        this.listView.setClickable(true);
        this.listView.setFocusable(true);
        this.rootLayout.setClickable(true);
        this.rootLayout.setFocusable(true);
    }

    /**
     * Rebuilds the adapter in one of two ways. When newText is blank or differs from text
     * (ignoring case), it keeps only the options whose filter equals text, ignoring case.
     * Otherwise it keeps every option. Example: text "A" with newText "B" keeps the options
     * filtered "A", while text "A" with newText "a" keeps all of them. It reads the tag map that
     * getView sets.
     */
    @Override
    public void filterView(String newText, String text) {
        ArrayList optionValues = (ArrayList) this.attachmentList.get("listValues");
        ArrayList ofList = (ArrayList) this.attachmentList.get("listFilters");
        ArrayList filteredValues = new ArrayList();
        HashMap attributesMap = (HashMap) this.attachmentList.get("attributesMap");
        ArrayList childNameListt = new ArrayList();
        ArrayList childNameList = new ArrayList();
        ArrayList behList = new ArrayList();
        ArrayList<String> bList = new ArrayList<>();
        if ("C".equalsIgnoreCase(getType())) {
            bList = (ArrayList) this.attachmentList.get("behaviourList");
            childNameList = (ArrayList) this.attachmentList.get("childNameList");
        }
        if (AppUtils.isBlank(newText) || !text.equalsIgnoreCase(newText)) {
            for (int i = 0; i < ofList.size(); i++) {
                if (text.equalsIgnoreCase((String) ofList.get(i))) {
                    filteredValues.add(optionValues.get(i));
                    // For type C, the matched option's "I" children supply the child names and
                    // behaviours, one entry per child as in createObject.
                    if (!childNameList.isEmpty()) {
                        ArrayList optionEntry = (ArrayList) optionValues.get(i);
                        for (int j = 1; j < optionEntry.size(); j++) {
                            Node childNode = (Node) optionEntry.get(j);
                            if ("I".equalsIgnoreCase(childNode.getNodeName())) {
                                childNameListt.add(childNode.getAttributes().getNamedItem("n").getNodeValue());
                                Node bNode = childNode.getAttributes().getNamedItem("b");
                                behList.add(bNode != null ? bNode.getNodeValue() : "");
                            }
                        }
                    }
                }
            }
        } else {
            filteredValues.addAll(optionValues);
        }
        DataTypeListAdapter filteredAdapter = null;
        if ("C".equalsIgnoreCase(getType())) {
            HashMap oWithChildValues = (HashMap) this.attachmentList.get("mapOfOWithChildValues");
            filteredAdapter = new DataTypeListAdapter(this.context, filteredValues, attributesMap, this.fieldFactory, this.activity, this.parentGroup, this.screenSize, oWithChildValues, "C", childNameListt, behList);
        } else {
            filteredAdapter = new DataTypeListAdapter(this.context, filteredValues, attributesMap, this.fieldFactory, this.activity, this.parentGroup, this.screenSize);
        }
        FCListView filterList = this.listView;
        AppConfig.getInstance().listFlag = false;
        // The current selection is cleared before the new adapter goes in. The filtered list is
        // then stored in the tag map so the click listener resolves positions against it.
        resetView();
        this.attachmentList.put("filteredValues", filteredValues);
        this.rootLayout.setTag(this.attachmentList);
        filterList.setAdapter(filteredAdapter);
        filteredAdapter.notifyDataSetChanged();
    }

    public CssAttributes getCSSAttributes() {
        return this.cssAttributes;
    }

    public String getCss() {
        return this.css;
    }

    public String getDefaultIndex() {
        return this.defaultIndex;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public String getId() {
        return this.id;
    }

    public String getLabel() {
        return this.label;
    }

    public String getLength() {
        return this.length;
    }

    public HashMap<String, String> getLoAttributesMap() {
        return this.loAttributesMap;
    }

    public ArrayList<String> getOptionLabels() {
        return this.optionLabels;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public int getStepNumber() {
        return this.stepNumber;
    }

    @Override
    public String getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns the field's view. The list and its container are built only on the first call, while
     * the divider, click listener, enabled state and tag map are set again on every call.
     */
    @Override
    public View getView() {
        // Type "inner" gets an invisible zero-size view tagged with the source node, and no list.
        if (!AppUtils.isBlank(this.type) && this.type.equalsIgnoreCase("inner")) {
            View view2 = new View(this.context);
            view2.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            view2.setTag(this.sourceNode);
            AppUtils.assignViewId(view2, this.activity, this.id);
            return view2;
        }
        if (this.listView == null) {
            this.rootLayout = new FCRelativeLayout(this.context, this);
            LinearLayout listContainer = new LinearLayout(this.context);
            // -1 is MATCH_PARENT on both sides.
            listContainer.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            this.listView = new FCListView(this.context, this);
            ((ViewGroup.MarginLayoutParams) this.listView.getLayoutParams()).setMargins(0, 0, 0, 0); // its container holds the position
            this.listView.setAdapter(this.listAdapter);
            this.listView.setCacheColorHint(0);
            this.listView.setDividerHeight(4);
            this.listView.setFastScrollEnabled(true);
            // Stops scrolling parents from taking the touch so the list itself can scroll;
            // returning false leaves the list's own handling in place.
            this.listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            listContainer.addView(this.listView);
            this.rootLayout.addView(listContainer);
        }
        this.listView.setCacheColorHint(0);
        // The style's divider height replaces the 4 set when the list was built.
        this.listView.setDivider(new ColorDrawable(this.cssAttributes.dividerColor));
        this.listView.setTextFilterEnabled(false);
        this.listView.setDividerHeight(this.cssAttributes.dividerHeight);
        // Handles a tap in four steps. It records the selection, advances the page step and runs
        // the option's behaviour. When a request id is set, it also starts a request whose result
        // goes to a target view, to an action, or to the whole screen.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // After a filter, valueList is replaced by the filtered list so position indexes
                // the options actually shown; the replacement stays for later taps.
                if (((HashMap) ListType.this.rootLayout.getTag()).get("filteredValues") != null) {
                    ListType.this.valueList = (ArrayList) ((HashMap) ListType.this.rootLayout.getTag()).get("filteredValues");
                }
                if (!"E".equalsIgnoreCase(ListType.this.type) && !"I".equalsIgnoreCase(ListType.this.type)) {
                    // Drops the default-index entry that getView registered for this list.
                    if (ListType.this.activity.getLabels().get(adapterView) != null) {
                        ListType.this.activity.getLabels().remove(adapterView);
                    }
                    if (adapterView.isClickable()) {
                        // The previous choice is found through the tag that this step puts on its
                        // row, then visually cleared.
                        String selectedValue = (String) ListType.this.activity.getConfig().get(ListType.this.fieldName);
                        if (selectedValue != null) {
                            View selctdView = adapterView.findViewWithTag(selectedValue);
                            if (selctdView != null) {
                                ListType.this.deselctOption(selctdView);
                            }
                        }
                        view.setBackgroundColor(ListType.this.cssAttributes.pressedColor);
                        ViewGroup linlay = (ViewGroup) view;
                        int count = linlay.getChildCount();
                        // Shows every child after the first, the reverse of deselctOption.
                        if (count > 0) {
                            for (int i = 1; i < count; i++) {
                                linlay.getChildAt(i).setVisibility(0);
                                linlay.getChildAt(i).setFocusable(true);
                            }
                        }
                        // Tagging the row with the option value lets a later tap or resetView find
                        // it with findViewWithTag.
                        ListType.this.activity.setKeyValue(ListType.this.fieldName, (String) ((HashMap) ((ArrayList) ListType.this.valueList.get(position)).get(0)).get("value"));
                        view.setTag((String) ((HashMap) ((ArrayList) ListType.this.valueList.get(position)).get(0)).get("value"));
                    }
                }
                if (!AppUtils.isBlank(ListType.this.fieldName)) {
                    String selectedValue = (String) ((HashMap) ((ArrayList) ListType.this.valueList.get(position)).get(0)).get("value");
                    if (selectedValue != null)
                        ListType.this.selectedValues.put(ListType.this.fieldName, selectedValue);
                    else
                        ListType.this.selectedValues.remove(ListType.this.fieldName);
                    // The position is stored too: field "acct" tapped at position 2 puts "acct_ix"
                    // = 2.
                    ListType.this.selectedValues.put(ListType.this.fieldName + "_ix", Integer.valueOf(position));
                    ListType.this.activity.setTable(ListType.this.selectedValues);
                }
                if (!AppUtils.isBlank(ListType.this.requestId)) {
                    ListType.this.selectedValues.put(AppUtils.getParam("PARAM.NAME.REQUESTID", ListType.this.context), ListType.this.requestId);
                    ListType.this.activity.setTable(ListType.this.selectedValues);
                }
                try {
                    // A failure while advancing the step is logged and does not stop the rest of
                    // the tap handling.
                    new PageHighlighter(ListType.this.activity, ListType.this.context).advanceStep(ListType.this.stepNumber, ListType.this.fieldName);
                } catch (Exception e) {
                    Logger.log(Log.getStackTraceString(e));
                }
                if (!AppUtils.isBlank((String) ((HashMap) ((ArrayList) ListType.this.valueList.get(position)).get(0)).get("behaviour"))) {
                    try {
                        Behaviour behaviourHandler = new Behaviour(ListType.this.context, ListType.this.screenSize, ListType.this.fieldFactory, ListType.this.parentGroup);
                        behaviourHandler.loadBehaviour((String) ((HashMap) ((ArrayList) ListType.this.valueList.get(position)).get(0)).get("behaviour"), ListType.this.activity);
                    } catch (Exception e2) {
                        Logger.log(Log.getStackTraceString(e2));
                    }
                }
                if (!AppUtils.isBlank(ListType.this.requestId) && !AppUtils.isBlank(ListType.this.targetId)) {
                    // The dialog is shown once the request starts; if the target view is missing,
                    // no request starts and no dialog is shown.
                    RelativeLayout relativeLayout = (RelativeLayout) AppUtils.findViewByTag(ListType.this.targetId, ListType.this.activity);
                    if (relativeLayout != null) {
                        RenderHandler targetHandler = new RenderHandler(ListType.this.context, ListType.this.screenSize, relativeLayout, ListType.this.fieldFactory, ListType.this.activity, false, false);
                        ResponseHandler responseHandler = new ResponseHandler(ListType.this.context, ListType.this.activity, targetHandler, null);
                        new RequestThread(ListType.this.context, targetHandler, ListType.this.activity, null, responseHandler).start();
                        ListType.this.dialog = ListType.this.activity.getDialog();
                        ListType.this.dialog.show();
                    }
                }
                // The request branches are independent: with both a target id and an action id
                // set, two requests start.
                if (!AppUtils.isBlank(ListType.this.requestId) && !AppUtils.isBlank(ListType.this.actionId)) {
                    ListType.this.dialog = ListType.this.activity.getDialog();
                    ListType.this.dialog.show();
                    ResponseHandler responseHandler = new ResponseHandler(ListType.this.context, ListType.this.activity, null, ListType.this.actionId);
                    new RequestThread(ListType.this.context, null, ListType.this.activity, ListType.this.actionId, responseHandler).start();
                }
                // With neither id set, the response renders into the activity's content layout
                // with both flags true.
                if (!AppUtils.isBlank(ListType.this.requestId) && AppUtils.isBlank(ListType.this.targetId) && AppUtils.isBlank(ListType.this.actionId)) {
                    ListType.this.dialog = ListType.this.activity.getDialog();
                    ListType.this.dialog.show();
                    RelativeLayout screenLay = (RelativeLayout) ListType.this.activity.getContentLayout();
                    RenderHandler screenHandler = new RenderHandler(ListType.this.context, ListType.this.screenSize, screenLay, ListType.this.fieldFactory, ListType.this.activity, true, true);
                    ResponseHandler responseHandler = new ResponseHandler(ListType.this.context, ListType.this.activity, screenHandler, null);
                    new RequestThread(ListType.this.context, screenHandler, ListType.this.activity, null, responseHandler).start();
                }
            }
        });
        // The default index must be numeric, because Integer.parseInt throws otherwise and getView
        // does not catch it. It is registered in the activity's label map, keyed by the list view.
        if (this.defaultIndex != null) {
            HashMap map = this.activity.getLabels();
            map.put(this.listView, Integer.valueOf(Integer.parseInt(this.defaultIndex)));
            this.activity.setMap(map);
        }
        if (!AppUtils.isBlank(this.id)) {
            AppUtils.assignViewId(this.rootLayout, this.activity, this.id);
        }
        // Only named fields are tracked. Mandatory ones are pushed onto the activity's stack, and
        // each one is registered with the page highlighter at its step.
        if (!AppUtils.isBlank(this.fieldName)) {
            if (isMandatory()) {
                AppUtils.addToStack(this.fieldName, this.activity);
            }
            try {
                new PageHighlighter(this.activity, this.context).addPageValue(this.stepNumber, this.fieldName);
            } catch (Exception e) {
                Logger.log(Log.getStackTraceString(e));
            }
        }
        // Step 0 always enables. Otherwise, with a non-zero activity count, steps below the count
        // enable and the rest disable: count 3 enables step 2 and disables step 3. With count 0
        // and a non-zero step, the state is left as it was.
        if (this.stepNumber == 0) {
            enableView();
        }
        if (this.activity.getCount() != 0) {
            if (this.stepNumber < this.activity.getCount()) {
                enableView();
            } else {
                disableView();
            }
        }
        if ("C".equalsIgnoreCase(this.type)) {
            // Options follow one another with nothing between one option's last "##" and the next
            // key, as in "A~x##B~y##". HashMap iteration decides which option comes first.
            Iterator iterator = this.childValuesByOption.entrySet().iterator();
            StringBuilder builder = new StringBuilder();
            while (iterator.hasNext()) {
                Map.Entry pair = (Map.Entry) iterator.next();
                builder.append(pair.getKey());
                builder.append("~");
                HashMap tmpMap = (HashMap) pair.getValue();
                Iterator iterator1 = tmpMap.entrySet().iterator();
                while (iterator1.hasNext()) {
                    Map.Entry pair1 = (Map.Entry) iterator1.next();
                    builder.append(pair1.getValue());
                    builder.append("##");
                }
            }
            String tmpValue = builder.toString();
            Hashtable propTable = this.activity.getProperties();
            // Trims the trailing "##"; with no child values the empty string is stored as is.
            // Example: option A with children x and y gives "A~x##y##", stored as
            // "A~x##y".
            propTable.put(this.fieldName, tmpValue.length() >= 2 ? tmpValue.substring(0, tmpValue.length() - 2) : tmpValue);
            this.activity.setTable(propTable);
        }
        // The tag map is rebuilt on each call, which drops any filteredValues set by filterView,
        // so later taps stop replacing valueList.
        this.attachmentList = new HashMap<>();
        this.attachmentList.put("MleapDataType", this);
        this.attachmentList.put("listValues", this.valueList);
        this.attachmentList.put("listFilters", this.listFilters);
        this.attachmentList.put("attributesMap", this.loAttributesMap);
        if ("C".equalsIgnoreCase(this.type)) {
            this.attachmentList.put("mapOfOWithChildValues", this.childValuesByOption);
            this.attachmentList.put("childNameList", this.childNameList);
            this.attachmentList.put("behaviourList", this.behaviourList);
        }
        this.rootLayout.setTag(this.attachmentList);
        return this.rootLayout;
    }

    public ArrayList<Object> getvList() {
        return this.valueList;
    }

    public boolean isMandatory() {
        return this.mandatory;
    }

    /**
     * Clears this field's selection. It unhighlights the row tagged with the value held in the
     * activity's config, then removes the field from both the property table and the config. It
     * needs the listView built by getView.
     */
    @Override
    public void resetView() {
        View selectedItem = null;
        String selectedValue = (String) this.activity.getConfig().get(this.fieldName);
        if (selectedValue != null) {
            selectedItem = this.listView.findViewWithTag(selectedValue);
        }
        if (selectedItem != null) {
            deselctOption(selectedItem);
        }
        Hashtable updateHash = this.activity.getProperties();
        updateHash.remove(this.fieldName);
        this.activity.setTable(updateHash);
        this.activity.getConfig().remove(this.fieldName);
    }

    /**
     * Does nothing; list content comes only from createObject.
     */
    @Override
    public void setValues(Node node) {
    }

    public void setCss(String css) {
        this.css = css;
    }

    public void setDefaultIndex(String defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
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

    public void setLoAttributesMap(HashMap<String, String> loAttributesMap) {
        this.loAttributesMap = loAttributesMap;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void setOptionLabels(ArrayList<String> optionLabels) {
        this.optionLabels = optionLabels;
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

    public void setvList(ArrayList<Object> vList) {
        this.valueList = vList;
    }
}
