/*
 * Shows a list of ready-made views, wrapping each one once in a RelativeLayout and returning that
 * same wrapper on later calls; positions listed in disabledPositions cannot be selected.
 */
package app.listing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class SelectableViewListAdapter extends BaseAdapter {

	private ArrayList items = new ArrayList();
	private ArrayList disabledPositions = new ArrayList();
	private Context context;

	public SelectableViewListAdapter(Context context, ArrayList list,
			ArrayList disabledPositions) {
		this.context = context;
		this.items = list;
		this.disabledPositions = disabledPositions;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = null;
		// A convertView other than this item's own wrapper is not used. Instead the item's
		// existing parent is returned, assuming it is a RelativeLayout, or a new wrapper is made
		// if the item has no parent.
		if (convertView == null || convertView != ((View) items.get(position)).getParent()) {
			if (((View) items.get(position)).getParent() == null) {
				layout = new RelativeLayout(context);
				android.widget.AbsListView.LayoutParams layoutParams = new android.widget.AbsListView.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(layoutParams);
				layout.addView(((View) items.get(position)));
				return layout;
			} else {
				layout = ((RelativeLayout) ((View) items.get(position)).getParent());
				return layout;
			}
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// The position is boxed to an Integer, so only Integer entries in the list can match.
		if (this.disabledPositions.contains(position))
			return false;

		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list check isEnabled for each position.
		return false;
	}
}
