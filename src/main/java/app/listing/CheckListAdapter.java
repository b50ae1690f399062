/*
 * Builds Android list rows that pair a check box with a label, either from XML nodes or from the
 * keys of a key-to-label map. The three modes EF, AF and LF use map keys; any other mode uses
 * nodes whose attributes v, l, bgi and b give the value, label, image and behaviours. getView
 * builds a row when none is recycled and otherwise refreshes the recycled row in place, finding
 * its image, label and check box by the ids 7999, 8999 and 9999. Checked state is read from the
 * activity's flag map, in the list under dataKey at the row's position. Each row's tag is a
 * HashMap holding its value and any behaviour strings.
 */
package app.listing;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import app.state.AppConfig;
import app.lookup.ResourceLoader;
import app.resources2.ResourceIds;
import app.style.CssAttributes;
import app.style.StyleSheet;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * List adapter that builds check box rows either from XML nodes or from a
 * key/label map.
 * 
 * @see StyleSheet
 * 
 */

public class CheckListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds Node objects or String keys, depending on the constructor used; getView casts by mode,
	 * so the mode must match what the list holds.
	 */
	private ArrayList items = new ArrayList();
	private CssAttributes layoutConfig;
	private String textStyle;
	private BaseActivity activity;
	private StyleSheet styleProvider;
	private String mode;
	/**
	 * buildItemView and updateItemView add behaviour entries to a row's tag only when this rule is
	 * not blank.
	 */
	private String checkRule = null;
	private String longPressBehaviour = null;
	private List<String> options;
	private String checkBehaviour = null;
	private String unCheckBehaviour = null;
	private String dataKey;
	/**
	 * Maps each key to its label text; its iteration order fixes the row order through
	 * collectKeys.
	 */
	private LinkedHashMap labelMap = new LinkedHashMap();
	private ViewGroup container;
	/**
	 * Its regionNames map turns a key into a name from which the row icon's resource name is
	 * derived.
	 */
	private AppConfig settings= AppConfig.getInstance();
	private boolean checked = false;
	
	
	/**
	 * Node-based constructor; items must hold Node objects and mode must be something other than
	 * EF, AF or LF.
	 */
	public CheckListAdapter(Context ctx, ArrayList items, CssAttributes layoutConfig, int selIndex, String textStyle, BaseActivity activity, StyleSheet styleProvider, String mode, List<String> options2, String dataKey, ViewGroup container){
		this.context = ctx;
		this.items = items;
		this.layoutConfig = layoutConfig;
		this.textStyle = textStyle;
		this.activity = activity;
		this.styleProvider = styleProvider;
		this.mode = mode;
		this.options = options2;
		this.dataKey = dataKey;
		this.container = container;
	}
	
	
	public CheckListAdapter(Context ctx, LinkedHashMap labelMap, CssAttributes layoutConfig, int selIndex, String textStyle, BaseActivity activity, StyleSheet styleProvider, String mode, String dataKey, ViewGroup container){
		this.context = ctx;
		this.labelMap = labelMap;
		this.layoutConfig = layoutConfig;
		this.textStyle = textStyle;
		this.activity = activity;
		this.styleProvider = styleProvider;
		this.mode = mode;
		// The rows follow the map's keys, so row n shows the nth key inserted and its label.
		this.items = collectKeys(this.labelMap);
		this.dataKey = dataKey;
		this.container = container;
	}
	
	
	
	/**
	 * Turns a behaviour string into argument texts in the order they appear, e.g.
	 * "check(a)uncheck(b)click(c)" splits on ")" into "check(a", "uncheck(b", "click(c", each
	 * splits on "(" and the piece after a matched keyword is added, giving [a, b, c]; callers
	 * treat index 0 as check, 1 as uncheck and 2 as long press.
	 */
	private ArrayList parseBehaviours(String behaviours){
		ArrayList list = new ArrayList();
			String[] behav = behaviours.split("\\)");
			for(int j = 0; j < behav.length; j++) {
				// Pieces without "(" are skipped, such as text after the last closing parenthesis.
				if(!AppUtils.isBlank(behav[j])&&behav[j].contains("(")) {
					String[] behavSplit = behav[j].split("\\(");
					for(int i = 0; i < behavSplit.length; i++) {
						
						if(!AppUtils.isBlank(behavSplit[i])) {
							if(behavSplit[i].equalsIgnoreCase("check")){
								try {
									// The piece at i+1 is the text that followed the keyword's
									// opening parenthesis.
									list.add(behavSplit[i+1]);
								} catch (ArrayIndexOutOfBoundsException e) {
									// For "check()" the split on "(" drops the trailing empty
									// string and leaves only "check", so a single space keeps the
									// list position for the following entries.
									list.add(" ");
								}
							}if(behavSplit[i].equalsIgnoreCase("uncheck")) {
								try {
									list.add(behavSplit[i+1]);
								} catch (ArrayIndexOutOfBoundsException e) {
									list.add(" ");
								}							
								
							}if(behavSplit[i].equalsIgnoreCase("click")) {
								try {
									list.add(behavSplit[i+1]);
								} catch (ArrayIndexOutOfBoundsException e) {
									list.add(" ");
								}	
								
							}
						}
						
					}
				}				
			}
		return list;
	}	
	
	/**
	 * Builds a horizontal node row: check box, then an image when bgi is present, then the
	 * formatted label, with the value and parsed behaviours stored in the tag.
	 */
	private FCLinearLayout buildNodeView(Node node, CssAttributes layoutConfig, int selIndex){
		NamedNodeMap nodeMap = node.getAttributes();		
		String value = null;
		String backGroundImage = null;
		String label = null;
		String behaviour = null;
		ArrayList behaviourMap= new ArrayList();
		
		ImageView backgroundImgView = new ImageView(context);
		Node nodeValue = nodeMap.getNamedItem("v");
		if(nodeValue != null) {
			value = nodeMap.getNamedItem("v").getNodeValue();
		}		
		if (nodeMap.getNamedItem("l") != null) {
			String labelStr = nodeMap.getNamedItem("l").getNodeValue();
			label = formatLabel(labelStr);
		}		
		
		if (nodeMap.getNamedItem("bgi") != null) {
			backGroundImage = nodeMap.getNamedItem("bgi").getNodeValue();
			ResourceLoader rl = new ResourceLoader();
			// The bgi value names the image to load scaled as the image view's background.
			backgroundImgView.setBackgroundDrawable(new BitmapDrawable(AppUtils.loadScaledBitmap(context, backGroundImage, null, null)));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(20, 0, 10, 0);
			backgroundImgView.setLayoutParams(layoutParams);
			// This id lets updateNodeView find and refresh the image when the row is recycled.
			backgroundImgView.setId(7999);
		}
		if(nodeMap.getNamedItem("b") != null){
			behaviour = nodeMap.getNamedItem("b").getNodeValue();
		}	
		if(!AppUtils.isBlank(behaviour)){
			try {
				
				behaviourMap = parseBehaviours(behaviour);

			} catch (IndexOutOfBoundsException e) {
			}
		}

		FCLinearLayout v = new FCLinearLayout(context, layoutConfig);
		
		CheckBox checkBox = new CheckBox(context);
		// Update methods locate the check box by this id in recycled rows.
		checkBox.setId(9999);
		LayoutParams lparam = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ViewGroup.LayoutParams cblparam = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		//Label View
		TextView labelText = new FCTextView(context,styleProvider.getStyle(textStyle));
		labelText.setText(label);
		labelText.setTextSize(12);
		labelText.setId(8999);
		labelText.setClickable(false);
				
		// The flag map must hold an ArrayList of Booleans under dataKey with an entry at selIndex.
		checkBox.setChecked((Boolean) ((ArrayList)activity.getFlagMap().get(dataKey)).get(selIndex));
		checkBox.setFocusable(false);
		// Keeping the check box from taking focus and clicks leaves touches to the list row.
		checkBox.setClickable(false);
				
		ViewGroup.LayoutParams txtlparam = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		v.setLayoutParams(lparam);
		v.setOrientation(LinearLayout.HORIZONTAL);
		
		v.addView(checkBox, cblparam);
		
		// The image sits between the check box and the label at child index 1, the same index
		// updateNodeView uses when it adds one.
		if (nodeMap.getNamedItem("bgi") != null) {
		v.addView(backgroundImgView);
		}
		
		
		v.addView(labelText, txtlparam);
		HashMap dataMap = new HashMap();
		dataMap.put("value", value);
		if(!AppUtils.isBlank(behaviour)){
			try {
				// With only two parsed behaviours, get(2) throws and is caught after the check and
				// uncheck entries are stored, so the row just gets no long-press entry.
				dataMap.put("checkBehaviour",behaviourMap.get(0));
				dataMap.put("unCheckBehaviour", behaviourMap.get(1));
				if(behaviourMap.get(2)!=null){
					dataMap.put("longPressBehaviour", behaviourMap.get(2));
				}
			} catch (Exception e) {
				
			}
		}
		v.setTag(dataMap);
		v.setGravity(Gravity.CENTER_VERTICAL);
		return v;
	}
	
	
	
	/**
	 * Splits the label on "||" into lines joined by the system line separator and rewrites each
	 * line holding "CCY@" markers, e.g. "Total||CCY@USD 5" becomes "Total", a line break, then the
	 * USD symbol, a space and "5".
	 */
	private String formatLabel(String str){
		StringBuilder builder = new StringBuilder();
		String[] data = str.split("\\|\\|");
		for (int i = 0; i < data.length; i++) {
			if (data[i].contains("CCY@")) {
				builder.append(replaceCurrencyMarkers(countOccurrences("CCY@", data[i]), data[i]));
			} else {
				builder.append(data[i]);
			}
			if (i < data.length - 1) {
				builder.append(System.getProperty("line.separator"));
			}
		}
		return builder.toString();

	}
	
	/**
	 * Builds a key row: a relative layout inside the styled row, with the icon at the start side,
	 * the label beside it and the check box at the far side, except in LF mode, where the check
	 * box is left out.
	 */
	private View buildItemView(String key, CssAttributes layoutConfig, int selIndex){
		ImageView image = new ImageView(context);
		
		String timeLabel = null;
		CheckBox checkBox = new CheckBox(context);
		if(!AppUtils.isBlank(key)){
			// A blank key leaves the label empty and the icon without an image or id.
			timeLabel = (String)labelMap.get(key);
			
			//Icon ImageView
			String regiName = (String)settings.regionNames.get(key);
			if(regiName != null){
				// A region name such as "New Zealand" becomes the icon name "new_zealand".
				String iconName = regiName.replaceAll(" ", "_").toLowerCase();
				image.setBackgroundDrawable(new BitmapDrawable(AppUtils.loadScaledBitmap(context, iconName, null, null)));
			}
			RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			layoutParams.setMargins(10, 0, 10, 0);
			// In right-to-left layouts the icon moves to the right edge and the check box to the
			// left.
			if(!AppUtils.isRightToLeft(context))
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			else
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			image.setLayoutParams(layoutParams);
			image.setId(7999);
		}
		
		
		FCLinearLayout view = null;
		int height = layoutConfig.height;
		view = new FCLinearLayout(context,layoutConfig);
		checkBox.setId(9999);
		// Every row takes its fixed height from layoutConfig.height.
		LayoutParams lparamItem = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, height);
		RelativeLayout linearLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		layoutParams.setMargins(10, 0, 10, 0);
		if(!AppUtils.isRightToLeft(context))
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		else
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		TextView timezoneTxt = new FCTextView(context, styleProvider.getStyle(textStyle));
		timezoneTxt.setText(timeLabel);		
		timezoneTxt.setTextSize(12);
		timezoneTxt.setId(8999);
		timezoneTxt.setClickable(false);
		
		// EF mode draws the same delete drawable whether checked or not; AF mode swaps between
		// selected and non-selected check box images.
		if("EF".equalsIgnoreCase(mode)) {
			StateListDrawable stld = new StateListDrawable();
			stld.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_window_focused }, context.getResources().getDrawable(ResourceIds.getDeleteDrawable(context)));
			stld.addState(new int[] { -android.R.attr.state_checked }, context.getResources().getDrawable(ResourceIds.getDeleteDrawable(context)));
			checkBox.setButtonDrawable(stld);
			
		}else if("AF".equalsIgnoreCase(mode)) {
			StateListDrawable stld = new StateListDrawable();
			ResourceLoader resLoader = new ResourceLoader(context);
			stld.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_window_focused }, new BitmapDrawable(AppUtils.loadScaledBitmap(context, "selectedcheckbox",null, null)));
			stld.addState(new int[] { -android.R.attr.state_checked }, new BitmapDrawable(AppUtils.loadScaledBitmap(context, "nonselectedcheckbox", null, null)));
			checkBox.setButtonDrawable(stld);
		}	
		
		
		RelativeLayout.LayoutParams txtlparam = new android.widget.RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The label is placed beside the icon by its id, on the side that matches the layout
		// direction.
		if(AppUtils.isRightToLeft(context))
			txtlparam.addRule(RelativeLayout.LEFT_OF, image.getId());
		else
			txtlparam.addRule(RelativeLayout.RIGHT_OF, image.getId());
		view.setLayoutParams(lparamItem);
	
		view.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(image);
		linearLayout.addView(timezoneTxt, txtlparam);
		// LF rows have no check box, which is why updateItemView skips the check box lookup for
		// LF.
		if(!"LF".equalsIgnoreCase(mode))
		linearLayout.addView(checkBox, layoutParams);
		view.addView(linearLayout);
	
		HashMap dataMap = new HashMap();
		dataMap.put("value", key);
		// Unlike updateItemView, this adds no long-press entry to the tag.
		if(!AppUtils.isBlank(getCheckRule())){
			try {
				dataMap.put("checkBehaviour", getCheckBehaviour());
				dataMap.put("unCheckBehaviour", getUnCheckBehaviour());
			} catch (Exception e) {
				
			}
		}		
		view.setTag(dataMap);
		view.setGravity(Gravity.CENTER_VERTICAL);
		
		return view;
	}
	
	/**
	 * Returns the map's keys in iteration order, which for a LinkedHashMap is insertion order.
	 */
	private ArrayList collectKeys(LinkedHashMap map){
		ArrayList keyList = new ArrayList();
		Set set = map.entrySet();
		Iterator i = set.iterator();
		while(i.hasNext()) {
			Map.Entry me = (Map.Entry)i.next();
		
			keyList.add(me.getKey());
		}

		return keyList;
		
	}
	
	/**
	 * Replaces markers from the last one back, once per counted marker: for "CCY@USD 5", idx is 4,
	 * "CCY@" is cut, "USD" becomes its Currency symbol plus a space and one character after the
	 * code is skipped, leaving the symbol, a space and "5".
	 */
	private static String replaceCurrencyMarkers(int ccyCount, String input) {
		StringBuilder builder = new StringBuilder();
		if (ccyCount == 0) {
			return input;
		} else {
			ccyCount--;
			int idx = input.lastIndexOf("@") + 1;
			// A space right after "@" means no currency code, so only the marker and that space
			// are removed, e.g. "CCY@ 5" becomes "5".
			if (input.charAt(idx) != ' ') {
				builder.append(input.substring(0, idx - 4));
				// Currency.getInstance throws IllegalArgumentException for a code that is not a
				// known ISO 4217 code, and at least one character must follow the code for the
				// substring after it.
				builder.append(Currency.getInstance(input.substring(idx, idx + 3)).getSymbol() + " ");
				builder.append(input.substring(idx + 3 + 1));
			} else {
				builder.append(input.substring(0, idx - 4));
				builder.append(input.substring(idx + 1));
			}
			// Recursion ends when the count reaches zero, so each call handles one marker.
			return replaceCurrencyMarkers(ccyCount, builder.toString());

		}
	}
	
	
	/**
	 * Counts non-overlapping matches by jumping past each match, so "CCY@CCY@" gives 2.
	 */
	private static int countOccurrences(String searchStr, String str) {
		int occurrences = 0;
		int index = 0;
		while (index != -1) {
			index = str.indexOf(searchStr, index);
			if (index != -1) {
				occurrences++;
				index += searchStr.length();
			}
		}
		return occurrences;
	}
	
	
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself rather than the node or key; row data is carried in each view's
	 * tag.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Since mode is fixed per adapter, a recycled row was built by the same builder, and the
	 * update methods rely on its ids.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {	
			if ("EF".equalsIgnoreCase(mode) || "AF".equalsIgnoreCase(mode) || "LF".equalsIgnoreCase(mode)) {
				row = buildItemView((String) items.get(position), layoutConfig, position);
			} else {
				row = buildNodeView((Node) items.get(position), layoutConfig, position);
			}
		} else {
			if ("EF".equalsIgnoreCase(mode) || "AF".equalsIgnoreCase(mode) ||"LF".equalsIgnoreCase(mode)) {
				// The recycled row is reused rather than rebuilt, so only the label, icon, check
				// state and tag change.
				row = updateItemView((String) items.get(position), convertView, position);
			} else {
				row = updateNodeView((Node) items.get(position), convertView, position);
			}
		}
		
		
		return row;
	}


	/**
	 * A blank key leaves the recycled label and icon as they were; a key without a region name
	 * also keeps the old icon.
	 */
	private View updateItemView(String key, View view, final int position){
		
		String updateTime=null;
		if(!AppUtils.isBlank(key)){
			updateTime = (String)labelMap.get(key);
			FCTextView timezoneTxt = (FCTextView)view.findViewById(8999);
				timezoneTxt.setText(updateTime);
			
			String regiName = (String)settings.regionNames.get(key);
			if(regiName != null){
				String iconName = regiName.replaceAll(" ", "_").toLowerCase();
				ImageView image = (ImageView)view.findViewById(7999);
				image.setBackgroundDrawable(new BitmapDrawable(AppUtils.loadScaledBitmap(context, iconName, null, null)));
			}
		}

		if (!"LF".equalsIgnoreCase(mode)) {
			
			CheckBox checkBox = (CheckBox) view.findViewById(9999);
			
			// Reads the same flag list that setAllChecked writes, so check state follows the
			// position, not the recycled view.
			checkBox.setChecked((Boolean) ((ArrayList) activity.getFlagMap().get(dataKey)).get(position));
			
		}
		
	
		HashMap dataMap = new HashMap();
		dataMap.put("value", key);
		if(!AppUtils.isBlank(getCheckRule())){
			try {
			dataMap.put("checkBehaviour", getCheckBehaviour());
			dataMap.put("unCheckBehaviour", getUnCheckBehaviour());
			// Long-press behaviour is added only when checkRule and the long-press text are both
			// non-blank.
			if(!AppUtils.isBlank(getLongPressBehaviour())){
				dataMap.put("longPressBehaviour", getLongPressBehaviour());
			}
			}catch (Exception e) {
				
			}
		}
		view.setTag(dataMap);
			
		return view;
	}
	
	
	/**
	 * Updates the views of a recycled row with this node's data. The row must have been built by
	 * buildNodeView. If the node has "bgi" but the recycled row was built without an image, an
	 * image view is added to it. If it lacks "l", the old label text stays visible.
	 */
	private View updateNodeView(Node node, View x, int position) {
		String behaviours = null;
		String value = null;
		ArrayList list = new ArrayList();
		NamedNodeMap nodeMap = node.getAttributes();
		Node valueNode = nodeMap.getNamedItem("v");
		if (valueNode != null) {
			value = nodeMap.getNamedItem("v").getNodeValue();
		}
		if (nodeMap.getNamedItem("l") != null) {
			String lablelStr = nodeMap.getNamedItem("l").getNodeValue();
			String labelStrModified = formatLabel(lablelStr);
			FCTextView timezoneTxt = (FCTextView) x.findViewById(8999);
			timezoneTxt.setText(labelStrModified);
		}

		if (nodeMap.getNamedItem("bgi") != null) {
			String bgImagePathStr = nodeMap.getNamedItem("bgi").getNodeValue();
			ImageView iconImg = (ImageView) x.findViewById(7999);
			if (iconImg == null) {
				iconImg = new ImageView(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(20, 0, 10, 0);
				iconImg.setLayoutParams(layoutParams);
				iconImg.setId(7999);
				((ViewGroup) x).addView(iconImg, 1);
			}
			iconImg.setBackgroundDrawable(new BitmapDrawable(AppUtils.loadScaledBitmap(context, bgImagePathStr,null, null)));
		}

		if (nodeMap.getNamedItem("b") != null) {
			behaviours = nodeMap.getNamedItem("b").getNodeValue();
		
		}
		if (!AppUtils.isBlank(behaviours)) {

			// Parsing happens only for a non-blank b attribute; otherwise the list stays empty and
			// no behaviours are stored.
			list = parseBehaviours(behaviours);
						
		}		
		// The flag list under dataKey must have an entry for every position shown.
		boolean flag = (Boolean) ((ArrayList) activity.getFlagMap().get(dataKey)).get(position);
		CheckBox checkBox = (CheckBox) x.findViewById(9999);
		checkBox.setChecked(flag);
	
		
		HashMap dataMap = new HashMap();
		dataMap.put("value", value);
		if (!AppUtils.isBlank(behaviours)) {
			try {
				// Same index order as buildNodeView: check, uncheck, then optional long press,
				// with a short list stopping at the first missing entry.
				dataMap.put("checkBehaviour", list.get(0));
				dataMap.put("unCheckBehaviour", list.get(1));
				if (list.get(2) != null) {
					
					dataMap.put("longPressBehaviour", list.get(2));
				}
			} catch (Exception e) {

			}
		}

		x.setTag(dataMap);
		return x;
	}
	
	public String getCheckRule() {
		return checkRule;
	}

	public String getCheckBehaviour() {
		return checkBehaviour;
	}

	public String getUnCheckBehaviour() {
		return unCheckBehaviour;
	}

	public String getLongPressBehaviour() {
		return longPressBehaviour;
	}


	/**
	 * Stores the state, writes it into every entry of the flag list and calls notifyDataSetChanged
	 * so visible rows are rebound and read the new flags.
	 */
	public void setAllChecked(boolean isChecked) {
		this.checked = isChecked;
		// Rows read their state from the flag list under dataKey, so every entry is set there.
		ArrayList flags = (ArrayList) activity.getFlagMap().get(dataKey);
		for (int i = 0; i < flags.size(); i++)
			flags.set(i, isChecked);
		notifyDataSetChanged();
	}



}
