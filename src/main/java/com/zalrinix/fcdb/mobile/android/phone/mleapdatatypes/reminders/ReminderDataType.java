/*
 * Adapts a reminder XML node to the data-type contract: createObject keeps the node and the
 * parent's context, and getView builds the view from them through a new Reminder. The remaining
 * contract methods do nothing.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.reminders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

import app.style.StyleSheet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReminderDataType extends MleapDataTypeAbstract
{
  public Node node;
  private Context context;
  private ViewGroup parentView;

  public ReminderDataType()
  {
  }

  @Override
  public Object createObject(ViewGroup parentView, Node node, int[] indexes, StyleSheet styleSheet, BaseActivity baseActivity)
  {
    this.node = node;
    NodeList childNodes = node.getChildNodes();
    for (int i = 0; i < childNodes.getLength(); i++)
    {
      Node childNode = childNodes.item(i);
    }
    this.parentView = parentView;
    // The context comes from the parent, so parentView must be non-null.
    this.context = parentView.getContext();
    return this;
  }

  @Override
  public void disableView()
  {
  }

  @Override
  public void enableView()
  {
  }

  @Override
  public View getView()
  {
    // Requires createObject to have run first; each call builds a separate view.
    return new Reminder().buildView(this.context, this.node);
  }

  @Override
  public void resetView()
  {
  }

  @Override
  public void setValues(Node node)
  {
  }
}
