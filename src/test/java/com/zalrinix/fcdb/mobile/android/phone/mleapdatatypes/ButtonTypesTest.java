/*
 * Robolectric tests that drive the button variants of screen RRTYP04, each opened fresh through
 * ScreenHost before the test and tapped by tag. After a tap they check what it left behind: the
 * screen's request properties, the AppConfig singleton, the next intent the activity started, or
 * whether the screen is finishing. Tests that need a reply start a local BankServer with
 * ScreenHost.startStandIn, log in, open the screen again and stop the server in a finally block,
 * so a failed assertion still shuts it down. The default locale is saved per test and put back
 * afterwards because the language button changes it.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.ATGWebViewActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.DialogueActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.MainActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.SplashScreen;
import com.zalrinix.fcdb.mobile.android.phone.application.WebViewActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;

import app.state.AppConfig;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Node;

import screens.ScreenHost;

/** Screen RRTYP04: the button variants. */
@RunWith(RobolectricTestRunner.class)
public class ButtonTypesTest {

	/**
	 * Replaced in the server tests by a screen opened after the log-in, so helpers such as tap and
	 * started act on that newer screen.
	 */
	private BaseActivity screen;
	/**
	 * JUnit 4 builds a new test instance for every test method, so this holds the default locale
	 * as it was when that test began.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void open() {
		screen = ScreenHost.open("RRTYP04");
	}

	@After
	public void restoreLocale() {
		// languageButtonSwitchesLocaleAndRestarts changes the JVM-wide default; without this,
		// later tests in the same run would see the changed locale.
		Locale.setDefault(locale);
	}

	/**
	 * Every test taps the same way: it clicks the view found by tag, then calls ScreenHost.idle
	 * before the assertions run.
	 */
	private void tap(String tag) {
		ScreenHost.view(screen, tag).performClick();
		ScreenHost.idle();
	}

	/** DialogueActivity finishes on a thread of its own. */
	private boolean finishing() throws InterruptedException {
		// Polls at most 200 times with 10 ms sleeps, about two seconds, and stops as soon as the
		// screen reports finishing.
		for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
			Thread.sleep(10);
		}
		// On timeout this returns false rather than throwing, so the caller's assertTrue reports
		// the failure.
		return screen.isFinishing();
	}

	private Intent started() {
		// Robolectric removes the intent it returns from its queue, so each call sees the next
		// start and returns null once none are left.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void requestButtonPutsItsFieldsAndBehaviourIntoRequest() {
		tap("btnSend");
		Hashtable<String, String> request = screen.getProperties();
		assertEquals("RRTYP05", request.get("fldRequestId"));
		assertEquals("ACC1", request.get("fldFrom"));
		assertEquals("ACC2", request.get("fldTo"));
		assertEquals("PAY", request.get("fldTxnType"));
		// Called last because the tap started a request.
		ScreenHost.settle();
	}

	@Test
	public void targetAndNextScreenButtonsSendTheirRequest() {
		tap("btnPick");
		assertEquals("ACC9", screen.getProperties().get("fldAccount"));
		// The target button records the tag of the area its reply should fill in the shared
		// AppConfig instance.
		assertEquals("tblReply", AppConfig.getInstance().targetId);
		ScreenHost.settle();
		// Cleared so that the fldRequestId check after btnOpen cannot pass on a value left by
		// btnPick.
		screen.getProperties().clear();
		tap("btnOpen");
		assertEquals("RRTYP12", screen.getProperties().get("fldRequestId"));
		ScreenHost.settle();
	}

	@Test
	public void nextScreenOpensInTheScreenItsReplyNames() throws Exception {
		// The screen from open() was made before the log-in, so a new one is opened once the
		// log-in has run.
		bankserver.BankServer server = ScreenHost.startStandIn();
		try {
			ScreenHost.logIn();
			screen = ScreenHost.open("RRTYP04");
			tap("btnOpen");
			ScreenHost.settle();
			// The reply to btnOpen is shown in a DialogueActivity.
			assertEquals(DialogueActivity.class.getName(), started().getComponent().getClassName());
			// the reply of RRTYP11 names its own screen (header actid P), which replaces the button's DL
			tap("btnAsPage");
			ScreenHost.settle();
			// The DialogueActivity intent was already taken by the previous started() call, so
			// this one belongs to btnAsPage.
			assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	@Test
	public void targetButtonRendersTheReplyInItsArea() throws Exception {
		bankserver.BankServer server = ScreenHost.startStandIn();
		try {
			ScreenHost.logIn();
			screen = ScreenHost.open("RRTYP04");
			tap("btnPick");
			ScreenHost.settle();
			View reply = ScreenHost.view(screen, "lblReply");
			assertEquals("Your request was received", ((android.widget.TextView) reply).getText().toString());
			View area = ScreenHost.view(screen, "tblReply");
			// Climbs from the reply label towards the area; if the label were not inside it, the
			// climb would reach a parent that is not a View, or null, and the assertion would
			// fail.
			for (View v = reply; v != null && v != area; v = (View) v.getParent()) {
				assertTrue(v.getParent() instanceof View);
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void callChatAndMailButtons() {
		tap("btnCall");
		Intent call = started();
		// A direct call intent carries the number as a tel: URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:18001234567", call.getDataString());
		tap("btnChat");
		Intent chat = started();
		assertEquals(ATGWebViewActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8080/B001/static/chat.html", chat.getStringExtra("URL"));
		tap("btnMail");
		// The started intent carries the mail intent in EXTRA_INTENT, the way a chooser intent
		// does, so the address is read from the inner intent.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("help@bank.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void faqOffersAndWebPageButtons() {
		tap("btnFaq");
		Intent faq = started();
		assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals("faq", faq.getStringExtra("faq"));
		tap("btnOffers");
		assertEquals("offer", started().getStringExtra("offer"));
		tap("btnWeb");
		Intent page = started();
		assertEquals("http://127.0.0.1:8080/B001/static/rates.html", page.getStringExtra("URL"));
		// The page's query parameters travel in their own extra, apart from the URL.
		assertEquals("fldRateType=HOME", page.getStringExtra("URLPARAMS"));
	}

	@Test
	public void rawScreenButtonShowsTheAppsOwnScreen() {
		tap("btnLocal");
		assertEquals("Help that comes with the app", ((TextView) ScreenHost.view(screen, "lblLocal")).getText().toString());
		// The app's own screen has replaced the content, so the Send button of RRTYP04 can no
		// longer be found and view returns null.
		assertNull(ScreenHost.view(screen, FCButton.class, "Send"));
	}

	@Test
	public void modalButtonOpensADialogThatDxCloses() {
		tap("btnModal");
		// The modal is the last entry in the screen's rows list.
		Dialog modal = (Dialog) screen.getRows().get(screen.getRows().size() - 1);
		assertTrue(modal.isShowing());
		assertNotNull(ScreenHost.view(modal.getWindow().getDecorView(), TextView.class, "Help that comes with the app"));
		ScreenHost.view(modal.getWindow().getDecorView(), FCButton.class, "Done").performClick();
		ScreenHost.idle();
		assertFalse(modal.isShowing());
		// Closing the modal also removes it from the rows list.
		assertTrue(screen.getRows().isEmpty());
	}

	@Test
	public void languageButtonSwitchesLocaleAndRestarts() throws Exception {
		// Starts from French so that the assertion below sees the default set by the tap.
		Locale.setDefault(Locale.FRENCH);
		((Hashtable) screen.getProperties()).put("fldlanguage", Integer.valueOf(0));
		tap("btnLang");
		assertEquals(AppConfig.getInstance().languageNames[0], Locale.getDefault().getLanguage());
		// After the switch, the app restarts at its splash screen and the current screen finishes.
		assertEquals(SplashScreen.class.getName(), started().getComponent().getClassName());
		assertTrue(finishing());
	}

	@Test
	public void flipButtonAlternatesLabelAndBehaviour() {
		// Kept as a reference so the label can be read after each tap.
		FCButton flip = (FCButton) ScreenHost.view(screen, "btnFlip");
		tap("btnFlip");
		assertEquals("Y", screen.getProperties().get("fldDetails"));
		assertEquals("Hide details", flip.getText().toString());
		// A second tap reverts both the value and the label, so the button alternates between two
		// states.
		tap("btnFlip");
		assertEquals("N", screen.getProperties().get("fldDetails"));
		assertEquals("Show details", flip.getText().toString());
	}

	@Test
	public void sectionsButtonShowsOnlyItsSectionsOfTheList() {
		// Lists are looked up by tag in AppConfig; it is fetched again after the tap because the
		// tap may register a new instance under the same tag.
		ExpandableListView list = AppConfig.getInstance().expandableListViews.get("elProducts");
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		tap("btnSections");
		list = AppConfig.getInstance().expandableListViews.get("elProducts");
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void closeButtonFinishesTheScreen() throws Exception {
		tap("btnClose");
		assertTrue(finishing());
	}

	@Test
	public void hiddenAndBusyButtonsShowNothing() {
		assertNull(ScreenHost.view(screen, FCButton.class, "Not shown"));
		int buttons = 0;
		// Counts every child of each T node in the screen definition and expects more than the
		// FCButtons rendered under tblButtons, since hidden and busy buttons are not drawn.
		for (Node n : ScreenHost.nodes("RRTYP04")) {
			buttons += n.getNodeName().equals("T") ? n.getChildNodes().getLength() : 0;
		}
		assertTrue(buttons > ScreenHost.views(ScreenHost.view(screen, "tblButtons"), FCButton.class).size());
	}

	@Test
	public void listRowButtonOpensItsAreaAndSendsTheRowValue() {
		// Renders one extra element, a button of type lb, into the screen so that it sits inside a
		// list row.
		ScreenHost.render(screen, ScreenHost.parse(
				"<F><B id=\"btnRow\" t=\"lb\" g=\"ButtonPad\" l=\"Details\" r=\"RRTYP05\" dW=\"0.9\" dH=\"0.06\"/></F>"));
		// The first LinearLayout below the content layout is taken as the row that holds the
		// button.
		View row = ScreenHost.views(screen.getContentLayout(), android.widget.LinearLayout.class).get(0);
		// DataTypeListAdapter gives a list row's button the row's value
		((HashMap) row.getTag()).put("ListValue", "ACC7");
		// Clicked directly, with no idle, so the property and visibility are checked just as the
		// click left them.
		ScreenHost.view(screen, "btnRow").performClick();
		assertEquals("ACC7", screen.getProperties().get("fldacctno"));
		// Child 1 of the row is the button's area, which the click makes visible.
		assertEquals(View.VISIBLE, ((android.view.ViewGroup) row).getChildAt(1).getVisibility());
		ScreenHost.settle();
	}
}
