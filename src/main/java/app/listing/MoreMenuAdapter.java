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

import app.style.StyleSheet;
import app.ui.AppUtils;
import app.ui.MenuBuilder;

/**
 * Rows of the navigator's More tab, read from the params PARAM.VALUE.MOREMENU.LENGTH and
 * PARAM.VALUE.MOREMENU.ITEM&lt;i&gt;.{STRING,REQUESTID}; an entry with ITEM&lt;i&gt;.LIST.LENGTH
 * entries (ITEM&lt;i&gt;.LIST.ITEM&lt;j&gt;.…, one more level alike) is a section. Row style: css
 * class named by PARAM.VALUE.MOREMENU.ROW.CSS.CLASSNAME.
 * More type "S": sections stay; a row's tag tells the navigator's item click either the request
 * ({"isFirstLevel": true, "RequestID"}) or the expandable list to show ({"isFirstLevel": false,
 * "l_expandListView"}). Other types: one flat list (the entries of a section in its place), each
 * row submitting its own request.
 */
public class MoreMenuAdapter extends BaseAdapter {

	private static final String KEY = "PARAM.VALUE.MOREMENU";

	private Context context;
	private StyleSheet styles;
	private BaseActivity activity;
	private boolean sections;
	/** Param key prefix of each row's entry. */
	private ArrayList<String> entries = new ArrayList<String>();

	public MoreMenuAdapter(Context context, StyleSheet styles, BaseActivity activity, String moreType) {
		this.context = context;
		this.styles = styles;
		this.activity = activity;
		this.sections = "S".equalsIgnoreCase(moreType);
		for (int i = 0; i < count(KEY); i++) {
			String item = KEY + ".ITEM" + i;
			if (sections || count(item + ".LIST") == 0) {
				entries.add(item);
			}
			else {
				for (int j = 0; j < count(item + ".LIST"); j++)
					entries.add(item + ".LIST.ITEM" + j);
			}
		}
	}

	private int count(String key) {
		String length = AppUtils.getParam(key + ".LENGTH", context);
		return AppUtils.isBlank(length) ? 0 : Integer.parseInt(length.trim());
	}

	private String label(String item) {
		return AppUtils.getParam(item + ".STRING", context);
	}

	private String requestId(String item) {
		return AppUtils.getParam(item + ".REQUESTID", context);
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
		FCTextView row = new FCTextView(context, styles.getStyle(AppUtils.getParam(KEY + ".ROW.CSS.CLASSNAME", context)));
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		AppUtils.setTextOrKey(row, label(item), context);
		HashMap<String, Object> tag = new HashMap<String, Object>();
		boolean isSection = sections && count(item + ".LIST") > 0;
		tag.put("isFirstLevel", !isSection);
		if (isSection)
			tag.put("l_expandListView", createSection(item));
		else
			tag.put("RequestID", requestId(item));
		row.setTag(tag);
		if (!sections) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submit(requestId(item));
				}
			});
		}
		return row;
	}

	/**
	 * The section's entries as groups of a MoreMenuExpandableAdapter: a plain entry is a group
	 * "label~requestId", an entry with its own list a group of children keyed by request id.
	 */
	private ExpandableListView createSection(String item) {
		ArrayList<LinkedHashMap<String, String>> groups = new ArrayList<LinkedHashMap<String, String>>();
		for (int j = 0; j < count(item + ".LIST"); j++) {
			String sub = item + ".LIST.ITEM" + j;
			LinkedHashMap<String, String> group = new LinkedHashMap<String, String>();
			if (count(sub + ".LIST") == 0) {
				group.put("Label~RequestID", label(sub) + "~" + requestId(sub));
			}
			else {
				group.put("Label", label(sub));
				for (int k = 0; k < count(sub + ".LIST"); k++)
					group.put(requestId(sub + ".LIST.ITEM" + k), label(sub + ".LIST.ITEM" + k));
			}
			groups.add(group);
		}
		ExpandableListView list = new ExpandableListView(context);
		list.setTag("l_expandListView");
		list.setAdapter(new MoreMenuExpandableAdapter(context, groups, styles));
		// Children and childless groups carry their request id as tag.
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
		activity.getProperties().clear();
		MenuBuilder menu = activity.getHelper();
		if (menu != null)
			menu.collapse();
		AppUtils.submitRequest(requestId, context, activity);
	}
}
