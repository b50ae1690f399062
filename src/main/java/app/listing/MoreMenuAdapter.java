package app.listing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.state.AppConfig;
import app.style.StyleSheet;
import app.ui.AppUtils;
import app.ui.MenuBuilder;

/**
 * Rows of the navigator's More tab: the menu tree MenuType builds from the login reply's N nodes
 * (AppConfig.menuTree). A top-level entry (group "000", request id → label) is a request row; any
 * other entry is a section (its "Label", then one group per t2: a map of "Label" and request id →
 * label, as MoreMenuExpandableAdapter takes it). Row style: css class named by
 * PARAM.VALUE.MOREMENU.ROW.CSS.CLASSNAME.
 * More type "S": sections stay; a row's tag tells the navigator's item click either the request
 * ({"isFirstLevel": true, "RequestID"}) or the expandable list to show ({"isFirstLevel": false,
 * "l_expandListView"}). Other types: one flat list (the requests of a section in its place), each
 * row submitting its own request.
 */
public class MoreMenuAdapter extends BaseAdapter {

	private Context context;
	private StyleSheet styles;
	private BaseActivity activity;
	private boolean sections;
	/**
	 * entries and labels are built from this map once, in the constructor.
	 */
	private LinkedHashMap tree = AppConfig.getInstance().menuTree;
	/** Each row's request id, or its section's key in the tree. */
	private ArrayList<String> entries = new ArrayList<String>();
	private ArrayList<String> labels = new ArrayList<String>();

	public MoreMenuAdapter(Context context, StyleSheet styles, BaseActivity activity, String moreType) {
		this.context = context;
		this.styles = styles;
		this.activity = activity;
		// Case-insensitive, so "s" also keeps the sections.
		this.sections = "S".equalsIgnoreCase(moreType);
		for (Object key : tree.keySet()) {
			Object entry = tree.get(key);
			// A non-map value is a top-level request: the key is the request id and the value is
			// the label.
			if (!(entry instanceof Map)) {
				entries.add(key.toString());
				labels.add(String.valueOf(entry));
			}
			else if (sections) {
				entries.add(key.toString());
				labels.add(String.valueOf(((Map) entry).get("Label")));
			}
			else {
				// Flat mode: every request of every group is listed in the section's place, in
				// tree order. A group's "Label" key is its title, not a request.
				for (LinkedHashMap group : groups(key.toString()))
					for (Object request : group.keySet())
						if (!"Label".equals(request)) {
							entries.add(request.toString());
							labels.add(String.valueOf(group.get(request)));
						}
			}
		}
	}

	/** A section's groups, in the tree's order. */
	private ArrayList<LinkedHashMap> groups(String section) {
		ArrayList<LinkedHashMap> groups = new ArrayList<LinkedHashMap>();
		// Values that are not LinkedHashMaps, such as the section's own "Label", are skipped.
		for (Object group : ((Map) tree.get(section)).values())
			if (group instanceof LinkedHashMap)
				groups.add((LinkedHashMap) group);
		return groups;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String item = entries.get(position);
		FCTextView row = new FCTextView(context, styles.getStyle(AppUtils.getParam("PARAM.VALUE.MOREMENU.ROW.CSS.CLASSNAME", context)));
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		AppUtils.setTextOrKey(row, labels.get(position), context);
		HashMap<String, Object> tag = new HashMap<String, Object>();
		// In flat mode every entry is a request id, so the tree is checked only in sections mode.
		boolean isSection = sections && tree.get(item) instanceof Map;
		tag.put("isFirstLevel", !isSection);
		// A new expandable list is built on every getView call.
		if (isSection)
			tag.put("l_expandListView", createSection(item));
		else
			tag.put("RequestID", item);
		row.setTag(tag);
		// In sections mode the row gets no listener of its own; the navigator's item click reads
		// the tag.
		if (!sections) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submit(item);
				}
			});
		}
		return row;
	}

	/**
	 * The section's groups in a MoreMenuExpandableAdapter; its children carry their request id as
	 * tag.
	 */
	private ExpandableListView createSection(String section) {
		ExpandableListView list = new ExpandableListView(context);
		list.setTag("l_expandListView");
		list.setAdapter(new MoreMenuExpandableAdapter(context, groups(section), styles));
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				submit(v.getTag().toString());
				return true;
			}
		});
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// A group header without a tag is not a request. Returning false lets the list
				// expand or collapse it as usual.
				if (v.getTag() == null)
					return false;
				submit(v.getTag().toString());
				return true;
			}
		});
		return list;
	}

	/**
	 * As the navigator's own item click: clear the request properties, collapse the menu, submit.
	 */
	private void submit(String requestId) {
		// Cleared before the submit, as the navigator's own click does, so the request starts from
		// empty properties.
		activity.getProperties().clear();
		MenuBuilder menu = activity.getHelper();
		if (menu != null)
			menu.collapse();
		AppUtils.submitRequest(requestId, context, activity);
	}
}
