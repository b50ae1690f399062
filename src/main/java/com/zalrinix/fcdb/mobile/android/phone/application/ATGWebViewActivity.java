/*
 * Opens a server page in the app: the WebView posts the URLPARAMS extra as the body to the URL
 * extra, and the header back button ends the activity.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.resources2.ResourceIds;

/**
 * Shows a server page: posts the "URLPARAMS" extra to the "URL" extra in a WebView. The back
 * button closes the page.
 */
public class ATGWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.getAtgWebviewLayout(this));

		WebView webView = (WebView) findViewById(ResourceIds.getAtgWebviewId());
		webView.getSettings().setJavaScriptEnabled(true);
		// Keeps followed links inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		String params = getIntent().getStringExtra("URLPARAMS");
		// A missing URLPARAMS extra posts an empty body rather than failing.
		webView.postUrl(getIntent().getStringExtra("URL"),
				params == null ? new byte[0] : params.getBytes());

		findViewById(ResourceIds.getAtgH1BackButtonId()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
