/*
 * Serves a list of ChildGroup objects to an expandable list. Group views are the header layouts
 * copied into an array at construction, and child views are the groups' prebuilt layouts, returned
 * as they are with convertView ignored. Expanding a group collapses the one expanded before it, so
 * one group is open at a time.
 */
package app.listing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.ArrayList;

/**
 * This class is the adapter for binding a child element to a parent one.
 */
public class GroupedListAdapter extends BaseExpandableListAdapter {

    /**
     * Position of the last expanded group; starts at 0.
     */
    private int selectedGroup;
    /**
     * Headers snapshot taken in the constructor; its length is the group count, so groups added
     * later are not shown.
     */
    private RelativeLayout headers[] = null;
    private ArrayList<ChildGroup> groups;
    private ExpandableListView expandableList;
    ExpandableListView listView;

    /**
     * Constructor for this class.
     *
     * @param listView List whose previously expanded group collapses when another one expands.
     * @param groups   Groups supplying the headers and their child views.
     * @param context  Context; not used by this adapter.
     */
    public GroupedListAdapter(ExpandableListView listView, ArrayList<ChildGroup> groups, Context context) {
        this.listView = listView;
        this.groups = groups;
        this.expandableList = expandableList;

        headers = new RelativeLayout[groups.size()];

        for (int i = 0; i < groups.size(); i++) {
            headers[i] = groups.get(i).getHeader();
        }
    }


    /**
     * Returns a label built from the position, such as group-2, not the ChildGroup itself.
     */
    public String getGroup(int groupPosition) {
        return "group-" + groupPosition;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Returns the stored child layout after setting its padding, so each child is one fixed view
     * instance.
     */
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        groups.size();
        ((FCRelativeLayout) groups.get(groupPosition).getChildren().get(childPosition)).setPadding(10, 0, 0, 10);
        return (View) groups.get(groupPosition).getChildren().get(childPosition);
    }

    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }


    public int getGroupCount() {
        return headers.length;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view_this = null;
        view_this = (isExpanded) ? headers[groupPosition] : headers[groupPosition];
        view_this.setPadding(0, 0, 0, 10);
        return headers[groupPosition];
    }

    /**
     * Ids are the positions themselves, which stay stable as long as the groups list does not
     * change.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Example: with group 1 open, expanding group 3 collapses group 1 and records 3.
        if (groupPosition != selectedGroup)
            listView.collapseGroup(selectedGroup);

        super.onGroupExpanded(groupPosition);
        selectedGroup = groupPosition;
    }
}
