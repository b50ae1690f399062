/*
 * Builds a vertical, scrollable list of rows from an XML node; each row is an image button
 * followed by views that AppUtils.createDataType builds from the row's child nodes. With type 'A'
 * the first child node is a template, and a row's button appends one more copy of it, up to count
 * rows. With type 'R' one row is built per child node, and a row's button removes that row. Text
 * typed into editable children is kept in values by row position and joined into the activity's
 * properties under fieldName. createObject must run before getView, which reads the node, styles
 * and dimens it stores; childIndex is shared state stamped as "pos" on each new row.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCEditText;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.lookup.ResourceLoader;
import app.ui.AppUtils;
import app.style.CssAttributes;
import app.style.StyleSheet;
import logging.Logger;

public class DynamicAddition extends MleapDataTypeAbstract {

	private Context context;
	private CssAttributes dimens;
	private String styleName;
	/**
	 * Row limit read from cc: type 'A' stops adding at count rows, and a button created when
	 * childIndex equals count - 1 starts hidden.
	 */
	private int count;
	private String cellHeight;
	private ArrayList childViews;

	private StyleSheet styles;
	private Node node;
	private char type;
	private HashMap imageAttributes = new HashMap(); //"IW"-ImageWidth,"IH"-ImageHeight,"IN"-Background Image
	private int[] intArgs;
	/**
	 * The value held when createRow runs becomes that row's "pos" on its button and child tags, so
	 * it must be set before each createRow call.
	 */
	private int childIndex = 0;
	private FCLinearLayout rootLayout;
	private String fieldName;
	private String elementId;
	private String css;
	private BaseActivity activity;
	/**
	 * One text entry per row, indexed by the row's creation position; a removed row leaves null in
	 * its slot rather than shifting later entries.
	 */
	private ArrayList values;
	/**
	 * Set only for type 'A'; createRow(null) builds each added row from it.
	 */
	private Node templateNode=null;
	@Override
	public Object createObject(ViewGroup layout, Node node, int[] intArgs,
			StyleSheet styles, BaseActivity activity) {
		
		this.node = node;
		this.activity = activity;
		this.context = layout.getContext();
		this.intArgs = intArgs;
		this.styles = styles;
		
		NamedNodeMap attributeCollection = node.getAttributes();

		applyAttributes(attributeCollection, AppUtils.isRightToLeft(context));

		if (attributeCollection.getNamedItem("t") != null)
			type = attributeCollection.getNamedItem("t").getNodeValue()
					.charAt(0);

		// cc goes through Integer.parseInt, so a non-numeric value throws NumberFormatException
		// out of createObject.
		if (attributeCollection.getNamedItem("cc") != null)
			count = Integer.parseInt(attributeCollection.getNamedItem("cc")
					.getNodeValue());

		if (attributeCollection.getNamedItem("cH") != null)
			cellHeight = attributeCollection.getNamedItem("cH").getNodeValue();

		if (attributeCollection.getNamedItem("cg") != null)
			styleName = attributeCollection.getNamedItem("cg").getNodeValue();

		if (attributeCollection.getNamedItem("imgW") != null)
			imageAttributes.put("IW", attributeCollection
					.getNamedItem("imgW").getNodeValue());

	

		if (attributeCollection.getNamedItem("imgH") != null)
			imageAttributes.put("IH", attributeCollection.getNamedItem("imgH")
					.getNodeValue());

		if (attributeCollection.getNamedItem("imgG") != null)
			imageAttributes.put("IG", attributeCollection.getNamedItem("imgG")
					.getNodeValue());

		if (attributeCollection.getNamedItem("imgbgi") != null)
			imageAttributes.put("IN", attributeCollection
					.getNamedItem("imgbgi").getNodeValue());
		
		if (attributeCollection.getNamedItem("id") != null)
			elementId = attributeCollection.getNamedItem("id").getNodeValue();
		
		if (attributeCollection.getNamedItem("n") != null)
			fieldName = attributeCollection.getNamedItem("n").getNodeValue();
		
		if (attributeCollection.getNamedItem("g") != null)
			css = attributeCollection.getNamedItem("g").getNodeValue();
		// dimens is the style named by g; it turns cH, imgW and imgH into the pixel sizes used for
		// rows and buttons.
		dimens=styles.getStyle(css);
		return this;
	}

	@Override
	public void setValues(Node value) {

	}

	@Override
	public View getView() {
		RelativeLayout container = createContainer();
		// Rows are built only when the node has children; refresh(0) then adds every built row to
		// rootLayout in order.
		if (node.hasChildNodes()) {
			childViews = new ArrayList();
			values=new ArrayList();
			addChildren(node.getChildNodes());
			refresh(0);
		}
		
		if (!AppUtils.isBlank(elementId))
			AppUtils.assignViewId(container, activity, elementId);
		
		return container;

	}

	// 'A': the first child is the template for rows added on demand; 'R': one removable row per child
	private void addChildren(NodeList childNodes) {
		switch (type) {
		case 'A':
			// Only the first child is read; if it has no children of its own, no template is kept
			// and no row is built.
			Node node = childNodes.item(0);
			if(node.hasChildNodes()){
				templateNode=node;
				childViews.add(createRow(node));
			}
			break;
		case 'R':
			for (int nodeIndex = 0; nodeIndex < childNodes.getLength(); nodeIndex++) {
				childViews.add(createRow(childNodes.item(nodeIndex)));
				// Incremented after createRow, so rows get pos 0, 1, 2 and so on, and childIndex
				// ends equal to the number of child nodes.
				childIndex++;
			}
			break;
		}
	}

	private FCLinearLayout createRow(Node childNode) {
		FCLinearLayout row;
		if(childNode==null){
			childNode=this.templateNode;
		}
		// Each row uses the style named by cg and the height parsed from cH; the button is added
		// first, ahead of the data views.
		row = new FCLinearLayout(context,styles.getStyle(this.styleName));
		row.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dimens.parseDimension(cellHeight)));

		FCButton button = createButton();
		row.addView(button);
		RelativeLayout data=new RelativeLayout(context);
		data.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
		if (childNode != null && childNode.hasChildNodes()) {
			NodeList childAttributes = childNode.getChildNodes();
			for (int attrNodeIndex = 0; attrNodeIndex < childAttributes
					.getLength(); attrNodeIndex++) {
				Node nodeAttribute = childAttributes.item(attrNodeIndex);

				MleapDataTypeAbstract data1 = (MleapDataTypeAbstract) AppUtils.createDataType(
						nodeAttribute.getNodeName(), context).createObject(
						data, nodeAttribute, intArgs, styles, this.activity);
				View actualView = data1.getView();
				// Stamps the child's tag map with the current row index, which the text watcher
				// below reads as its slot in values.
				if (actualView.getTag() != null
						&& actualView.getTag() instanceof HashMap)
					((HashMap) actualView.getTag()).put("pos", childIndex);

				if (data1 instanceof InputType && actualView instanceof FCEditText) {
					final FCEditText editText = (FCEditText) actualView;
					// Clearing the text before the watcher is attached keeps this reset from
					// writing an entry into values.
					editText.setText("");
					editText.addTextChangedListener(new TextWatcher() {
						// position is reloaded from the tag in beforeTextChanged, which
						// TextWatcher calls before onTextChanged, so each edit writes to this
						// row's slot.
						int position;

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// Replaces the entry at position, or appends when position equals the
							// size. A position past the size is first reached by padding with null
							// entries, for example a later row typed in before an earlier one.
							while (values.size() < position)
								values.add(null);
							if (position < values.size())
								values.remove(position);
							values.add(position, s.toString());

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
							if (editText.getTag() != null
									&& editText.getTag() instanceof HashMap)

								position = Integer.valueOf(((HashMap) editText
										.getTag()).get("pos").toString());
						}

						@Override
						public void afterTextChanged(Editable s) {
							// Each edit rebuilds the whole joined string and replaces the activity
							// property.
							storeValues();
							Logger.log(">>>Request params==="
									+ activity.getProperties().get(fieldName));
						}

					});
				}
				// The row tag is overwritten for every child, so after the loop it holds the last
				// child's index.
				row.setTag(attrNodeIndex);
				row.addView(actualView);
			}
		}
		return row;
	}

	private FCButton createButton() {
		
		FCButton image = new FCButton(context,this);
		// imgW and imgH must both be present; a missing key yields null here and toString throws.
		image.setLayoutParams(new ViewGroup.LayoutParams(dimens.parseWidthDimension(imageAttributes.get("IW").toString()),dimens.parseDimension(imageAttributes.get("IH").toString())));
		ResourceLoader loader=new ResourceLoader(context);
		image.setBackgroundDrawable(new BitmapDrawable(loader.loadBitmap((String) imageAttributes.get("IN"), context)));
		HashMap tag=new HashMap();
		// The button's pos is the row index at creation; for example, the third row of type 'R'
		// gets 2.
		tag.put("pos", childIndex);
		image.setTag(tag);
		
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try{
			if(v.getTag()!=null){
				HashMap tag=(HashMap) v.getTag();
					if (tag != null) {
					switch (type) {
					case 'A':
						// Example with count 3: pressing row 0's button sets childIndex to 1 and
						// appends row 1; pressing row 1's appends row 2, whose button starts
						// hidden because 2 equals count - 1. The pressed button is hidden in every
						// case, so each button adds at most one row.
						if (childIndex < count-1) {
							childIndex++;
							childViews.add(createRow(null));
							// A nonzero index makes refresh append only the new row instead of
							// rebuilding the whole list.
							refresh(childIndex);
						}
						v.setVisibility(View.INVISIBLE);
						break;
					case 'R':
						// The stored "pos" is the creation index and keys the row's entry in
						// values; the row's current index is looked up from the pressed button's row.
						int createdPos=(Integer)tag.get("pos");
						int childPos=childViews.indexOf(v.getParent());
						if(childPos>=childViews.size()){
							childPos=childViews.size()-1;
						}
								childViews.remove(childPos);
								if(createdPos<values.size()){
									// Setting null instead of removing keeps the positions of
									// later rows valid; storeValues then skips the null.
									values.set(createdPos,null);
									storeValues();
								}
								refresh(0);
						break;
					}
						}
				}
		}catch(ClassCastException e){
			// The casts run before any change to childViews or values, so a cast failure is only
			// logged and the click does nothing else.
			Logger.log(Log.getStackTraceString(e));
		}
			}
		});
		if(childIndex==count-1){
			image.setVisibility(View.INVISIBLE);
		}
		return image;
	}

	/**
	 * Joins all non-null entries with a trailing "~", e.g. ["12","34"] gives "12~34~", and stores
	 * it under fieldName.
	 */
	private void storeValues() {
		StringBuilder builder = new StringBuilder();
		for (Object value : values) {
			if (value != null) {
				builder.append(value);
				builder.append("~");
			}
		}
		activity.getProperties().put(fieldName, builder.toString());
	}

	private RelativeLayout createContainer() {
		// The container wraps a full-size ScrollView around rootLayout so rows taller than the
		// screen scroll; refresh adds rows to rootLayout, not to the container.
		RelativeLayout fcLayout = new FCRelativeLayout(context,this);
		ScrollView view = new ScrollView(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		fcLayout.addView(view);
		rootLayout = new FCLinearLayout(context,this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.addView(rootLayout);
		return fcLayout;
	}

	/**
	 * Index 0 rebuilds rootLayout from childViews; any other value appends only
	 * childViews.get(childIndex) and does not use the value passed.
	 */
	private void refresh(int index) {
		if (index == 0) {
			rootLayout.removeAllViews();
			for(Object childView:childViews)
				rootLayout.addView((View)childView);
		} else {
			rootLayout.addView((View) childViews.get(childIndex));
		}
		
		System.gc();
		
	}
	@Override
	public void resetView() {
		
	}

	@Override
	public void enableView() {
		
	}

	@Override
	public void disableView() {
		
	}
	
}
