/*
 * Shows a list of ready-made views, each wrapped once in a RelativeLayout that is returned again
 * on later calls; a view that already has a parent is returned through that parent.
 */
package app.listing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewListAdapter extends BaseAdapter {

	private ArrayList items = new ArrayList();
	private Map tags = new HashMap();
	private Context context;

	public ViewListAdapter(Context context, ArrayList list) {
		this.context = context;
		this.items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the view.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RelativeLayout layout = null;
		// With no convertView, the item's own parent is reused if it has one, on the assumption
		// that it is a RelativeLayout. Otherwise a new wrapper is created and the item is added to
		// it.
		if (convertView == null) {
			if (((View) items.get(position)).getParent() == null) {
				layout = new RelativeLayout(context);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(layoutParams);
				layout.addView(((View) items.get(position)));
				return layout;
			} else {
				layout = ((RelativeLayout) ((View) items.get(position)).getParent());
				return layout;
			}
		}
		// A recycled convertView is not reused; this position's own wrapper is returned instead.
		return getView(position, null, parent);
	}
}
