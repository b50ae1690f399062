package app.listing;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over prebuilt rows (the Facebook friend list; row tags "id~name"). The contact filter
 * list reads the rows back to filter them and to find the picked one.
 */
public class FilterAdapter extends BaseAdapter {

	private ArrayList<View> rows;

	public FilterAdapter(ArrayList<View> rows) {
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are prebuilt and returned as they are. convertView is never used, so a position
		// always shows the same view object.
		return rows.get(position);
	}

	public ArrayList<View> getViews() {
		return rows;
	}

	/**
	 * Clears the highlight that marks the picked row.
	 */
	public void clearSelection() {
		for (View row : rows) {
			row.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
