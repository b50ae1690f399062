/*
 * Shows a tappable navigation tile, an icon above or beside a localized label, and on tap covers
 * one of the activity's layouts with a web page of offers. createObject must run first, since it
 * stores the activity, context, style and key that getView and onClick read. getView makes a new
 * tile on every call and makes this widget the tile's click listener. onClick builds the overlay,
 * a WebView on a configured link plus a close button, only when none exists. The close button
 * detaches it and clears the field, so a later tap builds and loads it afresh.
 */
package com.zalrinix.fcdb.mobile.android.phone.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
public class OffersWidget extends Widget
{

/**
 * Activity from createObject; its key table and findViewById give onClick the layout for the
 * overlay.
 */
private BaseActivity activity = null;

/** Member variable 'label' for type {@link String} */
private String label = "offers";

/** Member variable 'imageName' for type {@link String} */
private String imageName = "offers";

/** Member variable 'context' for type {@link Context} */
private Context context = null;

/** Member variable 'widgetConfig' for type {@link CssAttributes} */
private CssAttributes widgetConfig = null;

/** Member variable 'container' for type {@link FCRelativeLayout} */
private FCRelativeLayout container = null;

/* member variable 'overlayLayout' for type {@link RelativeLayout} */
private RelativeLayout overlayLayout = null;

/**
 * These four fields are filled only when onClick builds the overlay, and closing it leaves them
 * set.
 */
private WebView webView;
private Button closeButton;
private FCRelativeLayout parentLayout;
/**
 * Key whose entry in the activity's table is the view id of the layout that receives the overlay.
 */
private String activityKey = null;

/*
* (non-Javadoc)
*
* @see Widget#createObject
* (com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity
* , android.content.Context,
* app.style.CssAttributes, java.lang.String, org.w3c.dom.Node, int[],
* app.style.StyleSheet)
*/
@Override
public OffersWidget createObject(BaseActivity activity, Context context,
		CssAttributes widgetConfig, String activityKey,
		Node navigationGroupItemNode, int[] measuredWidth,
		StyleSheet styleAttributes)
{
	// Stores references only and builds nothing; the node, width array and stylesheet arguments
	// are dropped.
	this.activity = activity;
	this.context = context;
	this.widgetConfig = widgetConfig;
	this.activityKey = activityKey;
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
	// Each call makes a new container and overwrites the stored one, so only the latest tile is
	// kept.
	container = new FCRelativeLayout(this.context, widgetConfig);

	String orientation = widgetConfig.orientation;
	ImageView image = new ImageView(this.context);
	TextView label = new TextView(this.context);
	// Id 1 is the anchor the label's BELOW or RIGHT_OF rule points at.
	image.setId(1);

	// A blank orientation leaves the image and label empty, but both are still styled and added.
	// An orientation other than vertical or horizontal still gets the icon and text, with default
	// layout parameters.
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

		// The view is not measured yet (a size of 0 cannot scale), so no size is passed and the
		// image is scaled for the screen density.
		Bitmap bitmap = AppUtils.loadScaledBitmap(this.context, imageName,
				null, null);

		BitmapDrawable icon = new BitmapDrawable(bitmap);
		image.setBackgroundDrawable(icon);

		// The label text is a localized string resource, unrelated to the label field that getText
		// returns.
		String labelText = context.getString(ResourceIds.getOffersString(context));

		label.setText(labelText);

	}

	label.setTextColor(widgetConfig.textColor);
	// The configured font size is converted with AppUtils.pxToDp before it is set.
	label.setTextSize(AppUtils.pxToDp(context,
			Float.valueOf(widgetConfig.fontSize)));
	label.setGravity(Gravity.CENTER);
	container.addView(image);
	container.addView(label);
	// Any tap on the tile is handled by this widget's onClick.
	container.setOnClickListener(this);
	return container;
}

/*
* (non-Javadoc)
*
* @see
* android.view.View.OnClickListener#onClick(android.view.
* View)
*/
@Override
public void onClick(View v)
{

	// An existing overlay is only made visible again if it is gone; it is not rebuilt and the page
	// is not reloaded.
	if (overlayLayout != null)
	{
		if (overlayLayout.getVisibility() == View.GONE)
			overlayLayout.setVisibility(View.VISIBLE);
	} else
	{
		// An Integer view id must be stored under activityKey, since a missing entry throws a
		// NullPointerException on unboxing, and the view must be an FCRelativeLayout or the cast
		// fails.
		int id = (Integer) activity.getTable().get(activityKey);
		parentLayout = (FCRelativeLayout) activity.findViewById(id);

		// The overlay fills its parent, so the page hides that whole layout, tile included.
		overlayLayout = new RelativeLayout(context);
		overlayLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		webView = new WebView(context);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setBlockNetworkImage(false);
		settings.setBlockNetworkLoads(false);
		settings.setBuiltInZoomControls(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		
		// A fixed user agent string is sent instead of a configured one.
		settings.setUserAgentString("AndTabs");
		
		settings.getBuiltInZoomControls();

		webView.setWebViewClient(new WebViewClient()
		{

			// Load errors are left unhandled here, and no message is shown.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl)
			{
				
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error)
			{
				/**
				 * Refuse to load pages whose SSL certificate is
				 * not valid
				 **/
				handler.cancel();
			}

			// Returning true stops links tapped in the page from being followed, so the view stays
			// on the offers page.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				/**
				 * Blocks navigation to any other url from within
				 * the loaded page.
				 **/
				return true;
			}

		});

		// The cookie sync manager is created before cookies are enabled for the page.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().setAcceptCookie(true);

		String offersLink = AppUtils.getParam(
				"PARAM.VALUE.PRELOGINOFFERS.LINK", context);	
		// The address is read from the app parameter PARAM.VALUE.PRELOGINOFFERS.LINK.
		webView.loadUrl(offersLink);
		

		overlayLayout.addView(webView);

		closeButton = new Button(context);
		// The button text is a fixed English string, not a localized resource.
		String closeText = "Close";
		closeButton.setText(closeText);
		// The button is 100 by 50 raw pixels and is not scaled for density.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				100, 50);
		// Right-to-left layouts put the button at the top left, others at the top right.
		int rule = AppUtils.isRightToLeft(context) ? RelativeLayout.ALIGN_PARENT_LEFT
				: RelativeLayout.ALIGN_PARENT_RIGHT;
		params.addRule(rule);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setLayoutParams(params);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Detaching the overlay and nulling the field makes the next tap rebuild it and
				// load the page again.
				parentLayout.removeView(overlayLayout);
				overlayLayout = null;
			}
		});
		// Added after the WebView, so the button stays on top of the page.
		overlayLayout.addView(closeButton);

		// Nothing is shown until the overlay is attached to the parent layout found from the key
		// table.
		parentLayout.addView(overlayLayout);
	}

}
}
