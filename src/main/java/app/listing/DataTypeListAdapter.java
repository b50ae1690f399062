/*
 * Turns each row of a list into a row view, choosing the layout by a type code. The constructor
 * reads the list's settings from the params map (name, id, styles, column count, group width and
 * type) and prepares the state for that type. getView then does one of three things: it stacks a
 * summary row over a details view built from the row's trailing DOM node ("E"), places such a
 * details view beside the summary row ("I"), or hands the whole row to one of the AppUtils row
 * builders. Each row's first element is a map whose "value" becomes the tag of the returned view.
 */
package app.listing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCLinearLayout;

import app.ui.AppUtils;
import app.ui.LazyImageDownloader;
import app.style.CssAttributes;
import app.style.StyleSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.w3c.dom.Node;

public class DataTypeListAdapter extends BaseAdapter {

	/**
	 * Each entry is itself a list. Element 0 is a map holding "value", and for types "E" and "I"
	 * the last element is the DOM node that describes the details view.
	 */
	private ArrayList rows = new ArrayList();
	private Context context;
	private StyleSheet styles;
	private BaseActivity activity;
	private ViewGroup parent;
	private int[] indexes;
	private Map params = new HashMap();
	private int columnCount;
	private int groupCount;
	private String type;
	private CssAttributes style;
	private CssAttributes groupStyle;
	private String name;
	/**
	 * Row count is fixed when the adapter is built, so rows added to the list later are not
	 * counted.
	 */
	private int count;
	/**
	 * Holds one index for types "E" and "I" (see the constructor); otherwise it stays empty and is
	 * only passed on to the row builders.
	 */
	private ArrayList dividerIndexes = new ArrayList();
	private ArrayList extraA = new ArrayList();
	private ArrayList extraB = new ArrayList();
	private HashMap extraMap = new HashMap();
	/**
	 * Per-id state for "ll" lists, kept in the activity cache so adapters created for the same id
	 * share one map.
	 */
	private WeakHashMap<Integer, LazyImageDownloader> pageState;
	private String id;

	public DataTypeListAdapter(Context context, ArrayList list, Map params,
			StyleSheet styles, BaseActivity activity, ViewGroup parent,
			int[] indexes) {
		this.context = context;
		this.rows = list;
		this.params = params;
		this.styles = styles;
		this.activity = activity;
		this.parent = parent;
		this.indexes = indexes;
		this.name = (String) this.params.get("n");
		this.id = (String) this.params.get("id");
		this.style = this.styles.getCssAttributes((String) this.params
				.get("og"));
		// Throws NumberFormatException if "nc" is missing or is not a whole number.
		this.columnCount = Integer.parseInt((String) this.params.get("nc"));
		this.groupStyle = this.styles.getCssAttributes((String) this.params
				.get("g"));
		this.groupCount = this.groupStyle.scaleWidth((String) this.params
				.get("dW"));
		this.type = ((String) this.params.get("t"));
		this.count = this.rows.size();
		// For "E" and "I" the row's last element is the node rendered as the details view, so one
		// column is dropped and the divider goes at the second-to-last element. For example, a
		// first row of 5 elements gives divider index 3. Both branches read rows.get(0), so an
		// empty list throws for these types.
		if (!this.type.equalsIgnoreCase("E")) {
			if (this.type.equalsIgnoreCase("I")) {
				this.columnCount -= 1;
				this.dividerIndexes.add(Integer
						.valueOf(((ArrayList) this.rows.get(0)).size() - 2));
			} else if (this.type.equalsIgnoreCase("ll")) {
				// state is shared per list id through the activity's cache
				this.pageState = ((WeakHashMap) this.activity.getCache().get(
						this.id));
				// The cache may hold nothing for this id yet; the new map is stored there so later
				// adapters with the same id find it.
				if (this.pageState == null) {
					this.pageState = new WeakHashMap();
					this.activity.getCache().put(this.id, this.pageState);
				}
			}
		} else {
			this.columnCount -= 1;
			this.dividerIndexes.add(Integer
					.valueOf(((ArrayList) this.rows.get(0)).size() - 2));
		}
	}

	public DataTypeListAdapter(Context context, ArrayList list, Map params,
			StyleSheet styles, BaseActivity activity, ViewGroup parent,
			int[] indexes, HashMap extraMap, String type, ArrayList extraA,
			ArrayList extraB) {
		// The delegated constructor sets up the column count, divider and cache state from the
		// params entry "t". The type argument replaces the type only afterwards, so getView
		// branches on the argument while that setup followed "t".
		this(context, list, params, styles, activity, parent, indexes);
		this.extraMap = extraMap;
		this.type = type;
		this.extraA = extraA;
		this.extraB = extraB;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object getItem(int position) {
		return this.rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new view on every call and ignores convertView, so nothing carries over from a
	 * recycled row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArrayList row = (ArrayList) this.rows.get(position);

		// For "E" and "I" this wrapper is the returned view; every other type replaces it with the
		// builder's view.
		FCLinearLayout layout = new FCLinearLayout(this.context, this.style);

		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);

		View rowView = layout;

		if (this.type.equalsIgnoreCase("E")) {

			View primaryView = AppUtils.buildSimpleListRow(position, null,
					this.activity, this.rows, this.style, this.columnCount,
					this.context, this.groupStyle, this.styles, this.groupCount,
					this.name, this.dividerIndexes);

			// The row's last element is the DOM node whose name picks the data type that builds
			// the details view.
			Node node = (Node) row.get(row.size() - 1);
			MleapDataTypeAbstract mleapDataType = (MleapDataTypeAbstract) AppUtils.createDataType(
					node.getNodeName(), this.context).createObject(
					this.parent, node, this.indexes, this.styles,
					this.activity);

			View detailsView = mleapDataType.getView();
			// The details view's tag must be a HashMap; it receives the row value under
			// "ListValue".
			HashMap viewTags = (HashMap) detailsView.getTag();
			viewTags.put("ListValue",
					(String) ((HashMap) row.get(0)).get("value"));

			detailsView.setId(778877);
			detailsView.setFocusable(false);

			// Orientation 1 is vertical: the summary row goes above and the details view below.
			layout.setOrientation(1);
			layout.addView(primaryView);
			layout.addView(detailsView);
		} else if (this.type.equalsIgnoreCase("I")) {

			// The summary row is drawn with the "TTransparent" style instead of the list style.
			View primaryView = AppUtils.buildSimpleListRow(position, null,
					this.activity, this.rows,
					this.styles.getCssAttributes("TTransparent"),
					this.columnCount, this.context, this.groupStyle,
					this.styles, this.groupCount, this.name, this.dividerIndexes);

			// Orientation 0 is horizontal: the details view is added first, then the summary row.
			layout.setOrientation(0);

			Node node = (Node) row.get(row.size() - 1);
			MleapDataTypeAbstract mleapDataType = (MleapDataTypeAbstract) AppUtils.createDataType(
					node.getNodeName(), this.context).createObject(
					this.parent, node, this.indexes, this.styles,
					this.activity);

			View detailsView = mleapDataType.getView();

			detailsView.setFocusable(false);
			detailsView.setId(778877);
			detailsView.setClickable(false);
			detailsView.setPadding(15, 0, 15, 0);

			layout.addView(detailsView);
			layout.addView(primaryView);

		} else {
			// "X" uses the simple builder. "C" passes the extra map and lists from the second
			// constructor. "ll" passes the shared page state. Any other type gets the full builder
			// with no extras.
			if (this.type.equalsIgnoreCase("X"))
				rowView = AppUtils.buildSimpleListRow(position,
						null, this.activity, this.rows, this.style,
						this.columnCount, this.context, this.groupStyle,
						this.styles, this.groupCount, this.name,
						this.dividerIndexes);
			else if (this.type.equalsIgnoreCase("C"))
				rowView = AppUtils.buildListRow(position, null,
						this.activity, this.rows, this.style, this.columnCount,
						this.context, this.groupStyle, this.styles,
						this.groupCount, this.name, this.dividerIndexes,
						this.extraMap, this.extraA, this.extraB, null);
			else if (this.type.equalsIgnoreCase("ll")) {
				rowView = AppUtils.buildListRow(position, null,
						this.activity, this.rows, this.style, this.columnCount,
						this.context, this.groupStyle, this.styles,
						this.groupCount, this.name, this.dividerIndexes, null,
						null, null, this.pageState);
			} else {
				rowView = AppUtils.buildListRow(position, null,
						this.activity, this.rows, this.style, this.columnCount,
						this.context, this.groupStyle, this.styles,
						this.groupCount, this.name, this.dividerIndexes, null,
						null, null, null);
			}
		}

		// Tags whichever view is returned with the row value, so the value can be read back from
		// the view.
		rowView.setTag((String) ((HashMap) row.get(0)).get("value"));
		rowView.invalidate();

		return rowView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
