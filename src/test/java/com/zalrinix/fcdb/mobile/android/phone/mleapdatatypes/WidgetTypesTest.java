package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bankserver.BankServer;
import screens.ScreenHost;

/** Screen RRWID01: the in-app tiles (calculator, FAQ, offers, a transaction, a tile filled by its request). */
@RunWith(RobolectricTestRunner.class)
public class WidgetTypesTest {

	private BankServer server;

	@Before
	public void startServer() throws Exception {
		server = ScreenHost.startStandIn();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static TextView text(View root, String text) {
		return ScreenHost.view(root, TextView.class, text);
	}

	/** A tile's page: the web view over the tiles, which the close button takes away again. */
	private static void pageOverTiles(BaseActivity screen, String tile, String close, String url) {
		// The tiles container is looked up before the click, because the tile's page is added into
		// wvTiles and searched there.
		ViewGroup tiles = (ViewGroup) ScreenHost.view(screen, "wvTiles");
		ScreenHost.view(screen, tile).performClick();
		WebView page = ScreenHost.views(tiles, WebView.class).get(0);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		ScreenHost.view(tiles, Button.class, close).performClick();
		// The close button must remove the web view, so the next call finds its own page at index
		// 0.
		assertTrue(ScreenHost.views(tiles, WebView.class).isEmpty());
	}

	@Test
	public void tilesShowTheirLabelsAndAct() {
		ScreenHost.logIn();
		BaseActivity screen = ScreenHost.open(MainActivity.class, ScreenHost.nodes("RRWID01"));
		View tiles = ScreenHost.view(screen, "wvTiles");
		for (String label : new String[] { "Calculator", "FAQ", "Offers", "Transfer" }) {
			assertNotNull(label, text(tiles, label));
		}

		// the tile filled by its own request, whose reply also adds a note to the tiles (WN)
		ScreenHost.settle();
		assertNotNull(text(ScreenHost.view(screen, "wbRates"), "Savings 3.10%, deposits 4.25%"));
		assertNotNull(text(tiles, "Rates of today"));

		ScreenHost.view(screen, "wbCalc").performClick();
		// The calculator tile only shows this toast.
		assertEquals("Testing", ShadowToast.getTextOfLatestToast());
		pageOverTiles(screen, "wbFaq", "Close", "http://127.0.0.1:8080/B001/static/faq_phone.html");
		pageOverTiles(screen, "wbOffers", "Close", "http://127.0.0.1:8080/B001/static/advertisementsdisplay.jsp");

		// the transaction tile sends its request; its screen replaces the tiles
		ScreenHost.view(screen, "wbTransfer").performClick();
		// The request id is already set when the click returns, and the reply screen replaces the
		// tiles only after settle().
		assertEquals("RRTRF01", screen.getProperties().get("fldRequestId"));
		ScreenHost.settle();
		assertNotNull(text(screen.getContentLayout(), "Send money from your savings account"));
	}
}
