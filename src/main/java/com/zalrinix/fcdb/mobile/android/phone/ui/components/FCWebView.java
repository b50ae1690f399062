/*
 * Web view placed from mleap data and set up with JavaScript, DOM storage, app cache, file access,
 * zoom controls and cookie acceptance. Its WebViewClient returns true for every URL load request,
 * so clicked links do not load inside the view, and it cancels any load that hits a certificate
 * error.
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import app.style.CssAttributes;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

/**
 * Silences the lint warning for the setJavaScriptEnabled(true) call below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FCWebView extends WebView {
	private FCWebView webView = this;
	private CssAttributes attributes;
	
	public FCWebView(Context context, MleapDataTypeAbstract mleapData) {
		super(context);
		this.attributes = attributes= mleapData.dimensions;
		RelativeLayout.LayoutParams layoutParams = new FCRelativeLayoutParams(mleapData.width, mleapData.height);
		// Margins from position (left, top) and offset (right, bottom), as in the other
		// mleap-built views.
		layoutParams.setMargins(mleapData.positionX, mleapData.positionY, mleapData.offsetX, mleapData.offsetY);
		setLayoutParams(layoutParams);
		WebSettings  webSettings= webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setBlockNetworkLoads(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		// Wide viewport with overview mode lays the page out at its viewport width and zooms out
		// to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		// Every request from this view sends this fixed user-agent string.
		webSettings.setUserAgentString("AndTabs");

		webSettings.getBuiltInZoomControls();

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells WebView the host handled the URL, and nothing loads it
				// here; loads started by loadUrl do not pass through this method.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// cancel() stops the load, so a page with a certificate error is not shown.
				handler.cancel();
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
		});
		// Creates the sync manager before cookies are switched on for this app.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
	
	}

	public void setSSLErrorAllow(boolean b) {
		
	}

}
