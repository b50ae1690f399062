package com.zalrinix.fcdb.mobile.android.phone.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.resources2.ResourceIds;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import org.w3c.dom.Node;

import app.style.CssAttributes;
import app.style.StyleSheet;

import app.ui.AppUtils;

/**
* Class signifies an widget item in group navigation
*
*/
public class CalculatorWidget extends Widget
{
/** Member variable 'label' for type {@link String} */
private String label = "calculator";

/** Member variable 'imageName' for type {@link String} */
private String imageName = "calculator";

/** Member variable 'context' for type {@link Context} */
private Context context = null;

/** Member variable 'widgetConfig' for type {@link CssAttributes} */
private CssAttributes widgetConfig = null;

/** Member variable 'container' for type {@link FCRelativeLayout} */
private FCRelativeLayout container = null;

/*
* (non-Javadoc)
*
* @see
* Widget#createObject(com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity
* ,
* android.content.Context,
* app.style.CssAttributes, java.lang.String,
* org.w3c.dom.Node, int[], app.style.StyleSheet)
*/
@Override
public CalculatorWidget createObject(BaseActivity activity, Context context,
		CssAttributes inheritedStyle, String parentkey,
		Node navigationGroupItemNode, int[] measuredWidth,
		StyleSheet styleAttributes)
{
	// Only the context and style are kept; the activity, key, node, width array and stylesheet are
	// ignored by this widget.
	this.context = context;
	this.widgetConfig = inheritedStyle;

	return this;
}

/*
* (non-Javadoc)
*
* @see Widget#getImageName()
*/
@Override
public String getImageName()
{
	return imageName;
}

/*
* (non-Javadoc)
*
* @see Widget#getText()
*/
@Override
public String getText()
{
	return label;
}

/*
* (non-Javadoc)
*
* @see Widget#getView()
*/
@Override
public FCRelativeLayout getView()
{
	// A new container is built on every call, so the field always holds the most recently returned
	// view.
	container = new FCRelativeLayout(this.context, widgetConfig);

	String orientation = widgetConfig.orientation;
	ImageView image = new ImageView(this.context);
	TextView label = new TextView(this.context);
	// Id 1 is the anchor the label's BELOW or RIGHT_OF rule points at; changing it here breaks
	// both layouts.
	image.setId(1);

	// With a blank orientation the image gets no bitmap and the label gets no text, yet both are
	// still added below with default layout params.
	if (!AppUtils.isBlank(orientation))
	{
		// vertical
		if (orientation.equals("vertical"))
		{
			RelativeLayout.LayoutParams lLParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			image.setLayoutParams(lLParam);

			lLParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			lLParam.addRule(RelativeLayout.BELOW, 1);
			label.setLayoutParams(lLParam);

			container.setGravity(Gravity.CENTER);
			
		} else if (orientation.equals("horizontal"))
		{
			RelativeLayout.LayoutParams lLParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			image.setLayoutParams(lLParam);

			lLParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			lLParam.addRule(RelativeLayout.RIGHT_OF, 1);
			label.setLayoutParams(lLParam);
			
			container.setGravity(Gravity.CENTER);
		}

		// The view is not measured yet (a size of 0 cannot scale), so no size is passed and the
		// image is scaled for the screen density.
		Bitmap bitmap = AppUtils.loadScaledBitmap(this.context, imageName,
				null, null);

		BitmapDrawable icon = new BitmapDrawable(bitmap);
		image.setBackgroundDrawable(icon);
		
		String labelText = context.getString(ResourceIds.getCalculatorString(context));
		
		label.setText(labelText);
		
	}
	
	// fontSize must parse as a float or Float.valueOf throws; it is converted through pxToDp
	// before setTextSize.
	label.setTextColor(widgetConfig.textColor);
	label.setTextSize(AppUtils.pxToDp(context,
			Float.valueOf(widgetConfig.fontSize)));
	label.setGravity(Gravity.CENTER);
	container.addView(image);
	container.addView(label);
	// The widget itself handles the click, so onClick below runs for taps anywhere on the
	// container.
	container.setOnClickListener(this);
	return container;
}

/*
* (non-Javadoc)
*
* @see android.view.View.OnClickListener#onClick(android.view.View)
*/
@Override
public void onClick(View v)
{
			// Only shows a short toast; no calculator screen is opened.
			Toast.makeText(context, "Testing", Toast.LENGTH_SHORT).show();
}
}
