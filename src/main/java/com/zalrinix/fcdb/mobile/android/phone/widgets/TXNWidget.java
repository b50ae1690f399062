package com.zalrinix.fcdb.mobile.android.phone.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lookup.ResourceLoader;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import app.state.AppConfig;
import app.style.CssAttributes;
import app.style.StyleSheet;

/**
* Class signifies an widget item in group navigation
*
*/
public class TXNWidget extends Widget
    {

    /** Member variable 'activity' for type {@link BaseActivity} */
    private BaseActivity activity = null;

    /** Member variable 'context' for type {@link Context} */
    private Context context = null;

    /** Member variable 'config' for type {@link CssAttributes} */
    private CssAttributes config = null;

    /** Member variable 'container' for type {@link FCRelativeLayout} */
    private FCRelativeLayout container = null;

    /** Member variable 'requestId' for type {@link String} */
    private String requestId = "";

    /** Member variable 'backgroundImage' for type {@link String} */
    private String backgroundImage = "";

    /** Member variable 'label' for type {@link String} */
    private String label = "";

    /** Member variable 'dimensions' for type {@link int[]} */
    private int[] dimensions;

    /** Member variable 'callback' for type {@link StyleSheet} */
    private StyleSheet callback = null;

    /** Member variable 'requestParams' for type {@link Hashtable} */
    private Hashtable requestParams = null;

    /**
     * Shared singleton; onClick writes the chosen request id into it for other code to read.
     */
    private AppConfig session = AppConfig.getInstance();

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
    public TXNWidget createObject(BaseActivity activity, Context context,
	    CssAttributes inheritedStyle, String parentkey,
	    Node transactionGroupItemNode, int[] measuredWidth,
	    StyleSheet styleAttributes)
	{
	// The stylesheet and width array are not used for layout here; they are passed on to
	// RenderHandler when tapped.
	this.callback = styleAttributes;
	this.dimensions = measuredWidth;

	this.activity = activity;
	this.context = context;
	this.config = inheritedStyle;
	// Each of bgi, l and r is optional; a missing one keeps the empty-string default.
	NamedNodeMap attributes = transactionGroupItemNode.getAttributes();
	if (attributes.getNamedItem("bgi") != null)
	    backgroundImage = attributes.getNamedItem("bgi").getNodeValue();
	if (attributes.getNamedItem("l") != null)
	    label = attributes.getNamedItem("l").getNodeValue();
	if (attributes.getNamedItem("r") != null)
	    requestId = attributes.getNamedItem("r").getNodeValue();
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
	return backgroundImage;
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
	container = new FCRelativeLayout(this.context, config);
	// Unlike the other widgets, this one paints the configured background color behind the tile.
	container.setBackgroundColor(config.backgroundColor);

	// The activity's properties table is held here and mutated in onClick, so the request id put
	// there is seen by the activity.
	requestParams = activity.getProperties();

	String orientation = config.orientation;
	ImageView image = new ImageView(this.context);
	TextView label = new TextView(this.context);
	// Id 1 is the anchor the label's BELOW or RIGHT_OF rule points at.
	image.setId(1);

	// With a blank orientation no background image is loaded and the label text stays unset.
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
		}// horizontal
	    else if (orientation.equals("horizontal"))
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

	    ResourceLoader loader = new ResourceLoader(this.context);
	    BitmapDrawable backgroundImageBitMap = new BitmapDrawable(
		loader.loadBitmap(backgroundImage, context));
	    image.setBackgroundDrawable(backgroundImageBitMap);
	    label.setText(this.label);
	    }

	label.setTextColor(config.textColor);
	label.setTextSize(AppUtils.pxToDp(context,
	    Float.valueOf(config.fontSize)));
	label.setGravity(Gravity.CENTER);
	container.addView(image);
	container.addView(label);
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
	// getView must have run first, since requestParams is null until then.
	requestParams.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context),
	    requestId);
	this.session.requestId = this.requestId;

	// The table is stored back before the request thread starts so the request sees the new
	// request id.
	activity.setTable(requestParams);
	
	Dialog rtnDialog = activity.getDialog();
	// The dialog cannot be dismissed by the user; it stays until code elsewhere closes it.
	rtnDialog.setCancelable(false);
	rtnDialog.show();
	
	RelativeLayout parentLayout = (RelativeLayout)activity.getContentLayout();
	// One RenderHandler is shared by both the outer handler and the thread, so both report to
	// the same parent layout.
	RenderHandler rpish = new RenderHandler(context, dimensions, parentLayout,callback,activity);
	ResponseHandler rpi = new ResponseHandler(context, activity, rpish,null);
	RequestThread visitFCThread = new RequestThread(context, rpish,
			activity, null, rpi);
		visitFCThread.start();

	}

    }
