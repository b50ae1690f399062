/*
 * Builds a collapsible header button over a content area of options taken from the DOM Node stored
 * as tag on a template view found by templateId. createObject reads the style, label, filter,
 * template, alignment and expandable flag; getView then builds the header and content. Only option
 * nodes whose f attribute equals the filter id, ignoring case, are built. buildPositionMap packs
 * each option's children into width-limited rows. Expandable headers build their options on first
 * expand and track state in the button's tag map, while non-expandable ones build them at once.
 * setValues rebinds label, filter and template, and clears built content.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;

import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.style.CssAttributes;
import app.style.StyleSheet;

import app.lookup.ResourceLoader;
import app.ui.AppUtils;

/**
 * This class is responsible for creating a list child header UI component, when the
 * appropriate MLEAP data type is encountered while processing a MLEAP UI
 * Template.
 */
public class ListChildHeaderType extends MleapDataTypeAbstract {

	/**
	 * Starts as the header style name, but buildOptionsLayout overwrites it with the options' og
	 * style. The option views and their click handler read that later value.
	 */
	private String cssName = null;
	private Context context;
	private String label;
	private String filterId;
	private String alignment;
	private String templateId;
	private CssAttributes cssStyle;
	private BaseActivity activity;
	private String selectionKey;
	private FCButton headerButton;
	/**
	 * Passed unchanged to each child data type's createObject.
	 */
	private int positionSpans[];
	private Drawable arrowUpDrawable = null;
	private Drawable arrowDownDrawable = null;
	/**
	 * Holds the value of the option currently being built. It is copied into that option's tag map
	 * at build time, because the field is overwritten by later options before any click.
	 */
	private String optionValue = null;
	/**
	 * Key under which a clicked option's value is saved in the activity's properties. It comes
	 * from the template node's n attribute.
	 */
	private String templateName = null;
	private RelativeLayout contentLayout;
	private StyleSheet cssLoader = null;
	/**
	 * True when en is N, ignoring case. The header then gets no arrows and no click handler, and
	 * its options are built at once.
	 */
	private boolean nonExpandable = false;
	/**
	 * Set only by updateHeaderVisibility, and only ever to true. While false, a non-blank
	 * alignment value replaces the header text.
	 */
	private boolean filterMatched = false;
	/**
	 * Cached after the first lookup by templateId. Only setValues looks it up again.
	 */
	private View templateView = null;

	public ListChildHeaderType() {
		super();
	}

	/*
	 * Method to traverse through the options list and return a LinearLayout
	 * object holding all its children options
	 */
	private LinearLayout buildOptionsLayout(final Node node, String filterId) {
		final LinearLayout optionsLayout = new LinearLayout(context);
		optionsLayout.setOrientation(LinearLayout.VERTICAL);
		optionsLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		optionsLayout.setBackgroundDrawable(new ColorDrawable(0));
		if (node.hasChildNodes()) {
			NamedNodeMap attributeMap = node.getAttributes();
			cssName = attributeMap.getNamedItem("og").getNodeValue();
			NodeList optionList = node.getChildNodes();
			for (int i = 0; i < optionList.getLength(); i++) {
				Node currentNode = optionList.item(i);
				attributeMap = currentNode.getAttributes();
				String filterName = attributeMap.getNamedItem("f")
						.getNodeValue();
				if (filterId.equalsIgnoreCase(filterName)) {
					optionsLayout.addView(buildOptionView(optionList.item(i)));
				}
			}
		}
		return optionsLayout;
	}

	/*
	 * Method to traverse through the options node and return a LinearLayout
	 * objects comprising of other objects already added to the LinearLayout
	 */
	private FCLinearLayout buildOptionView(Node currentOptionNode) {
		FCLinearLayout currentOptionLayout = null;
		NamedNodeMap attributeMap = currentOptionNode.getAttributes();
		if (attributeMap.getNamedItem("v") != null) {
			optionValue = attributeMap.getNamedItem("v").getNodeValue();
		}
		String optionName = null;
		if (attributeMap.getNamedItem("n") != null) {
			optionName = attributeMap.getNamedItem("n").getNodeValue();
		}
		if (currentOptionNode.hasChildNodes()) {
			final CssAttributes style = cssLoader.getStyle(cssName);
			optionsLayout = new FCLinearLayout(context, style);
			optionsLayout.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			optionsLayout.setOrientation(LinearLayout.VERTICAL);
			HashMap positionMap = buildPositionMap(currentOptionNode);
			int[] positionHolder = (int[]) positionMap.get("POSITIONHOLDER");
			int distinctPositions = Integer.valueOf(positionMap.get(
					"DISTINCTPOSITIONS").toString());
			HashMap hashMap = new HashMap();
			hashMap.put("OPTIONNAME", optionName);
			hashMap.put("OPTIONVALUE", optionValue);
			optionsLayout.setTag(hashMap);
			// The loop is inclusive because DISTINCTPOSITIONS is the last row number, not a count.
			// A value of 1 creates rows 0 and 1. Each pass sets the click listener again, so the
			// last one set is the one in effect.
			for (int i = 0; i <= distinctPositions; i++) {
				optionRow = new LinearLayout(context);

				optionRow.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

				optionsLayout.addView(optionRow, i);

				optionsLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setBackgroundColor(cssLoader.getStyle(cssName).pressedColor);
						if (!AppUtils.isBlank(selectionKey)) {
							Hashtable hashtable = activity.getProperties();
							hashtable.put(templateName, ((HashMap) v.getTag())
									.get("OPTIONVALUE"));
							activity.setTable(hashtable);
							if (activity.map.get(selectionKey) != null) {
								View selView = (View) activity.map
										.get(selectionKey);
								if (v == selView) {
									return;
								}
								selView.setBackgroundColor(style.backgroundColor);
							}
							activity.map.put(selectionKey, v);
						}
					}
				});
			}
			NodeList children = currentOptionNode.getChildNodes();
			for (int i = 0; i < positionHolder.length; i++) {
				// Each child node becomes the data type named by its node name, and child i goes
				// into row positionHolder[i].
				MleapDataTypeAbstract abstractDataType = (MleapDataTypeAbstract) AppUtils
						.createDataType(children.item(i).getNodeName(), context)
						.createObject(new RelativeLayout(context),
								children.item(i), positionSpans, cssLoader,
								activity);
				LinearLayout row = (LinearLayout) optionsLayout
						.getChildAt(positionHolder[i]);
				row.addView(abstractDataType.getView());
			}
			currentOptionLayout = optionsLayout;
		}
		return currentOptionLayout;
	}

	private LinearLayout optionRow;
	private FCLinearLayout optionsLayout;

	/*
	 * Method to traverse through the children of the template node and set
	 * filterMatched when one of them carries the given filterId
	 */
	private void updateHeaderVisibility(String filterId) {

		// The template view's tag must be a DOM Node whose children each carry an f attribute.
		if (this.templateView == null) {
			templateView = AppUtils.findViewByTag(templateId, activity);
		}
		if (templateView.getTag() != null) {
			Node optionTag = (Node) templateView.getTag();
			if (optionTag.hasChildNodes()) {
				NodeList optionsList = optionTag.getChildNodes();

				for (int i = 0; i < optionsList.getLength(); i++) {
					Node currentNode = optionsList.item(i);
					String currentFilterId = currentNode.getAttributes()
							.getNamedItem("f").getNodeValue();
					if (filterId.equalsIgnoreCase(currentFilterId)) {
						filterMatched = true;
						return;
					}
				}
			}
		}
	}

	/*
	 * Method to build a hashmap with data pertaining to the widths of the
	 * various options to be fitted in a row
	 */
	private HashMap buildPositionMap(Node currentOptionNode) {
		HashMap hashMap = null;
		boolean hasChilds = currentOptionNode.hasChildNodes();
		int i = 0;
		int[] positionHolder = null;
		if (hasChilds) {
			NodeList children = currentOptionNode.getChildNodes();
			positionHolder = new int[children.getLength()];
			int length = children.getLength();
			float[] widthValue = new float[length];
			for (int j = 0; j < children.getLength(); j++) {
				NamedNodeMap attributes = children.item(j).getAttributes();
				String nodeValue = attributes.getNamedItem("dW")
						.getNodeValue();
				widthValue[j] = Float.parseFloat(nodeValue);
			}
			int countValue = 0;
			int rowStart = 0;
			for (i = 0; i < length; i++) {
				float totalValue = 0;
				for (int j = rowStart; j <= i; j++) {
					totalValue = totalValue + widthValue[j];
				}
				int actualWidth = cssStyle.parseWidth(Float
						.toString(totalValue));
				if (actualWidth >= width) {
					countValue = countValue + 1;
					rowStart = i + 1;
				}
				positionHolder[i] = countValue;
			}
			i = countValue;
		}
		hashMap = new HashMap();
		hashMap.put("POSITIONHOLDER", positionHolder);
		hashMap.put("DISTINCTPOSITIONS", i);
		return hashMap;
	}

	/**
	 * Every attribute is optional. g sets both cssStyle, which getView and buildPositionMap read,
	 * and cssName. Exceptions are not caught here.
	 */
	@Override
	public Object createObject(ViewGroup parent, Node obj, int cs[],
			StyleSheet cssLoader, BaseActivity dynamicScreen) {
		context = parent.getContext();
		this.cssLoader = cssLoader;
		this.activity = dynamicScreen;
		this.positionSpans = cs;
		NamedNodeMap attributeMap = obj.getAttributes();
		if (attributeMap.getNamedItem("g") != null) {
			cssStyle = cssLoader
					.getStyle(attributeMap.getNamedItem("g").getNodeValue());
			this.cssName = attributeMap.getNamedItem("g").getNodeValue();
		}
		if (attributeMap.getNamedItem("l") != null) {
			label = attributeMap.getNamedItem("l").getNodeValue();
		}
		if (attributeMap.getNamedItem("f") != null) {
			filterId = attributeMap.getNamedItem("f").getNodeValue();
		}
		if (attributeMap.getNamedItem("n") != null) {
			attributeMap.getNamedItem("n").getNodeValue();
		}
		if (attributeMap.getNamedItem("tid") != null) {
			templateId = attributeMap.getNamedItem("tid").getNodeValue();
		}
		if (attributeMap.getNamedItem("al") != null) {
			alignment = attributeMap.getNamedItem("al").getNodeValue();
		}
		if (attributeMap.getNamedItem("en") != null
				&& attributeMap.getNamedItem("en").getNodeValue()
						.equalsIgnoreCase("N")) {
			nonExpandable = true;
		}
		this.applyAttributes(attributeMap, AppUtils.isRightToLeft(context));
		return this;
	}

	@Override
	public void disableView() {

	}

	@Override
	public void enableView() {

	}

	@Override
	public View getView() {
		final LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout = new RelativeLayout(context);
		contentLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		headerButton = new FCButton(context, cssStyle);
		headerButton.setFocusable(false);
		headerButton.setFocusableInTouchMode(false);
		// The header button takes the full width and height from the applied attributes. Its text
		// aligns to the right for right-to-left layouts and to the left otherwise.
		LayoutParams headerButtonLayoutParams = new LayoutParams(width,
				height);
		headerButton.setLayoutParams(headerButtonLayoutParams);
		if (!AppUtils.isBlank(label)) {
			headerButton.setText(label);
			if (AppUtils.isRightToLeft(context))
				headerButton.setGravity(Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
			else
				headerButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else {
			// A non-expandable header with a blank label is hidden, leaving only its options
			// visible.
			if (nonExpandable)
				headerButton.setVisibility(View.GONE);
		}
		if (!nonExpandable) {
			ResourceLoader loader = new ResourceLoader(context);
			arrowUpDrawable = new BitmapDrawable(loader.loadBitmap(
					"arrow_up_expandable", context));
			arrowDownDrawable = new BitmapDrawable(loader.loadBitmap(
					"arrow_down_expandable", context));
			// The arrow sits at the text's start side: on the right for right-to-left layouts, on
			// the left otherwise. It points up while collapsed and down while expanded.
			if (AppUtils.isRightToLeft(context))
				headerButton.setCompoundDrawablesWithIntrinsicBounds(null,
						null, arrowUpDrawable, null);
			else
				headerButton.setCompoundDrawablesWithIntrinsicBounds(
						arrowUpDrawable, null, null, null);
		}
		// The click handler reads this tag map and setValues rewrites it. The header starts
		// collapsed.
		HashMap hashMap = new HashMap();
		hashMap.put("FILTERID", filterId);
		hashMap.put("ISEXPANDED", false);
		headerButton.setTag(hashMap);
		// templateId must resolve to a view here, since updateHeaderVisibility reads its tag.
		updateHeaderVisibility(filterId);
		if (!filterMatched) {
			if (!AppUtils.isBlank(alignment))
				headerButton.setText(alignment);

		}
		if (nonExpandable) {
			if (templateView == null) {
				templateView = AppUtils.findViewByTag(templateId, activity);
			}
			if (templateView.getTag() != null) {
				Node optionTag = (Node) templateView.getTag();
				Node tag = ((Node) templateView.getTag());
				templateName = tag.getAttributes().getNamedItem("n")
						.getNodeValue();
				contentLayout.addView(buildOptionsLayout(optionTag, filterId));
			}
		} else {
			headerButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getTag() != null && v.getTag() instanceof HashMap) {
						boolean currentlyExpanded = ((Boolean) ((HashMap) v
								.getTag()).get("ISEXPANDED")).booleanValue();
						// Collapsing only hides the content, so options already built are kept for
						// the next expand.
						if (currentlyExpanded) {
							contentLayout.setVisibility(View.GONE);
							((HashMap) v.getTag()).put("ISEXPANDED", false);
							if (!nonExpandable) {
								if (!AppUtils.isRightToLeft(context))
									((FCButton) v)
											.setCompoundDrawablesWithIntrinsicBounds(
													arrowUpDrawable, null,
													null, null);
								else
									((FCButton) v)
											.setCompoundDrawablesWithIntrinsicBounds(
													null, null, arrowUpDrawable,
													null);
							}
						} else {
							contentLayout.setVisibility(View.VISIBLE);
							// Options are built only when the content is empty: on first expand,
							// or after setValues cleared it. The filter id comes from the tag, so
							// a filter set by setValues takes effect.
							if (contentLayout.getChildCount() == 0) {
								if (templateView == null) {
									templateView = AppUtils.findViewByTag(
											templateId, activity);
								}
								if (templateView.getTag() != null) {
									Node optionTag = (Node) templateView
											.getTag();
									Node tag = ((Node) templateView.getTag());
									templateName = tag.getAttributes()
											.getNamedItem("n").getNodeValue();
									String filterName = (String) ((HashMap) v
											.getTag()).get("FILTERID");

									contentLayout.addView(buildOptionsLayout(
											optionTag, filterName));
								}
							}
							((HashMap) v.getTag()).put("ISEXPANDED", true);
							if (!nonExpandable) {
								if (!AppUtils.isRightToLeft(context))
									((FCButton) v)
											.setCompoundDrawablesWithIntrinsicBounds(
													arrowDownDrawable, null,
													null, null);
								else
									((FCButton) v)
											.setCompoundDrawablesWithIntrinsicBounds(
													null, null,
													arrowDownDrawable, null);
							}
						}
					}
					v.invalidate();
				}

			});
		}

		linearLayout.addView(headerButton);
		linearLayout.addView(contentLayout);
		// The outer layout's tag map points back to this object.
		HashMap hmTag = new HashMap();
		hmTag.put("MleapDataType", this);
		linearLayout.setTag(hmTag);
		return linearLayout;
	}

	/**
	 * Sets the key that option click handlers use to save and track the selection, then builds the
	 * view.
	 */
	public View getView(String key) {
		this.selectionKey = key;
		return this.getView();
	}

	@Override
	public void resetView() {

	}

	@Override
	public void setValues(Node obj) {
		NamedNodeMap attributeMap = obj.getAttributes();
		if (attributeMap.getNamedItem("l") != null) {
			label = attributeMap.getNamedItem("l").getNodeValue();
			headerButton.setText(label);
		}
		// filterMatched is not recomputed here; it keeps its value from the earlier
		// updateHeaderVisibility call.
		if (!filterMatched) {
			if (!AppUtils.isBlank(alignment))
				headerButton.setText(alignment);

		}
		if (attributeMap.getNamedItem("f") != null) {
			filterId = attributeMap.getNamedItem("f").getNodeValue();
			((HashMap) headerButton.getTag()).put("FILTERID", filterId);
			((HashMap) headerButton.getTag()).put("ISEXPANDED", false);
			contentLayout.setVisibility(View.GONE);
			contentLayout.removeAllViews();
		}
		if (attributeMap.getNamedItem("tid") != null) {
			templateId = attributeMap.getNamedItem("tid").getNodeValue();
		} else {
			templateId = null;
		}
		if (nonExpandable) {
			if (!AppUtils.isBlank(templateId)) {

				// The templateView is looked up again for the current templateId.
				templateView = AppUtils.findViewByTag(templateId, activity);
				if (templateView.getTag() != null) {
					Node optionTag = (Node) templateView.getTag();
					contentLayout.removeAllViews();
					contentLayout.addView(buildOptionsLayout(optionTag,
							filterId));
				}
			}

			// A non-expandable header always shows its content, even when templateId is blank and
			// nothing was rebuilt.
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

}
