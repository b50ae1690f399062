package app.listing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;

import app.style.StyleSheet;
import app.ui.AppUtils;

/**
 * Rows of a navigator tab's list. Items are "requestId~label"; each row shows the label and is
 * tagged with the request id, which the navigator's item click submits. Row style: css class named
 * by PARAM.VALUE.NAVIGATOR.l_SubmenuItem.CSS.CLASSNAME.
 */
public class MenuAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> items;
	private StyleSheet styles;
	/** True when labels may be "K_" resource keys to be looked up. */
	private boolean localized;

	public MenuAdapter(Context context, ArrayList<String> items, StyleSheet styles, boolean localized) {
		this.context = context;
		this.items = items;
		this.styles = styles;
		this.localized = localized;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The limit of 2 keeps any further "~" inside the label. An item without "~" uses the
		// whole string as both the id and the label.
		String[] idAndLabel = items.get(position).split("~", 2);
		// A new row is built on every call, and convertView is not reused.
		FCTextView row = new FCTextView(context, styles.getStyle(AppUtils.getParam("PARAM.VALUE.NAVIGATOR.l_SubmenuItem.CSS.CLASSNAME", context)));
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		String label = idAndLabel.length > 1 ? idAndLabel[1] : idAndLabel[0];
		// When localized, a label may be a "K_" key that AppUtils resolves to text.
		if (localized)
			AppUtils.setTextOrKey(row, label, context);
		else
			row.setText(label);
		row.setTag(idAndLabel[0]);
		return row;
	}
}
