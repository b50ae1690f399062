/*
 * Builds a collapsible attachment list from an XML node and lets the user open or save a chosen
 * entry. createObject reads the node's attributes, creates attachmentList and registers the object
 * as the activity's mleapData. getView must run after it, because it builds one row per child node
 * through createAttachmentItem, which fills attachmentList and fetches requestParams. Tapping a
 * row stores that row's value/label map in selectedItem and opens an Open/Save/Cancel popup, whose
 * buttons pass an action name to handleAction. handleAction either sends a download request
 * through the activity when a request id is set, or passes the local file path to an ACTION_VIEW
 * chooser.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.CalendarPopup;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import app.resources2.ResourceIds;
import app.lookup.ResourceLoader;
import app.listing.ViewListAdapter;
import app.ui.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.state.AppConfig;
import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;

public class AttachmentType extends MleapDataTypeAbstract {

	private String length;
	private String value;
	private String fileSize;
	private String label;
	private String css;
	private String fieldName = null;
	private String id;
	private String requestId;
	private BaseActivity activity = null;
	private FCRelativeLayout rootLayout;
	private StyleSheet styles;
	private Context context;
	private ViewGroup parentview;
	/**
	 * Tag map of the last tapped row, with "value" and "label" keys; handleAction reads it, so a
	 * row tap must come before any popup button is used.
	 */
	private HashMap selectedItem;
	private CalendarPopup popup;
	private Node node;
	private String type;
	/**
	 * The activity's properties table, fetched in createAttachmentItem; it stays null when the
	 * node has no children, and handleAction writes the request id and the selected value into it.
	 */
	private Hashtable requestParams;
	private AppConfig viewState = AppConfig.getInstance();
	/**
	 * Full container height, copied from height in getView and restored by the header toggle.
	 */
	private int expandedHeight;
	private boolean expanded = false;
	private ViewListAdapter adapter;
	private ListView listView;

	private HashMap attachmentList = null;

	@Override
	public View getView() {
		ArrayList<FCTextView> listItems = new ArrayList<FCTextView>();
		// A new root is built on each call; getViewObject returns the one from the latest call.
		rootLayout = new FCRelativeLayout(context, this);

		FCLinearLayout header = new FCLinearLayout(context,
				styles.getStyle("Table"));
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 20));

		// A fixed id lets the list be placed BELOW the header through a RelativeLayout rule.
		header.setId(1233);
		TextView txt = new FCTextView(context,
				styles.getStyle("VerifyValTextPad"));
		txt.setText("Attachment");
		ImageButton imageBtn = new FCImageButton(context,
				styles.getStyle("ImageButtondash"));
		
		ResourceLoader loader = new ResourceLoader(context);
		Drawable downarr = new BitmapDrawable(loader.loadBitmap(
				"downarr", context));
		imageBtn.setBackgroundDrawable(downarr);
		LinearLayout.LayoutParams imageBtnParams = new LinearLayout.LayoutParams(20, 10);
		imageBtn.setLayoutParams(imageBtnParams);
		// The toggle sets rootLayout to expandedHeight when the flag is true and to the 20 px
		// header height when it is false. The flag starts false, so the first tap collapses the
		// container to the header.
		imageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelativeLayout.LayoutParams container3Params;
				if (expanded) {
					container3Params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, expandedHeight);
					rootLayout.setLayoutParams(container3Params);
					expanded = false;
				} else {
					container3Params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, 20);
					rootLayout.setLayoutParams(container3Params);
					expanded = true;
				}
			}
		});

		header.addView(txt);
		header.addView(imageBtn);

		listView = new ListView(context);
		// The list fills the space under the 20 px header; with height 300 it gets 280 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height - 20);
		params.addRule(RelativeLayout.BELOW, header.getId());
		listView.setLayoutParams(params);
		expandedHeight = height;

		// One row per child node, in document order.
		if (node.hasChildNodes()) {
			NodeList nodeList = node.getChildNodes();
			int length = nodeList.getLength();
			for (int i = 0; i < length; i++) {
				listItems.add(createAttachmentItem(nodeList.item(i)));
			}
		}
		adapter = new ViewListAdapter(context, listItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The cast expects each row view to be a RelativeLayout whose first child is the
				// text view tagged in createAttachmentItem.
				View firstChild = ((RelativeLayout) view).getChildAt(0);
				selectedItem = (HashMap) firstChild.getTag();

				// When type is set and is not "C", the popup is shown here and the handler returns,
				// so the popup is shown only once.
				if ( ! ( AppUtils.isBlank(type) ) && ! (type.equalsIgnoreCase("C"))) {
					showActionPopup(view);
					return;
				}
				showActionPopup(view);
			}
		});

		// The list carries its field name under "FIELDNAME", so code that holds only the list can
		// tell which field it belongs to.
		HashMap attachmentFieldParams = new HashMap();
		attachmentFieldParams.put("FIELDNAME", this.fieldName);
		listView.setTag(attachmentFieldParams);
		rootLayout.addView(listView);
		// After the list, which AppUtils.showAttachments reads as the first child.
		rootLayout.addView(header);
		// Publishes this list as the app-wide active list in the AppConfig singleton.
		viewState.activeListView = listView; 

		return (rootLayout);
	}

	/**
	 * Lays out Open, Save and Cancel side by side in a LinearLayout, which is horizontal by
	 * default, sized from dimension resources and wrapped in a ScrollView of the popup size. The
	 * popup is shown below the tapped row. It is kept in the field so the Cancel listener, which
	 * is attached after showing, can dismiss it.
	 */
	private void showActionPopup(View view) {
		LinearLayout listOfActions = new LinearLayout(context);
		int popupWidth = (int) context.getResources().getDimension(ResourceIds.getAttachmentPopupWidthDimen());
		int popupHeight = (int) context.getResources().getDimension(ResourceIds.getAttachmentPopupHeightDimen());
		listOfActions.setLayoutParams(new LinearLayout.LayoutParams(
				popupWidth , popupHeight));
		FCButton openAttachment = new FCButton(context,
				styles.getStyle("ButtonPad"));
		FCButton saveAttachment = new FCButton(context,
				styles.getStyle("ButtonPad"));
		FCButton cancelBtn = new FCButton(context,
				styles.getStyle("ButtonPad"));
		openAttachment.setText(ResourceIds.getOpenString(context));
		saveAttachment.setText(ResourceIds.getSaveString(context));
		cancelBtn.setText(ResourceIds.getCancelString(context));
		openAttachment.setGravity(Gravity.CENTER);
		saveAttachment.setGravity(Gravity.CENTER);
		cancelBtn.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(int) context.getResources().getDimension(ResourceIds.getAttachmentPopupButtonWidthDimen()),
				(int) context.getResources().getDimension(ResourceIds.getAttachmentPopupButtonHeightDimen()));
		openAttachment.setLayoutParams(buttonParams);
		saveAttachment.setLayoutParams(buttonParams);
		cancelBtn.setLayoutParams(buttonParams);
		listOfActions.addView(openAttachment);
		listOfActions.addView(saveAttachment);
		listOfActions.addView(cancelBtn);

		ScrollView sc = new ScrollView(context);
		sc.setLayoutParams(new ViewGroup.LayoutParams(popupWidth, popupHeight));
		sc.addView(listOfActions);

		this.popup = new CalendarPopup(context, sc, view, true,
				(int) popupWidth,
				(int) popupHeight);
		popup.showAtPlacement(CalendarPopup.PopupGravity.BOTTOM);

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});

		saveAttachment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleAction("AttachmentSave");
			}
		});

		openAttachment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleAction("AttachmentOpen");
			}
		});

	}

	/**
	 * With a request id, puts the id and the selected value into the activity's properties table,
	 * hands the table to the activity and asks AppUtils.downloadFile for "/" plus the label,
	 * passing the action name through. Without one, it opens the selected value as a local file.
	 */
	private void handleAction(String actionName) {

		if (! AppUtils.isBlank(requestId)) {
			// The request id's key is looked up through AppUtils.getParam rather than written
			// literally.
			requestParams.put(AppUtils.getParam("PARAM.NAME.REQUESTID", this.context), requestId);
			requestParams.put(fieldName, selectedItem.get("value"));
			activity.setTable(requestParams);
			AppUtils.downloadFile(this.context, activity, "/" + (String) selectedItem.get("label"), Boolean.TRUE, null, actionName);

		} else {
			String extenstion = (String) ((String) selectedItem.get("value"))
					.subSequence(
							((String) selectedItem.get("value"))
									.lastIndexOf(".") + 1,
							((String) selectedItem.get("value")).length() - 1);
			
			final String filepath = (String) selectedItem.get("value");
			Uri uri = null;
			// The path starts at the first "/", so a value of "x:/sdcard/a.pdf" opens
			// /sdcard/a.pdf; a value with no "/" leaves uri null.
			if (filepath.contains("/")) {
				uri = Uri.fromFile(new File(filepath.substring(filepath
						.indexOf("/"))));
			}
			
			Intent intent2 = new Intent(Intent.ACTION_VIEW);
	        // A wildcard MIME type lets the chooser offer any app that can view the file.
	        intent2.setDataAndType(uri, "*/*");
	        context.startActivity(Intent.createChooser(intent2, "Open With"));
		}

	}

	/**
	 * Attributes v, s and l set the value, fileSize and label fields. A missing attribute keeps
	 * the previous row's field, so a row without l repeats the label before it.
	 */
	private FCTextView createAttachmentItem(Node node) {
		FCTextView textView;
		NamedNodeMap namedNodeMap = node.getAttributes();
		if (namedNodeMap.getNamedItem("v") != null) {
			setValue(namedNodeMap.getNamedItem("v").getNodeValue());
		}
		if (namedNodeMap.getNamedItem("s") != null) {
			setFileSize(namedNodeMap.getNamedItem("s").getNodeValue());
		}
		if (namedNodeMap.getNamedItem("l") != null) {
			setLabel(namedNodeMap.getNamedItem("l").getNodeValue());
		}

		textView = new FCTextView(context,
				styles.getStyle("VerifyValTextPad"));
		textView.setText(label);
		HashMap map = new HashMap();
		map.put("value", value);
		map.put("label", label);
		textView.setTag(map);
		// This is fetched again for every row, and handleAction uses the result of the last fetch.
		requestParams = activity.getProperties();
		// The map is keyed by label, so rows with the same label keep only the last value.
		// attachmentList is created only in createObject, which must run first.
		attachmentList.put(this.label, this.value);
		return textView;

	}

	/**
	 * Stores the parent's context, the styles and the activity, and reads attributes g, n, r, id
	 * and t into fields. It then resolves dimensions from the style named by g and applies the
	 * positioning attributes. Any exception is logged and ignored, and the object is still
	 * returned.
	 */
	@Override
	public AttachmentType createObject(ViewGroup parentview,
			Node node, int[] btnDimension, StyleSheet styles,
			BaseActivity activity2) {

		try {
			this.parentview = parentview;
			this.context = parentview.getContext();
			this.styles = styles;
			this.activity = activity2;
			this.node = node;

			NamedNodeMap namedNodeMap = node.getAttributes();
			if (namedNodeMap.getNamedItem("g") != null) {
				this.setCss(namedNodeMap.getNamedItem("g").getNodeValue());
			}
			if (namedNodeMap.getNamedItem("n") != null) {
				this.setFieldName(namedNodeMap.getNamedItem("n").getNodeValue());
			}
			if (namedNodeMap.getNamedItem("r") != null) {
				this.setRequestId(namedNodeMap.getNamedItem("r").getNodeValue());
			}
			if (namedNodeMap.getNamedItem("id") != null) {
				this.setId(namedNodeMap.getNamedItem("id").getNodeValue());
			}
			if (namedNodeMap.getNamedItem("t") != null) {
				this.setType(namedNodeMap.getNamedItem("t").getNodeValue());
			}

			// dimensions is not declared here; getCssAttributes returns it.
			dimensions = styles.getStyle(css);
			applyAttributes(namedNodeMap, AppUtils.isRightToLeft(context));

			// The parsed target id is never used. A non-numeric tgtid throws, which skips the
			// creation of attachmentList.
			if (namedNodeMap.getNamedItem("tgtid") != null
					&& namedNodeMap.getNamedItem("tgtid").getNodeValue()
					.trim().length() > 0) {
				int targetViewId = Integer.parseInt(namedNodeMap
						.getNamedItem("tgtid").getNodeValue());
			}
			attachmentList = new HashMap();
		} catch (final Exception e) {
			Logger.logError(Log.getStackTraceString(e));
		}

		// This sits outside the try, so registration takes place even when attribute parsing
		// failed after activity was set.
		this.activity.mleapData = this;

		return this;
	}

	public String getCss() {
		return css;
	}

	public CssAttributes getCssAttributes() {
		return dimensions;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFileSize() {
		return fileSize;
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

	@Override
	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	@Override
	public void resetView() {

	}

	public void setCss(String css) {
		this.css = css;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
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

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void disableView() {

	}

	/**
	 * Returns the root built by the latest getView, or null before the first call.
	 */
	@Override
	public View getViewObject() {
		return rootLayout;
	}

	@Override
	public void enableView() {

	}

	@Override
	public HashMap getAttachmentList() {
		return attachmentList;
	}

	@Override
	public void setAttachmentList(HashMap attachmentList) {
		this.attachmentList = attachmentList;
	}

	@Override
	public void setValues(Node node) {

	}

}
