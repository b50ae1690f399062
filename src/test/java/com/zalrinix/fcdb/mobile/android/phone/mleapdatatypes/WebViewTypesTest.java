/*
 * Checks the web views of screen RRTYP09 and the FAQ, offers and ATG page activities, using a
 * WebView shadow installed through @Config that records each POST. The session ids are set before
 * the screen opens, so the posts and cookies the tests read can carry them. A page's script call
 * is simulated by invoking fireRequest on the object registered as fcdb. Location fixes are fed
 * through the LocationManager shadow before the queue is idled.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalrinix.fcdb.mobile.android.phone.application.ATGWebViewActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.state.AppConfig;

import screens.ScreenHost;

/** Screen RRTYP09: web views of each kind, their JavaScript bridge, and the two web page activities. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewTypesTest.PostingWebView.class)
public class WebViewTypesTest {

	/** Robolectric's web view keeps no record of a POST; this one does. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Only the last POST is kept, and both fields stay null until postUrl is called.
		 */
		String postedUrl;
		String postedData;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			postedUrl = url;
			postedData = new String(data);
		}
	}

	private BaseActivity screen;

	@Before
	public void open() {
		// the session ids the login reply leaves (idsession / idjsession)
		AppConfig.getInstance().sessionId = "S1";
		AppConfig.getInstance().jsessionId = "JS1";
		screen = ScreenHost.open("RRTYP09");
	}

	private static PostingWebView posted(WebView view) {
		// The cast only works because @Config installs PostingWebView as the WebView shadow.
		return (PostingWebView) Shadow.extract(view);
	}

	private WebView web(String tag) {
		return (WebView) ScreenHost.view(screen, tag);
	}

	private static void fire(WebView view, String data) throws Exception {
		// This is the object a page's script reaches as fcdb; its type is not known here, so
		// fireRequest is looked up and called by reflection.
		Object bridge = shadowOf(view).getJavascriptInterface("fcdb");
		// The data is name#value pairs joined by ^, so "fldRequestId#RRTYP05^fldCard#GOLD" sets
		// fldRequestId to RRTYP05 and fldCard to GOLD.
		bridge.getClass().getMethod("fireRequest", String.class).invoke(bridge, data);
		ScreenHost.idle();
	}

	@Test
	public void webViewsLoadTheirPages() {
		assertEquals("http://127.0.0.1:8080/B001/static/info.html", shadowOf(web("wvInfo")).getLastLoadedUrl());
		// wvChoice has no URL; its HTML is passed through loadDataWithBaseURL and must contain the
		// prompt text.
		assertTrue(shadowOf(web("wvChoice")).getLastLoadDataWithBaseURL().data.contains("Choose a card"));
		assertEquals("http://127.0.0.1:8080/B001/static/notice.html", shadowOf(web("wvNotice")).getLastLoadedUrl());
		assertEquals("http://127.0.0.1:8080/B001/static/terms.html", shadowOf(web("wvTerms")).getLastLoadedUrl());
	}

	@Test
	public void serverPagesArePostedWithTheSession() {
		assertEquals("http://127.0.0.1:8080/B001/static/account.html", posted(web("wvAccount")).postedUrl);
		// The body opens with the session id twice, under fldSessionId and IDSESSION, followed by
		// the user agent.
		assertTrue(posted(web("wvAccount")).postedData.startsWith("fldSessionId=S1&IDSESSION=S1&flduseragent="));
		assertEquals("http://127.0.0.1:8080/B001/static/session.html", posted(web("wvSession")).postedUrl);
	}

	@Test
	public void pageBridgePutsItsFieldsIntoRequest() throws Exception {
		// the info page comes from the bank's server, so its script may post back
		fire(web("wvInfo"), "fldRequestId#RRTYP05^fldCard#GOLD");
		assertEquals("GOLD", screen.getProperties().get("fldCard"));
		assertEquals("RRTYP05", screen.getProperties().get("fldRequestId"));
		ScreenHost.settle();
	}

	@Test
	public void bridgeIgnoresPagesOfOtherSites() throws Exception {
		WebView info = web("wvInfo");
		// Once the view has loaded a page from another host, the same bridge call must leave
		// fldCard unset.
		info.loadUrl("http://elsewhere.example/page.html");
		fire(info, "fldCard#SILVER");
		assertEquals(null, screen.getProperties().get("fldCard"));
	}

	@Test
	public void webViewActivityShowsTheFaqPage() {
		// With the faq extra, the activity loads faq_phone.html from the static pages.
		Intent faq = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("faq", "faq").putExtra("label", "Questions");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, faq).setup().get();
		WebView view = ScreenHost.views(page.getWindow().getDecorView(), WebView.class).get(0);
		assertEquals("http://127.0.0.1:8080/B001/static/faq_phone.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void faqPageGetsTheSessionCookieAndALocationFixLeavesIt() {
		Intent faq = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("faq", "faq").putExtra("label", "Questions");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, faq).setup().get();
		String faqPage = "http://127.0.0.1:8080/B001/static/faq_phone.html";
		// The cookie set for the FAQ URL carries the jsessionId set in open().
		assertEquals("JSESSIONID=JS1", CookieManager.getInstance().getCookie(faqPage));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(19.07);
		fix.setLongitude(72.87);
		// A location fix that arrives while the FAQ page is open must raise no prompt and must not
		// change the loaded page.
		shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ScreenHost.idle();
		// only the offers page asks to use the location
		Dialog asked = ShadowDialog.getLatestDialog();
		assertTrue(asked == null || !asked.isShowing());
		WebView view = ScreenHost.views(page.getWindow().getDecorView(), WebView.class).get(0);
		assertEquals(faqPage, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void offersPageAsksToUseTheDevicesLocationAndPostsIt() {
		AppConfig.getInstance().sessionId = "S1";
		Intent offer = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("offer", "offer");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, offer).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(19.07);
		fix.setLongitude(72.87);
		shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ScreenHost.idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ScreenHost.idle();
		WebView view = ScreenHost.views(page.getWindow().getDecorView(), WebView.class).get(0);
		assertTrue(posted(view).postedData.contains("&LATITUDE=19.07&LONGITUDE=72.87"));
	}

	@Test
	public void atgWebViewActivityPostsToItsPage() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ATGWebViewActivity.class)
				.putExtra("URL", "http://127.0.0.1:8080/B001/static/chat.html").putExtra("URLPARAMS", "fldTopic=cards");
		ATGWebViewActivity page = Robolectric.buildActivity(ATGWebViewActivity.class, open).setup().get();
		WebView view = ScreenHost.views(page.getWindow().getDecorView(), WebView.class).get(0);
		assertNotNull(view);
		assertEquals("http://127.0.0.1:8080/B001/static/chat.html", posted(view).postedUrl);
		assertEquals("fldTopic=cards", posted(view).postedData);
	}
}
