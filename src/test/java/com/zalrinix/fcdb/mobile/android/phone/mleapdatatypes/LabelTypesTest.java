/*
 * Robolectric tests that open screen RRTYP01 through ScreenHost before each test and check what
 * its elements show and do. They cover plain, key-value and amount labels, a contact label's
 * two-item menu and the intents its items start, a label's badge and a read-only slider. They also
 * cover a value selector that writes typed amounts into the activity's properties, a
 * password-rules list, and a field name that goes with requests to a local BankServer. Each test
 * reads views by tag from the activity held in screen.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCSeekBar;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Node;

import screens.ScreenHost;

/** Screen RRTYP01: labels, badge, slider, value selector, password rules and a UDF. */
@RunWith(RobolectricTestRunner.class)
public class LabelTypesTest {

	/**
	 * The activity of the current test: set by open before each test, and replaced in
	 * udfNameGoesWithEveryRequest after logging in.
	 */
	private BaseActivity screen;

	@Before
	public void open() {
		screen = ScreenHost.open("RRTYP01");
	}

	/**
	 * Returns the shown text of the view with that tag on the current screen; the cast fails if
	 * the tag names a view that is not a TextView.
	 */
	private String text(String tag) {
		return ((TextView) ScreenHost.view(screen, tag)).getText().toString();
	}

	@Test
	public void labelsShowTextPairsAndAmounts() {
		assertEquals("Your accounts at a glance", text("lblPlain"));
		// A key-value label is a container whose TextViews, in view-tree order, hold the key first
		// and the value second.
		List<TextView> kv = ScreenHost.views(ScreenHost.view(screen, "lblKV"), TextView.class);
		assertEquals("Account", kv.get(0).getText().toString());
		assertEquals("0012345678", kv.get(1).getText().toString());
		// The expected text is built from the symbol that Currency reports for the running locale,
		// so the check does not depend on how a locale writes the currency.
		assertEquals(Currency.getInstance("USD").getSymbol() + " 1500.00",
				ScreenHost.views(ScreenHost.view(screen, "lblKVA"), TextView.class).get(1).getText().toString());
		assertEquals(Currency.getInstance("EUR").getSymbol() + " 250.75", text("lblAmt"));
	}

	@Test
	public void titleLabelNamesTheScreen() {
		// A fresh title view is set on the activity before rendering, so the title element of the
		// parsed nodes writes into this view. The int pair passed to CssAttributes is a screen
		// size.
		FCTextView title = new FCTextView(screen, new app.style.CssAttributes(new int[] {480, 800}));
		screen.setTextView(title);
		ArrayList<Node> nodes = ScreenHost.parse("<F><L t=\"h\" l=\"Labels and values\"/></F>");
		ScreenHost.render(screen, nodes);
		// The expected title is read from the "l" attribute of the screen's second node rather
		// than written out, so it follows the screen's own definition.
		assertEquals(ScreenHost.nodes("RRTYP01").get(1).getAttributes().getNamedItem("l").getNodeValue(),
				title.getText().toString());
	}

	@Test
	public void contactLabelOffersToDialAndMail() {
		View contact = ScreenHost.view(screen, "lblContact");
		// Clicking shows a dialog; idle runs the posted work so that the dialog exists before
		// getLatestDialog is read.
		contact.performClick();
		ScreenHost.idle();
		android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull("context menu shown", menu);
		ListView items = ScreenHost.views(menu.getWindow().getDecorView(), ListView.class).get(0);
		assertEquals(2, items.getAdapter().getCount());
		// Item 0 must start an ACTION_CALL intent for the label's number. Item 1 must start an
		// intent whose EXTRA_INTENT wraps an ACTION_SEND mail.
		shadowOf(items).performItemClick(0);
		ScreenHost.idle();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:18001234567", dial.getDataString());

		// The menu is opened again because choosing an item closed it, and getLatestDialog now
		// returns the new dialog.
		contact.performClick();
		ScreenHost.idle();
		items = ScreenHost.views(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
		shadowOf(items).performItemClick(1);
		ScreenHost.idle();
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("help@bank.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void badgeShowsOnItsLabel() {
		View label = ScreenHost.view(screen, "lblBadge");
		// The badge is found through the FrameLayout that holds the label, not by a tag of its
		// own.
		FrameLayout frame = (FrameLayout) label.getParent();
		BadgeView badge = ScreenHost.views(frame, BadgeView.class).get(0);
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(2, badge.getBadgePosition());
	}

	@Test
	public void seekBarShowsItsValueInTheBandStyleAndIsReadOnly() {
		FCSeekBar bar = ScreenHost.views(screen.getContentLayout(), FCSeekBar.class).get(0);
		// ScreenHost.type returns the element type behind the bar, whose css names the style the
		// bar was given.
		SeekBarType type = (SeekBarType) ScreenHost.type(bar);
		assertEquals(100, bar.getMax());
		assertEquals(55, bar.getProgress());
		assertEquals("ErrorBodyText", type.getCss());
		// The touch is consumed (true), yet the progress stays at 55; this is how the slider shows
		// it is read-only.
		assertTrue(bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		assertEquals(55, bar.getProgress());
	}

	@Test
	public void valueSelectorPutsTypedAmountIntoRequestAndResets() {
		View selector = ScreenHost.view(screen, "vsAmount");
		EditText amount = ScreenHost.views(selector, EditText.class).get(0);
		FCSeekBar bar = ScreenHost.views(selector, FCSeekBar.class).get(0);
		assertEquals("500.00", amount.getText().toString());
		// Setting the text alone updates fldAmount and moves the bar; no button press is needed.
		amount.setText("750");
		assertEquals("750", screen.getProperties().get("fldAmount"));
		// The bar shows (value - 100) / 900 of its range. For example, 750 gives 650 / 900, about
		// 0.722, compared within 1e-6.
		assertEquals((750 - 100) / 900.0, bar.getProgress() / (double) bar.getMax(), 1e-6);
		// The selector's first FCButton brings back the opening "500.00", both in the field and in
		// the property.
		ScreenHost.views(selector, FCButton.class).get(0).performClick();
		assertEquals("500.00", amount.getText().toString());
		assertEquals("500.00", screen.getProperties().get("fldAmount"));
	}

	@Test
	public void valueSelectorWithoutPatternShowsADecimalPointInAnyLocaleAndClampsToAFractionalMaximum() {
		// The default locale is switched to one whose decimal separator is a comma. It is restored
		// in finally so that later tests in the same JVM keep their locale.
		java.util.Locale locale = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			// An inline screen: a value selector whose text field holds 2.5 and whose slider runs
			// from 0 to 10.5.
			BaseActivity a = ScreenHost.open(com.zalrinix.fcdb.mobile.android.phone.application.MainActivity.class, ScreenHost.parse(
					"<F><H t=\"0\"/><VS id=\"vsRate\" n=\"fldRate\" g=\"Table\" dX=\"0.03\" dY=\"0.1\" dW=\"0.94\" dH=\"0.15\">"
							+ "<I n=\"fldRateText\" g=\"Dialog\" v=\"2.5\" dX=\"0.35\" dY=\"0.0\" dW=\"0.3\" dH=\"0.3\"/>"
							+ "<SL g=\"ErrorBodyText\" sr=\"0\" dr=\"10.5\" dX=\"0.0\" dY=\"0.3\" dW=\"0.65\" dH=\"0.15\"/></VS></F>"));
			EditText rate = ScreenHost.views(ScreenHost.view(a, "vsRate"), EditText.class).get(0);
			// "2.50" rather than "2,50" shows that the value is written with a decimal point under
			// this locale.
			assertEquals("2.50", rate.getText().toString());
			rate.setText("99");
			// Typing 99, above the 10.5 maximum, stores "10" in fldRate.
			assertEquals("10", a.getProperties().get("fldRate"));
		} finally {
			java.util.Locale.setDefault(locale);
		}
	}

	@Test
	public void valueSelectorShowsItsSliderInsideItsBox() {
		View selector = ScreenHost.view(screen, "vsAmount");
		FCSeekBar bar = ScreenHost.views(selector, FCSeekBar.class).get(0);
		// The bar's top is relative to the selector, so a bar laid out below the selector's box
		// fails this check.
		assertTrue(bar.getTop() < selector.getHeight());
	}

	@Test
	public void passwordPolicyListsItsRules() {
		ListView rules = ScreenHost.views(ScreenHost.view(screen, "ppRules"), ListView.class).get(0);
		assertEquals(3, rules.getAdapter().getCount());
		// The row is built through the adapter with no recycled view; its first TextView holds the
		// rule text.
		TextView third = ScreenHost.views(rules.getAdapter().getView(2, null, rules), TextView.class).get(0);
		assertEquals("A digit and a special character", third.getText().toString());
		// Row 0 is not enabled, so it cannot be selected as a list item.
		assertFalse(rules.getAdapter().isEnabled(0));
	}

	@Test
	public void udfNameGoesWithEveryRequest() throws Exception {
		// The field name must already be among the screen's links before any request is sent.
		assertTrue(screen.getLinks().contains("fldudfChannel"));
		// The server is stopped in finally, so a failed assertion does not leave it running for
		// later tests.
		bankserver.BankServer server = ScreenHost.startStandIn();
		try {
			ScreenHost.logIn();
			// The screen is opened again after logging in so that its button's request goes to the
			// server as a logged-in user.
			screen = ScreenHost.open("RRTYP01");
			ScreenHost.view(screen, "btnUdf").performClick();
			ScreenHost.settle();
			// the stand-in's reply shows the request's fldudf
			assertEquals("Sent with: fldudfChannel", text("lblUdf"));
		} finally {
			server.stop();
		}
	}
}
