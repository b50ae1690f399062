/*
 * Builds a two-level menu from a list of ordered maps. Each map becomes a group, and its entries
 * other than "Label" become the group's children. The constructor flattens the maps into
 * groupLabels and childLabels, storing each child as "label~key", then packs out groups that
 * failed to read. getGroupView and getChildView build new views on each call and split these
 * strings at "~" to show the label and tag the view with the key. Every view is styled from CSS
 * classes and size factors looked up through AppUtils.getParam.
 */
package app.listing;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import app.lookup.ResourceLoader;
import app.ui.AppUtils;
import app.style.CssAttributes;
import app.style.StyleSheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Set;

public class MoreMenuExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * A list of LinkedHashMaps, one per group; the insertion order of each map's keys sets the
	 * order of its children.
	 */
	private ArrayList data;
	/**
	 * Parallel to childLabels: after the constructor packs them, index i in both arrays belongs to
	 * the same group.
	 */
	private String[] groupLabels;
	private String[][] childLabels;
	private StyleSheet styles;

	public MoreMenuExpandableAdapter(Context context, ArrayList data, StyleSheet styles) {
		this.context = context;
		this.data = data;
		this.styles = styles;
		groupLabels = new String[data.size()];
		childLabels = new String[this.data.size()][];
			for (int i = 0; i < this.data.size(); i++) {
			try{
				LinkedHashMap map = (LinkedHashMap) this.data.get(i);
				// A one-entry map is a leaf group with no children; any other map is a group with
				// a "Label" entry.
				if(map.size()!=1){
					// Throws if a multi-key map has no "Label" entry; the catch below then drops
					// this group and the later groups are still read.
					if (!AppUtils.isBlank(map.get("Label").toString())) {
						groupLabels[i] = map.get("Label").toString();
					} else {
						// Blank labels fall back to this fixed text.
						groupLabels[i] = new String("Group Label");
					}
					Set itr = map.keySet();
					// Size is map.size() - 1 on the assumption that exactly one key is "Label"; a
					// map without "Label" would overflow the array and drop the group.
					childLabels[i] = new String[(map.size() - 1)];
	
					// each child is stored as "label~key"
					int count = -1;
					// Example: {Label=Tools, 7=Search, 9=Map} gives the group "Tools" with the
					// children "Search~7" and "Map~9".
					for (Object key : itr) {
						if (!key.toString().equals("Label")) {
							childLabels[i][++count] = new StringBuilder()
									.append(map.get(key).toString()).append("~")
									.append(key.toString()).toString();
						}
					}
				}
				else{
					// The single key must be exactly "Label~RequestID", and its value is kept
					// whole for getGroupView to split at "~". A missing key leaves the label null,
					// and the packing step below then drops the group.
					groupLabels[i] = (String)map.get("Label~RequestID");
					childLabels[i] = new String[0];
				}
			}catch (Exception e) {
			// a malformed entry is skipped; the other groups are still read
				groupLabels[i] = null;
			}
			}
		// Moves the kept groups to the front in their original order. For example, groups A, B
		// (failed) and C give valid = 2 and the arrays [A, C]. Both arrays are cut to the same
		// length so their indexes stay aligned.
		int valid = 0;
		for (int i = 0; i < groupLabels.length; i++) {
			if (groupLabels[i] != null && childLabels[i] != null) {
				groupLabels[valid] = groupLabels[i];
				childLabels[valid++] = childLabels[i];
			}
		}
		groupLabels = Arrays.copyOf(groupLabels, valid);
		childLabels = Arrays.copyOf(childLabels, valid);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the raw "label~key" string.
		return childLabels[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since only the position within the group is used.
		return childPosition;
	}

	/**
	 * Builds a new row on each call, without reusing convertView: a dropdown icon followed by the
	 * label text, with the key as the row's tag.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		FCLinearLayout layout = null;
		FCTextView childView = null;
		ImageView image = null;

		CssAttributes childLayoutStyle = styles.getCssAttributes(AppUtils.getParam(
				"PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDLAYOUT.CSS.CLASSNAME",
				context));
		layout = new FCLinearLayout(context, childLayoutStyle);

		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);

		layout.setLayoutParams(layoutParams);

		// Right-to-left locales align the row to the right, others to the left.
		layout.setGravity((AppUtils.isRightToLeft(context)) ? Gravity.RIGHT
				| Gravity.CENTER_VERTICAL : Gravity.LEFT
				| Gravity.CENTER_VERTICAL);

		image = new ImageView(context);
		image.setImageDrawable(new BitmapDrawable(new ResourceLoader(context)
				.loadBitmap("domesticicondropdown", context)));

		// Width 0 with weight 1 lets the text take all the width left after the icon.
		LinearLayout.LayoutParams childViewlayoutParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1.0f);
		
		childView = new FCTextView(context, styles.getCssAttributes(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDTEXTVIEW.CSS.CLASSNAME",context)));
		childView.setLayoutParams(childViewlayoutParams);

		LinearLayout.LayoutParams imageViewlayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageViewlayoutParams.setMargins(childLayoutStyle.scaleWidth(AppUtils.getParam(
				"PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDIMAGEVIEW.LEFTMARGIN.SCREENWIDTHFACTOR",
				context)), 0, childLayoutStyle.scaleWidth(AppUtils.getParam(
				"PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDIMAGEVIEW.RIGHTMARGIN.SCREENWIDTHFACTOR",
				context)), 0);

		image.setLayoutParams(imageViewlayoutParams);

		// For "Search~7" this gives the text "Search" and the tag "7"; only parts 0 and 1 of the
		// split are used.
		String[] labelAndId = getChild(groupPosition, childPosition).toString()
				.split("~");

		childView.setPadding(childLayoutStyle.scaleWidth(AppUtils.getParam(
				"PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDTEXTVIEW.LEFTPADDING.SCREENWIDTHFACTOR",
				context)), childLayoutStyle.scaleHeight(AppUtils.getParam(
						"PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDTEXTVIEW.TOPPADDING.SCREENHEIGHTFACTOR",
						context)), childLayoutStyle.scaleWidth(AppUtils.getParam(
								"PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDTEXTVIEW.RIGHTPADDING.SCREENWIDTHFACTOR",
								context)), childLayoutStyle.scaleHeight(AppUtils.getParam(
										"PARAM.VALUE.MOREMENU.EXPANDABLELIST.CHILDTEXTVIEW.BOTTOMPADDING.SCREENHEIGHTFACTOR",
										context)));
		childView.setText(labelAndId[0]);

		layout.setTag(labelAndId[1]);

		layout.addView(image);
		layout.addView(childView);

		return layout;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Zero for leaf groups, which getGroupView turns into menu items.
		return childLabels[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupLabels[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groupLabels.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Built anew on each call: the label, then either nothing for a leaf group or an expander icon
	 * that reflects isExpanded.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
	
		FCLinearLayout layout = null;
		FCTextView parentView = null;
		FCLinearLayout subLayout = null;
		ImageView image = null;
		
		CssAttributes parentStyle = styles.getCssAttributes(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPTEXTVIEW.CSS.CLASSNAME", context));
		layout = new FCLinearLayout(context, styles.getCssAttributes(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPLAYOUT.CSS.CLASSNAME", context)));

		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);

		layout.setLayoutParams(layoutParams);
		
		LinearLayout.LayoutParams parentViewlayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		parentView = new FCTextView(context,parentStyle);
		
		parentView.setLayoutParams(parentViewlayoutParams);
		
		parentView.setPadding(parentStyle.scaleWidth(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPTEXTVIEW.LEFTPADDING.SCREENWIDTHFACTOR",
				context)), parentStyle.scaleHeight(AppUtils.getParam(
						"PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPTEXTVIEW.TOPPADDING.SCREENHEIGHTFACTOR",
						context)), parentStyle.scaleWidth(AppUtils.getParam(
								"PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPTEXTVIEW.RIGHTPADDING.SCREENWIDTHFACTOR",
								context)), parentStyle.scaleHeight(AppUtils.getParam(
										"PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPTEXTVIEW.BOTTOMPADDING.SCREENHEIGHTFACTOR",
										context)));
		// For leaf groups this text is replaced below, because their label is a "label~id" string.
		parentView.setText(getGroup(groupPosition).toString());
		
		layout.addView(parentView);
		layout.setPadding(0, parentStyle.scaleHeight(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPLAYOUT.TOPPADDING.SCREENHEIGHTFACTOR",
				context)), 0, parentStyle.scaleHeight(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPLAYOUT.BOTTOMPADDING.SCREENHEIGHTFACTOR",
				context)));
		
		// A leaf group acts as a menu item itself: its text is the part before "~" and its tag the
		// part after. Its label must therefore contain "~", or index 1 throws.
		if(getChildrenCount(groupPosition)<=0){
			
			String[] labelAndId = getGroup(groupPosition).toString()
					.split("~");
			parentView.setText(labelAndId[0]);
			layout.setTag(labelAndId[1]);
			
		}else{
			subLayout = new FCLinearLayout(context,styles.getCssAttributes(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPDROPDOWNLAYOUT.CSS.CLASSNAME", context)));
			
			// Weight 1 fills the width after the label, pushing the icon to the far side.
			LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
			
			subLayout.setLayoutParams(subLayoutParams);
				
			// The icon sits on the side opposite the text: right in left-to-right layouts, left in
			// right-to-left ones.
			subLayout.setGravity((AppUtils.isRightToLeft(context)) ? Gravity.LEFT
					| Gravity.CENTER_VERTICAL : Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			
			image = new ImageView(context);
			
			LinearLayout.LayoutParams imageViewlayoutParams = new LinearLayout.LayoutParams(
					parentStyle.scaleWidth(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPDROPDOWNIMAGEVIEW.SCREENWIDTHFACTOR",
					context)), parentStyle.scaleHeight(AppUtils.getParam("PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPDROPDOWNIMAGEVIEW.SCREENHEIGHTFACTOR",
							context)));
			imageViewlayoutParams.setMargins(parentStyle.scaleWidth(AppUtils.getParam(
					"PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPDROPDOWNIMAGEVIEW.LEFTMARGIN.SCREENWIDTHFACTOR",
					context)), 0, parentStyle.scaleWidth(AppUtils.getParam(
					"PARAM.VALUE.MOREMENU.EXPANDABLELIST.GROUPDROPDOWNIMAGEVIEW.RIGHTMARGIN.SCREENWIDTHFACTOR",
					context)), 0);

			image.setLayoutParams(imageViewlayoutParams);
			
			ResourceLoader resourceLoader = new ResourceLoader(context);

			if (isExpanded) {
				image.setImageDrawable(new BitmapDrawable(resourceLoader
						.loadBitmap("expander_ic_maximized", context)));
			} else {
				image.setImageDrawable(new BitmapDrawable(resourceLoader
						.loadBitmap("expander_ic_minimized", context)));
			}
			
			subLayout.addView(image);
			layout.addView(subLayout);
		
		}
		
		return layout;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, reported as stable.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
