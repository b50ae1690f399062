/*
 * Builds a selectable list of languages from the AppConfig singleton, styled by stylesheet classes
 * named in template attributes. createObject must run first: it stores the context, stylesheet,
 * activity and attribute values, and resolves the main style into dimensions, which getView uses
 * to size rows and columns. getView makes one row per entry of languageNames, shows a tick on the
 * row at selectedIndex, and greys out rows whose language matches no installed Locale. It hands
 * the rows to a SelectableViewListAdapter. The chosen position is stored in the activity's
 * properties table under fieldName, both for the initial selection and on each click.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCImageView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCListView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import app.listing.SelectableViewListAdapter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;

import app.style.StyleSheet;
import app.style.CssAttributes;

import app.resources2.ResourceIds;
import app.lookup.ResourceLoader;
import app.ui.AppUtils;
import logging.Logger;

/**
 * This class is responsible for creating a language list UI component, when the
 * appropriate MLEAP data type is encountered while processing a
 * MLEAP UI Template.
 */
public class LanguageListType extends MleapDataTypeAbstract {

	private ViewGroup parentView;

	private Context context;

	private StyleSheet cssLoader;

	private String css;

	private String labelCss;

	private String rowCss;

	private String noOfColumns;

	private String columnWidth;

	private String columnHeight;

	private String elementId;

	private String fieldName = null;

	private BaseActivity activity = null;

	private String behaviour = null;

	/**
	 * Supplies languageList, languageNames and selectedIndex. getView indexes languageList with
	 * the loop bound of languageNames, so languageList must be at least as long.
	 */
	private AppConfig languageData = null;

	private FCRelativeLayout rootLayout = null;

	/**
	 * Holds the activity's properties table while a selection is written. It is fetched again from
	 * the activity each time, never kept across calls.
	 */
	private Hashtable selectedValues = null;

	public LanguageListType() {
		super();
		fieldName = null;
		activity = null;
		selectedValues = null;
		behaviour = null;
		languageData = AppConfig.getInstance();
		rootLayout = null;
	}

	/**
	 * Every attribute is optional, and an absent one leaves its field unchanged (null on a new
	 * instance). Any exception is logged and swallowed, and this object is still returned,
	 * possibly with only some fields set.
	 */
	@Override
	public LanguageListType createObject(ViewGroup parent, Node obj, int cs[],
			StyleSheet cssLoader, BaseActivity activity) {
		try {
			this.parentView = parent;
			this.context = parent.getContext();
			this.cssLoader = cssLoader;
			this.activity = activity;
			NamedNodeMap attributeMap = obj.getAttributes();
			if (attributeMap.getNamedItem("g") != null) {
				this.setCss(attributeMap.getNamedItem("g").getNodeValue());
			}
			if (attributeMap.getNamedItem("lg") != null) {
				this.setLabelCss(attributeMap.getNamedItem("lg").getNodeValue());
			}
			if (attributeMap.getNamedItem("bg") != null) {
				this.setRowCss(attributeMap.getNamedItem("bg").getNodeValue());
			}
			if (attributeMap.getNamedItem("nc") != null) {
				this.setNoOfColumns(attributeMap.getNamedItem("nc")
						.getNodeValue());
			}
			if (attributeMap.getNamedItem("bW") != null) {
				this.setColumnWidth(attributeMap.getNamedItem("bW")
						.getNodeValue());
			}
			if (attributeMap.getNamedItem("bH") != null) {
				this.setColumnHeight(attributeMap.getNamedItem("bH")
						.getNodeValue());
			}
			if (attributeMap.getNamedItem("n") != null) {
				this.setFieldName(attributeMap.getNamedItem("n").getNodeValue());
			}
			if (attributeMap.getNamedItem("id") != null) {
				this.setId(attributeMap.getNamedItem("id").getNodeValue());
			}
			// getView reads row and column sizes through dimensions, so the main style must be
			// resolved here.
			dimensions = cssLoader.getStyle(css);

			this.applyAttributes(attributeMap, AppUtils.isRightToLeft(context));

		} catch (Exception exception) {
			Logger.log(Log.getStackTraceString(exception));
		}
		return this;
	}

	/**
	 * Only rootLayout is toggled, and nothing happens while it is null.
	 */
	@Override
	public void disableView() {
		if (this.rootLayout != null) {
			this.rootLayout.setClickable(false);
			this.rootLayout.setFocusable(false);
		}
	}

	@Override
	public void enableView() {
		if (this.rootLayout != null) {
			this.rootLayout.setClickable(true);
			this.rootLayout.setFocusable(true);
		}
	}

	public String getBehaviour() {
		return behaviour;
	}

	public String getColumnHeight() {
		return columnHeight;
	}

	public String getColumnWidth() {
		return columnWidth;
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

	public String getId() {
		return elementId;
	}

	public String getLabelCss() {
		return labelCss;
	}

	public String getNoOfColumns() {
		return noOfColumns;
	}

	public String getRowCss() {
		return rowCss;
	}

	@Override
	public View getView() {
		ArrayList<View> rowList = new ArrayList<View>();
		// The height and width strings are converted by the main style. The code column gets twice
		// the width: a column width of 100 gives 200 for the code text and 100 each for the name
		// and not-supported texts.
		int rowHeight = dimensions.parseHeight(this.getColumnHeight());
		int columnWidth = dimensions.parseWidth(this.getColumnWidth());
		ArrayList<Integer> greyedOutItems = new ArrayList<Integer>();
		for (int index = 0; index < languageData.languageNames.length; index++) {
			FCLinearLayout linearLayout = new FCLinearLayout(context,
					cssLoader.getStyle(this.getRowCss()));
			LayoutParams params = new LayoutParams(width,
					rowHeight);
			linearLayout.setLayoutParams(params);
			FCTextView textView1 = new FCTextView(context,
					cssLoader.getStyle(this.getLabelCss()));
			LayoutParams params1 = new LayoutParams(columnWidth * 2, rowHeight);
			params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params1.setMargins(5, 5, 5, 5);
			textView1.setLayoutParams(params1);
			textView1.setPadding(5, 5, 5, 5);
			// Ids are offset by the row index, and the RIGHT_OF rules refer to them. Row 0 uses
			// 2222, 2322 and 2422, and row 3 uses 2225, 2325 and 2425.
			textView1.setId(index + 2222);
			FCTextView textView2 = new FCTextView(context,
					cssLoader.getStyle(this.getLabelCss()));
			LayoutParams params2 = new LayoutParams(columnWidth, rowHeight);
			params2.addRule(RelativeLayout.RIGHT_OF, textView1.getId());
			params2.setMargins(5, 5, 5, 5);
			textView2.setPadding(5, 5, 5, 5);
			textView2.setLayoutParams(params2);
			textView2.setId(index + 2322);
			FCTextView textView3 = new FCTextView(context,
					cssLoader.getStyle(this.getLabelCss()));
			LayoutParams params3 = new LayoutParams(columnWidth, rowHeight);
			params3.addRule(RelativeLayout.RIGHT_OF, textView2.getId());
			textView3.setLayoutParams(params3);
			textView3.setId(index + 2422);
			// The not-supported text starts hidden and is shown only when no locale matches below.
			textView3.setVisibility(View.INVISIBLE);
			ImageView imageTick = new FCImageView(context,
					cssLoader.getStyle(this.getLabelCss()));
			LayoutParams params4 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, rowHeight);
			params4.addRule(RelativeLayout.RIGHT_OF, textView3.getId());
			params4.setMargins(5, 5, 5, 5);
			imageTick.setLayoutParams(params4);
			int visibility = View.INVISIBLE;
			// On the preselected row the tick is shown and selectedIndex is written under
			// fieldName. The table therefore holds a value even if the user never clicks.
			if (index == languageData.selectedIndex) {
				selectedValues = activity.getProperties();
				selectedValues.put(fieldName, languageData.selectedIndex);
				activity.setTable(selectedValues);
				visibility = View.VISIBLE;
			}
			imageTick.setVisibility(visibility);
			textView1.setText(languageData.languageList[index]);
			textView2.setText(languageData.languageNames[index]);
			textView3.setText(ResourceIds.getDeviceNotSupportedString(context));
			ResourceLoader resourceLoader = new ResourceLoader(context);
			imageTick.setImageBitmap(resourceLoader.loadBitmap("tick", context));
			linearLayout.addView(textView1);
			linearLayout.addView(textView2);
			linearLayout.addView(textView3);
			linearLayout.addView(imageTick);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Linear search over the installed locales. index1 stops at the first locale whose
			// language code contains this entry's name, and it reaches locales.length only when
			// none does.
			Locale locales[] = Locale.getAvailableLocales();
			int index1 = 0;
			while (index1 < locales.length) {
				if (locales[index1].getLanguage().contains(
						languageData.languageNames[index])) {
					break;
				}
				index1++;
			}
			// Unmatched rows show the not-supported text and are passed to the adapter as
			// greyed-out positions. If entries 1 and 4 have no locale, greyedOutItems is [1, 4].
			if (index1 == locales.length) {
				greyedOutItems.add(index);
				textView3.setVisibility(View.VISIBLE);
			}
			rowList.add(linearLayout);
		}
		ListView languageList = new FCListView(context, this);
		languageList.setDivider(null);
		languageList.setDividerHeight(0);
		languageList.setAdapter(new SelectableViewListAdapter(context, rowList, greyedOutItems));
		languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
			 *      android.view.View, int, long)
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The loop runs over the visible child views only, and it maps each child index
				// to its adapter position through the first visible position.
				for (int index = 0; index < parent.getChildCount(); index++) {
					// On the clicked row the position is stored under fieldName. Its tick is shown
					// only while its not-supported text (child 2) is hidden, so a greyed-out row
					// records the position without a tick. Every other visible row loses its tick.
					// Example: with first visible position 5, a click at position 7 matches child
					// 2.
					if (position == index + parent.getFirstVisiblePosition()) {
						selectedValues = activity
								.getProperties();
						selectedValues.put(fieldName, position);
						// Each list child is expected to be a RelativeLayout whose first child is
						// a row built above. Children 2 and 3 of that row are the not-supported
						// text and the tick.
						RelativeLayout layout = (RelativeLayout) parent
								.getChildAt(index);
						LinearLayout layout1 = (LinearLayout) layout
								.getChildAt(0);
						FCTextView textView = (FCTextView) layout1.getChildAt(2);
						if (View.INVISIBLE == textView.getVisibility()) {
							layout = (RelativeLayout) parent.getChildAt(index);
							layout1 = (LinearLayout) layout.getChildAt(0);
							layout1.getChildAt(3)
									.setVisibility(View.VISIBLE);
						}
					} else {
						RelativeLayout layout = (RelativeLayout) parent
								.getChildAt(index);
						LinearLayout layout1 = (LinearLayout) layout
								.getChildAt(0);
						layout1.getChildAt(3)
								.setVisibility(View.INVISIBLE);
					}
				}
				// The table is written back once, after every visible row has been updated.
				activity.setTable(selectedValues);
			}

		});
		return languageList;
	}

	@Override
	public void resetView() {

	}

	public void setBehaviour(String behaviour) {
		this.behaviour = behaviour;
	}

	@Override
	public void setValues(Node value) {
		// do nothing
	}

	public void setColumnHeight(String columnHeight) {
		this.columnHeight = columnHeight;
	}

	public void setColumnWidth(String columnWidth) {
		this.columnWidth = columnWidth;
	}

	public void setCss(String css) {
		this.css = css;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setId(String id) {
		this.elementId = id;
	}

	public void setLabelCss(String labelCss) {
		this.labelCss = labelCss;
	}

	public void setNoOfColumns(String noOfColumns) {
		this.noOfColumns = noOfColumns;
	}

	public void setRowCss(String rowCss) {
		this.rowCss = rowCss;
	}
}
