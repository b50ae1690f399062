/*
 * Holds one group of an expandable listing: a header layout and a list of child row layouts, which
 * GroupedListAdapter reads in its constructor and in its child callbacks.
 */
package app.listing;

import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.ArrayList;

public class ChildGroup
{
	private RelativeLayout header;
	private ArrayList<FCRelativeLayout> children;
	
	public void setEmptyLabel(String string){
		
	}

	public RelativeLayout getHeader()
	{
		return header;
	}

	public void setHeader(RelativeLayout header)
	{
		this.header = header;
	}

	public void setChildren(ArrayList<FCRelativeLayout> children)
	{
		this.children = children;
	}

	public ArrayList<FCRelativeLayout> getChildren()
	{
		return children;
	}	
}
