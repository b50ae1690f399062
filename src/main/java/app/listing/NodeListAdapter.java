package app.listing;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import app.style.CssAttributes;
import app.style.StyleSheet;
import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * This class is the adaptor for binding the nodes of a NodeList to the list UI component.
 *
 */
public class NodeListAdapter extends BaseAdapter
{

  private Context context;
  private NodeList nodes;
  private CssAttributes headSpec;
  private CssAttributes tailSpec;
  private Map values = new HashMap();
  private String[] splitParts = null;
  private StyleSheet layoutSpecs;
  private String alignMode;

  /**
   * Constructor for this adapter.
   *
   * @param mcontext     Application context.
   * @param nodes  NodeList for the items in the list.
   * @param values    Map of object having values associated with the group.
   * @param layoutSpecs  StyleSheet object instance to access the style-sheet of the layout file.
   * @param mDimensions  Integer array of dimensions; not used by this adapter.
   * @param align  Align modifier for the group; "Me" centers the items.
   * @param activity  Instance of the current activity.
   */
  public NodeListAdapter(Context mcontext, NodeList nodes, Map values, StyleSheet layoutSpecs, int[] mDimensions, String align, BaseActivity activity)
  {
    this.context = mcontext;
    this.nodes = nodes;
    this.values = values;
    this.layoutSpecs = layoutSpecs;
    this.alignMode = align;
    headSpec = this.layoutSpecs.getCssAttributes((String) this.values.get("gh"));
    headSpec.width = headSpec.parseWidth((String) this.values.get("lW"));
    headSpec.height = headSpec.parseHeight((String) this.values.get("lH"));
    tailSpec = this.layoutSpecs.getCssAttributes((String) this.values.get("gl"));
    // Heading and label specs share the lW and lH size, so both get the same width and height.
    tailSpec.width = tailSpec.parseWidth((String) this.values.get("lW"));
    tailSpec.height = tailSpec.parseHeight((String) this.values.get("lH"));
  }

  /**
   * Items are for display only and cannot be selected.
   */
  public boolean isEnabled(int position)
  {
    return false;
  }

  public int getCount()
  {
    return this.nodes.getLength();
  }

  public Object getItem(int position)
  {
    return nodes.item(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  /**
   * Creates each of the list items to be associated with the ListView.
   *
   * @param position  Position of the Item in the list
   * @param convertView  View object for this Item
   * @param parent  Parent layout view for this view
   */
  public View getView(int position, View convertView, ViewGroup parent)
  {
    RelativeLayout layout = new RelativeLayout(context);
    layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    layout.setBackgroundColor(Color.TRANSPARENT);
    if (alignMode.equalsIgnoreCase("Me")) layout.setGravity(Gravity.CENTER);
    if (!AppUtils.isRightToLeft(context)) {
      layout.setPadding(15, 1, 0, 1);
    }
    else {
      layout.setPadding(15, 1, 9, 1);
    }
    Node node = nodes.item(position);
    FCTextView cntlTail = new FCTextView(context, tailSpec);
    RelativeLayout.LayoutParams cntlParams = (RelativeLayout.LayoutParams) cntlTail.getLayoutParams();
    cntlParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    cntlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    cntlTail.setClickable(false);
    cntlTail.setFocusable(false);
    cntlTail.setFocusableInTouchMode(false);
    cntlTail.clearFocus();
    // Uses the "l" attribute as the label when present, else "v"; a node with neither fails here.
    String lbl = (node.getAttributes().getNamedItem("l") != null) ? node.getAttributes().getNamedItem("l").getNodeValue() : node.getAttributes().getNamedItem("v").getNodeValue();
    cntlTail.setText(lbl);

    // pi holds "~"-separated drawable names; a blank pi sets no drawables on this row.
    if (node.getAttributes().getNamedItem("pi") != null) {
      if (!AppUtils.isBlank(node.getAttributes().getNamedItem("pi").getNodeValue())) {
        splitParts = node.getAttributes().getNamedItem("pi").getNodeValue().split("~");
        AppUtils.setDrawables(splitParts, cntlTail, context, false);
      }

      cntlTail.setCompoundDrawablePadding(10);
    }
    layout.addView(cntlTail);
    return layout;
  }
}
