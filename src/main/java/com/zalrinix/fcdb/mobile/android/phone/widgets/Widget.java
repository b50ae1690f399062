package com.zalrinix.fcdb.mobile.android.phone.widgets;

import android.content.Context;
import android.view.View;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import org.w3c.dom.Node;

import app.style.CssAttributes;
import app.style.StyleSheet;

/**
 * A tile that WidgetButtonType places on a screen: the class named by PARAM.WIDGET.NAME.<wid> is
 * created, given its node and style by createObject, and its getView is shown; the tile handles its
 * own taps.
 */
public abstract class Widget implements View.OnClickListener {

	/**
	 * Each subclass builds itself here from its screen node, style, component id and style sheet.
	 */
	public abstract Widget createObject(BaseActivity activity, Context context,
			CssAttributes style, String componentId, Node node, int[] layoutSize,
			StyleSheet styleSheet);

	/**
	 * The tile placed on the screen; the widget is the listener for taps on it.
	 */
	public abstract View getView();

	public abstract String getImageName();

	public abstract String getText();
}
