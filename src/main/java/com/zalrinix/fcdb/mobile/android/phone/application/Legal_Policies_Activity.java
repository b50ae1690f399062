/*
 * Shows a bundled HTML legal page in a WebView with agree and decline buttons, and hands the
 * user's choice back to the calling screen as a "data" extra. onCreate binds the views, sets up
 * the WebView and loads the page from the "legal_policies.html" asset. Agreeing saves "agree"="A"
 * in the "apppreferences" store and returns "A". Declining first shows a dialog whose only button
 * returns "F". If the asset cannot be read, the screen returns "F" at once.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import app.resources2.ResourceIds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import logging.Logger;

public class Legal_Policies_Activity extends Activity implements View.OnClickListener
{
	/**
	 * Static, so the class holds one reference; each onCreate replaces it with the WebView of the
	 * newest instance.
	 */
	private static WebView webView;
	private Button					agreeButton;
	private Button					declineButton;
	/**
	 * Opened with mode 0 (private to the app); the editor is created once in onCreate and used
	 * only by returnAccepted.
	 */
	private SharedPreferences		preferences;
	private SharedPreferences.Editor	preferencesEditor;
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Every way this screen closes (back key, decline dialog, destroy) goes through
		// returnDeclined, so the caller gets a "data" extra whatever the route. A destroy for a
		// configuration change, such as a rotation, recreates the screen instead.
		if (!isChangingConfigurations())
			returnDeclined();      
	} 
        
    /**
     * Uses RESULT_OK like the accept path, so the caller has to read the "data" extra ("F" here,
     * "A" on accept) to tell the two apart.
     */
    public void returnDeclined()
	{ 
		Intent createdItemIntent = new Intent();
		createdItemIntent.putExtra("data", "F");
		setResult(Activity.RESULT_OK, createdItemIntent);
		finish();
	}  
        
    /**
     * Not cancelable, so back or an outside tap cannot close the dialog; its OK button is the only
     * way out, and it declines.
     */
    public void showExitDialog()  
	{
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(ResourceIds.getNamedString(this, "policies"))
		.setNeutralButton(ResourceIds.getNamedString(this, "ALERT_OK_BUTTON"), new 
                                  android.content.DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog,  
                                            int which){ 
                                      returnDeclined();
                                    }
                        }).setCancelable(false).show();
	}

    
    public void returnAccepted()
	{
		// commit writes synchronously, so the stored "agree" flag is on disk before the result is
		// set and the screen finishes.
		preferencesEditor.putString("agree", "A");
		preferencesEditor.commit();
		Intent createdItemIntent = new Intent();
		createdItemIntent.putExtra("data", "A");
		setResult(Activity.RESULT_OK, createdItemIntent);
		finish();
	}
        
	@Override
	public void onBackPressed()
	{
		// The result must be set before the activity finishes, or the caller gets no data.
		returnDeclined();
		super.onBackPressed();
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View arg0)
	{
		// The return keeps an accept from also falling into the decline check below.
		if(arg0.getId() == ResourceIds.getAgreeId())
		{
			returnAccepted();
			return;
		}
		if(arg0.getId() == ResourceIds.getDisagreeId())
		{
			showExitDialog();
		}
	}
	@SuppressWarnings(
	{
	"null", "deprecation" })
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLegalTermsPoliciesLayout(this));
		webView = (WebView) findViewById(ResourceIds.getLegalPageWebviewId(this));
		agreeButton = (Button) findViewById(ResourceIds.getAgreeId());
		declineButton = (Button) findViewById(ResourceIds.getDisagreeId());
		preferences = getSharedPreferences("apppreferences", 0);
		preferencesEditor = preferences.edit();
		agreeButton.setOnClickListener(this);
		declineButton.setOnClickListener(this);
		
		WebSettings webSettings = webView.getSettings();

		// JavaScript, DOM storage and network loads are enabled so the page can run its own
		// scripts and fetch remote images or resources.
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setBlockNetworkLoads(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setUserAgentString("AndPhone"); 
		webSettings.getBuiltInZoomControls();

		webView.setWebViewClient(new WebViewClient()
		{ 
			// Left empty, so load errors are ignored and the page stays as it was.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
			} 

			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// Cancelling aborts the load on any certificate error instead of going on.
				handler.cancel();
			}
		});
		webView.setWebChromeClient(new WebChromeClient()
		{
		});
		StringBuilder buf = null;
		try
		{
			InputStream is = this.getAssets().open("legal_policies.html");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			buf = new StringBuilder();
			
			String line = reader.readLine();
			
			// readLine strips line endings, so lines are joined with no separator:
			// "<p>a</p>\n<p>b</p>" becomes "<p>a</p><p>b</p>".
			while (line != null)
			{
				buf.append(line);
				line = reader.readLine();
			}

			Logger.log(buf.toString());
			reader.close();
		}
		catch (Exception e)
		{
			// The return skips loadDataWithBaseURL, where buf would still be null or only partly
			// filled.
			returnDeclined();
			return;
		}
		// The page is passed as a string with no base URL; unlike loadData, this form does not
		// read it as URL data, so '#' and '%' in the page stay as they are.
		webView.loadDataWithBaseURL(null, buf.toString(), "text/html", "UTF-8", null);
	}

	/**
	 * onStart and onStop only defer to the superclass.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
