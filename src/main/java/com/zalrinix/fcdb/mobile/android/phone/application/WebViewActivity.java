/*
 * Shows a server page inside a WebView, chosen by the intent's "faq" or "offer" extra, with the
 * optional "label" extra as the screen title. onCreate configures the WebView, clears all cookies
 * and sets the session's JSESSIONID cookie for the resolved page URL; onResume then loads that
 * page. The FAQ page loads as a plain GET. The offer page also sends the device location: as query
 * parameters while session.sessionId is null, and as POST parameters once it is set.
 * onLocationUpdate stores coordinates and, after the user confirms, can start the offer load
 * itself.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.http.util.EncodingUtils;

import app.state.AppConfig;

import app.resources2.ResourceIds;
import app.ui.AppUtils;
import app.ui.LocationCallback;
import logging.Logger;
import app.ui.listeners.ActivityInitializer;

public class WebViewActivity extends BaseActivity implements LocationCallback
{
	/**
	 * Static, so loadPage, onResume and the dialog listeners all reach it; onCreate assigns it
	 * again for each new instance.
	 */
	private static WebView webView;

	/**
	 * Supplies sessionId, whose presence picks pre- or post-login handling, and jsessionId, sent
	 * both as a cookie and as a POST parameter.
	 */
	AppConfig					session	= AppConfig.getInstance();

	/**
	 * Holds the "faq" extra, which is passed to resolvePageUrl as a page type rather than used as
	 * a URL; any value other than "faq" (ignoring case) resolves to null.
	 */
	private static String		faqUrl;

	/**
	 * Holds the "offer" extra, resolved the same way; only "offer" (ignoring case) maps to a URL.
	 */
	private static String		offerUrl;

	private	CookieManager	cookieManager;

	LinearLayout bannerLayout;

	/**
	 * Null until a location is stored; latitude and longitude are always assigned together, so
	 * both are null or both are set.
	 */
	private Double		latitude	= null;

	private Double		longitude	= null;

	private static TextView labelView;

	private static String label;

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById lookups below, or they find nothing.
		setContentView(ResourceIds.getWebviewActivityLayout(this));
		webView = (WebView) findViewById(ResourceIds.getWebviewId(this));
		ImageView backbutton= (ImageView)findViewById(ResourceIds.getImageView1Id(this));
		labelView = (TextView)findViewById(ResourceIds.getTextView1Id(this));
		bannerLayout = (LinearLayout)findViewById(ResourceIds.getTitleBarId(this));

		// Must follow the view lookups, because it writes into labelView and hides bannerLayout.
		readIntentExtras(getIntent());
		WebSettings webSettings = webView.getSettings();

		// Settings are applied here, before any load; the first load happens later, in onResume.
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

		// The same "AndPhone" token also goes out as the flduseragent parameter in both the query
		// and the POST forms.
		webSettings.setUserAgentString("AndPhone");

		webSettings.getBuiltInZoomControls();

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
			
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// Any certificate error cancels that load without asking the user, so the page
				// stays unloaded.
				handler.cancel();
			}

			

		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			
		});

		
		// Created before CookieManager is used, as older Android versions require.
		CookieSyncManager.createInstance(this);
		
		//manage the cookies for the given website url
		cookieManager = CookieManager.getInstance();
		// Existing cookies are cleared first, so the WebView carries only the session cookie set
		// below; if neither extra resolves to a URL, no cookie is set at all.
		cookieManager.removeAllCookie();
		cookieManager.setAcceptCookie(true);
		// Uses the same priority as onResume, faq before offer. Example: faq extra "faq" resolves
		// through PARAM.VALUE.FAQ; offer extra "offer" with no sessionId resolves through
		// PARAM.VALUE.OFFER.PRELOGIN.
		String cookieUrl = !AppUtils.isBlank(faqUrl) ? resolvePageUrl(faqUrl) : (!AppUtils.isBlank(offerUrl) ? resolvePageUrl(offerUrl) : null);
		if (cookieUrl != null)
		{
			cookieManager.setCookie(cookieUrl, "JSESSIONID=" + session.jsessionId); /*Adding cookie explicitly*/
		}
		
		
		ActivityInitializer.register(this, this);
	}

	/**
	 * Method is used to read the extras passed along with the intent. Based on
	 * different name of the extras passed, different values can be expected to
	 * load some web view.
	 *
	 * @param intent
	 */
	public void readIntentExtras(Intent intent)
	{
		// If the intent has no extras, getExtras() returns null; the exception is caught and
		// logged, and none of the fields below is assigned.
		try
		{
			faqUrl = intent.getExtras().getString("faq");
			offerUrl = intent.getExtras().getString("offer");
			label = intent.getExtras().getString("label");
			
			if(label != null){
				labelView.setText(label);
			}
			if(faqUrl != null || offerUrl != null)
				bannerLayout.setVisibility(LinearLayout.GONE);
						
			
		}
		catch (Exception e)
		{
			Logger.log(Log.getStackTraceString(e));
		}
	}

	/**
	 * This method is used to load page based on the URL provided.
	 * @param url
	 */
	public void loadPage(String url)
	{
		// A plain GET load, used for the FAQ page.
		webView.loadUrl(url);

	}

	/**
	 * Maps "faq" or "offer" (case-insensitive) to a configured URL. Any other value returns null,
	 * and a null pageType throws. The offer URL depends on whether session.sessionId is set.
	 */
	public String resolvePageUrl(String pageType)
	{
		String	url	= null;
		if (pageType.equalsIgnoreCase("faq"))
		{
			url = AppUtils.getParam("PARAM.VALUE.FAQ", this);
		}
		else if (pageType.equalsIgnoreCase("offer"))
		{
			if(session.sessionId != null)
			{
				url = AppUtils.getParam("PARAM.VALUE.OFFER.POSTLOGIN", this);
			}
			else
			{
				url = AppUtils.getParam("PARAM.VALUE.OFFER.PRELOGIN", this);
			}
		}
		return url;

	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Runs on every resume, so returning to this screen reloads the page; when both extras are
		// set, the FAQ page wins.
		if(!AppUtils.isBlank(faqUrl))
		{
			loadPage(resolvePageUrl(faqUrl));
		}
		else if(!AppUtils.isBlank(offerUrl))
		{
			// With a known location, a user who is not logged in gets a GET with a query string,
			// and a logged-in user gets a POST body.
			if(latitude != null && longitude != null)
			{	
	 				
				if(session.sessionId == null)
				{
					webView.loadUrl(resolvePageUrl(offerUrl)+buildUrlQuery());
				}
					else
				{
					webView.postUrl(resolvePageUrl(offerUrl), EncodingUtils.getBytes(buildPostParams(), "BASE64"));
				}		
			}
			else
			{
				// With no location yet, the user is told, and only the OK button loads the page,
				// with empty LATITUDE and LONGITUDE values.
				AlertDialog.Builder profileCreationFinalized = new AlertDialog.Builder(this);
				profileCreationFinalized.setMessage(ResourceIds.getNetworkMessageString(this));
		        profileCreationFinalized.setPositiveButton(ResourceIds.getAlertOkButtonString(this),new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if(session.sessionId == null)
						{
							webView.loadUrl(resolvePageUrl(offerUrl)+buildUrlQuery());
						}
						else {
							webView.postUrl(resolvePageUrl(offerUrl), EncodingUtils.getBytes(buildPostParams(), "BASE64"));
						}
					}
				});
				profileCreationFinalized.show();
			}
		}	
	}
	
	/**
	 * This method is used to generate the query parameters in case the 
	 * user is not logged in and hits the offer url
	 */
	public String buildUrlQuery()
	{
		StringBuilder queryString = new StringBuilder();
		// Example: latitude 12.5 and longitude 77.6 give
		// "?&flduseragent=AndPhone&LATITUDE=12.5&LONGITUDE=77.6", which is appended to the
		// resolved offer URL.
		queryString.append("?")
		.append("&").append("flduseragent=AndPhone");
		if(latitude != null && longitude != null)
		{
			queryString.append("&LATITUDE=").append(latitude).append("&LONGITUDE=").append(longitude);
		}
		else
		{
			// Without a location, the parameter names are still sent with empty values:
			// "?&flduseragent=AndPhone&LATITUDE=&LONGITUDE=".
			queryString.append("&LATITUDE=").append("&LONGITUDE=");
		}
		
		return queryString.toString();
	}
	
	
	/**
	 * Builds the POST body for logged-in offer loads; the shown callers use it only when sessionId
	 * is set. Example: sessionId "S1", jsessionId "J1" and no location give
	 * "&IDSESSION=S1&fldDeviceId=43&JSESSIONID=J1&flduseragent=AndPhone&LATITUDE=&LONGITUDE=&ISFULLSCREEN=true".
	 */
	public String buildPostParams()
	{
		StringBuilder params = new StringBuilder();
		params.append("&IDSESSION=").append(session.sessionId).append("&").append("fldDeviceId=43").append("&").append("JSESSIONID=").append(session.jsessionId).append("&").append("flduseragent=AndPhone");

		if(latitude!=null && longitude != null)
		{
			params.append("&LATITUDE=").append(latitude).
			append("&LONGITUDE=").append(longitude);
		}
		else
		{
			params.append("&LATITUDE=").append("&LONGITUDE=");
		}
		
		// ISFULLSCREEN=true is always the last parameter, whether or not a location is known.
		params.append("&ISFULLSCREEN=").append("true");
		
		return params.toString();
		
	}

	@Override
	public void onLocationUpdate(final Location location)
	{
		// Once a location is known, later updates only refresh the coordinates without reloading.
		// On the offer page the first update asks the user before storing it and loading the page;
		// elsewhere every update is just stored.
		if ((latitude != null && longitude != null) || AppUtils.isBlank(offerUrl))
		{
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		else
		{
			AlertDialog.Builder profileCreationFinalized = new AlertDialog.Builder(this);
			profileCreationFinalized.setMessage(ResourceIds.getUpdateMessageString(this));
			profileCreationFinalized.setPositiveButton(ResourceIds.getAlertOkButtonString(this), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					// The coordinates are stored before the request is built, so buildUrlQuery or
					// buildPostParams includes them.
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// Makes the same choice as onResume: a GET with a query string before login, a
					// POST after it.
					if (session.sessionId == null)
					{
						webView.loadUrl(resolvePageUrl(offerUrl) + buildUrlQuery());
					}
					else
					{
						webView.postUrl(resolvePageUrl(offerUrl), EncodingUtils.getBytes(buildPostParams(), "BASE64"));
					}
				}
			});
			profileCreationFinalized.show();
		}
	}

	/**
	 * Provider status changes do not affect this page; only location updates matter.
	 */
	@Override
	public void onProviderDisabled(String arg0)
	{
		
	}

	@Override
	public void onProviderEnabled(String arg0)
	{
	
	}

	/**
	 * This and the accessors that follow keep no state: getters return null or 0, and setters
	 * ignore their arguments.
	 */
	public void setItemList(ArrayList list)
	{
	}

	public String getValueText()
	{
		return null;
	}

	public void setValueText(String text)
	{
	}

	public ArrayList getItemList()
	{
		return null;
	}

	public void setDataList(ArrayList list)
	{
	}

	@Override
	public BTType getBtType()
	{
		return null;
	}

	public void putObject(String key, Object value)
	{
	}

	public CaptchaType getCaptcha()
	{
		return null;
	}

	public void setDataTable(Hashtable table)
	{
	}

	public HashMap<String, ArrayList<Boolean>> getBooleanListMap()
	{
		return null;
	}

	public void putString(String key, String value)
	{
	}

	@Override
	public int getCount()
	{
		return 0;
	}

	public void setDataMap(HashMap map)
	{
	}

	public ArrayList getDataList()
	{
		return null;
	}

	public void putStringList(String key, ArrayList<String> list)
	{
	}

	public HashMap getDataMap()
	{
		return null;
	}

	public void setLabelText(String text)
	{
	}

	public Hashtable getDataTable()
	{
		return null;
	}

	public void putValueList(String key, ArrayList<String> list)
	{
	}

	@Override
	public int getIndex()
	{
		return 0;
	}

	public HashMap getValueMap()
	{
		return null;
	}

	public void setFcTextView(FCTextView view)
	{
	}

	public ArrayList getValueList()
	{
		return null;
	}

	public void setValueMap(HashMap map)
	{
	}

	public HashMap getFieldMap()
	{
		return null;
	}

	public HashMap getItemMap()
	{
		return null;
	}

	@Override
	public View getContentLayout()
	{
		return null;
	}

	public ArrayList getOptionList()
	{
		return null;
	}

	public ArrayList getEntryList()
	{
		return null;
	}

	public Hashtable getValueTable()
	{
		return null;
	}

	@Override
	public PasswordStrengthType getPasswordStrength()
	{
		return null;
	}

	public Hashtable getFieldTable()
	{
		return null;
	}

	public ArrayList getRecordList()
	{
		return null;
	}

	@Override
	public Dialog getDialog()
	{
		return null;
	}

	public ArrayList getFieldList()
	{
		return null;
	}

	public ArrayList getRowList()
	{
		return null;
	}

	@Override
	public HashMap getOptionMap()
	{
		return null;
	}

	public Hashtable getParamTable()
	{
		return null;
	}

	public HashMap getParamMap()
	{
		return null;
	}

	public HashMap getLabelMap()
	{
		return null;
	}

	public HashMap getErrorMap()
	{
		return null;
	}

	public String getLabelText()
	{
		return null;
	}

	public HashMap getStatusMap()
	{
		return null;
	}

	public FCTextView getFcTextView()
	{
		return null;
	}

	public ArrayList getColumnList()
	{
		return null;
	}

	public HashMap getResultMap()
	{
		return null;
	}

	public void setHintText(String text)
	{
	}

	public void setValueList(ArrayList list)
	{
	}

	@Override
	public void setBtType(BTType type)
	{
	}

	public void setCaptcha(CaptchaType type)
	{
	}

	public void setBooleanListMap(HashMap<String, ArrayList<Boolean>> map)
	{
	}

	@Override
	public void setCount(int count)
	{
	}

	public void setOptionList(ArrayList list)
	{
	}

	public void setValueTable(Hashtable table)
	{
	}

	@Override
	public void setIndex(int index)
	{
	}

	public void setFieldMap(HashMap map)
	{
	}

	@Override
	public void setItemMap(HashMap map)
	{
	}

	public void setOptionMap(HashMap map)
	{
	}

	public void setEntryList(ArrayList list)
	{
	}

	@Override
	public void setPasswordStrength(PasswordStrengthType type)
	{
	}

	// The rest of BaseActivity's screen-state members: this page renders no screen data.
	@Override
	public Hashtable<String, String> getProperties() { return null; }
	@Override
	public void setMap(HashMap map) {}
	@Override
	public HashMap getSettings() { return null; }
	@Override
	public void setHeading(String heading) {}
	@Override
	public void setTable(Hashtable table) {}
	@Override
	public void setSuggestions(ArrayList list) {}
	@Override
	public FCTextView getTextView() { return null; }
	@Override
	public void setTextView(FCTextView view) {}
	@Override
	public Hashtable getTable() { return null; }
	@Override
	public ArrayList getSuggestions() { return null; }
	@Override
	public String getMessage() { return null; }
	@Override
	public String getLabel() { return null; }
	@Override
	public void setLabel(String text) {}
	@Override
	public void setSelectedEntries(ArrayList list) {}
	@Override
	public void setMessage2(String text) {}
	@Override
	public HashMap getLabels() { return null; }
	@Override
	public HashMap getDetailMap() { return null; }
	@Override
	public ArrayList getHistory() { return null; }
	@Override
	public void setEntries(ArrayList list) {}
	@Override
	public ArrayList getEntries() { return null; }
	@Override
	public ArrayList getLinks() { return null; }
	@Override
	public HashMap getTags() { return null; }
	@Override
	public ArrayList getItems() { return null; }
	@Override
	public ArrayList getSections() { return null; }
	@Override
	public void setSections(ArrayList list) {}
	@Override
	public ArrayList getRows() { return null; }
	@Override
	public void setRows(ArrayList list) {}
	@Override
	public Hashtable getHeaders() { return null; }
	@Override
	public void setHeaders(Hashtable table) {}
	@Override
	public HashMap<String, ArrayList<Boolean>> getFlagMap() { return null; }
	@Override
	public void setFlagMap(HashMap<String, ArrayList<Boolean>> map) {}
	@Override
	public CaptchaType getCaptchaType() { return null; }
	@Override
	public void setCaptchaType(CaptchaType type) {}
	@Override
	public HashMap getAttributeMap() { return null; }
	@Override
	public void setAttributeMap(HashMap map) {}
	@Override
	public void setSettings(HashMap map) {}
	@Override
	public void setErrors(HashMap map) {}
	@Override
	public HashMap getErrors() { return null; }
	@Override
	public HashMap getConfig() { return null; }
	@Override
	public HashMap getCounters() { return null; }
	@Override
	public Hashtable getPopUps() { return null; }
	@Override
	public ArrayList getValues() { return null; }
	@Override
	public ArrayList getRecords2() { return null; }
	@Override
	public HashMap getIndexMap() { return null; }
	@Override
	public void setAttribute(String key, Object value) {}
	@Override
	public void setKeyValue(String key, String value) {}
	@Override
	public void setNamedList(String name, ArrayList<String> list) {}
	@Override
	public void setGroupedList(String name, ArrayList<String> list) {}
}
