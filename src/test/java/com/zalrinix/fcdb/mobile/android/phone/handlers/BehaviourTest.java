/*
 * Drives the behaviour actions of screens RRBEH01 to RRBEH06 under Robolectric. Each test opens a
 * screen through ScreenHost, types into inputs and taps a tagged view so its behaviour runs, then
 * asserts one of these: view text, visibility or state, the request properties from getProperties,
 * the getSections and getHistory lists, or state in the shared AppConfig instance. The helpers all
 * read the screen field, so it must be set, by open or by a direct ScreenHost.open assignment,
 * before tap, text, type or request run. Taps idle afterwards so posted work has finished before
 * the asserts. Some tests clear AppConfig lists first because getInstance hands every test the
 * same object.
 */
package com.zalrinix.fcdb.mobile.android.phone.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.DashboardActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.MainActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.TestContacts;

import app.state.AppConfig;

import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import bankserver.BankServer;
import screens.ScreenHost;

/**
 * The actions of the "b" attribute (joined by "#", each "name{args}") on the stand-in screens RRBEH01-06: each test taps
 * the element whose behaviour uses the action, so the action runs through Behaviour.loadBehaviour as the type calls it,
 * and asserts what the screen shows or what goes into the request.
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviourTest {

	/**
	 * The screen the current test opened. JUnit builds a new instance for each test, so this
	 * starts null every time.
	 */
	private BaseActivity screen;

	/** Lets the requests a test sent end, so nothing of it is left for the next one. */
	@After
	public void settle() {
		ScreenHost.settle();
	}

	/**
	 * Opens the screen for the request id through ScreenHost and keeps it for the other helpers.
	 */
	private BaseActivity open(String requestId) {
		screen = ScreenHost.open(requestId);
		return screen;
	}

	private void tap(String tag) {
		// The click runs the element's behaviour, and the idle lets any work it posted finish.
		// send clicks without idling, so its progress dialog is still up when it asserts.
		ScreenHost.view(screen, tag).performClick();
		ScreenHost.idle();
	}

	private String text(String tag) {
		return ((TextView) ScreenHost.view(screen, tag)).getText().toString();
	}

	/**
	 * Sets the text directly, with no tap, so no behaviour of the input runs for it.
	 */
	private void type(String tag, String text) {
		((EditText) ScreenHost.view(screen, tag)).setText(text);
	}

	private Hashtable<String, String> request() {
		// Tests read the screen's request properties through this, and in places put or remove
		// keys before a tap so the behaviour sees the changed table.
		return screen.getProperties();
	}

	/** The texts of the error dialog on top, one a line ("" when none shows). */
	private static String shownError() {
		// Only the latest dialog is checked, and a dismissed one counts as none. That is why tests
		// dismiss an error before they look for the next one.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return "";
		}
		StringBuilder all = new StringBuilder();
		// Every TextView ScreenHost.views finds in the dialog window adds a line, so callers match
		// with contains rather than equals.
		for (TextView t : ScreenHost.views(d.getWindow().getDecorView(), TextView.class)) {
			all.append(t.getText()).append('\n');
		}
		return all.toString();
	}

	// RRBEH01: fields and visibility

	@Test
	public void setCopiesAFieldPutsALiteralIntoTheRequestAndWritesALabel() {
		open("RRBEH01");
		type("inNick", "Bob");
		// One tap runs set three ways: it copies inNick's text into inCopy and fldCopy, puts the
		// literal SAV under fldKind, and writes a text into lblSet.
		tap("btnSet");
		assertEquals("Bob", text("inCopy"));
		assertEquals("Bob", request().get("fldCopy"));
		assertEquals("SAV", request().get("fldKind"));
		assertEquals("Copied", text("lblSet"));
	}

	@Test
	public void clearParamsDropsOneKeyOrWithARequestIdAll() {
		open("RRBEH01");
		type("inNick", "Bob");
		tap("btnSet");
		// Dropping the single key leaves fldNick in place. The variant with a request id then
		// empties the whole table.
		tap("btnForgetKind");
		assertFalse(request().containsKey("fldKind"));
		assertEquals("Bob", request().get("fldNick"));
		tap("btnForgetAll");
		assertTrue(request().isEmpty());
	}

	@Test
	public void clearFieldResetsTheFieldsASecondLater() throws Exception {
		open("RRBEH01");
		type("inNick", "Bob");
		type("inCopy", "Bobby");
		tap("btnClearLater");
		// The idle right after the tap shows the clear is not immediate, because the field still
		// reads as typed.
		ScreenHost.idle();
		assertEquals("Bob", text("inNick"));
		// Sleeps in real time past the scheduled delay so the clear becomes due, then idles to run
		// it. inCopy goes back to its served value, none, not to empty.
		Thread.sleep(1300);
		ScreenHost.idle();
		assertEquals("", text("inNick"));
		assertEquals("none", text("inCopy"));
		assertNull(request().get("fldNick"));
	}

	@Test
	public void resetPutsFieldsBackToTheirServedValues() {
		open("RRBEH01");
		type("inNick", "Bob");
		type("inCopy", "Bobby");
		tap("btnSet");
		// Reset restores the served values: inNick empty, inCopy and fldCopy none. lblSet keeps
		// the text set wrote, unlike the table variant below.
		tap("btnReset");
		assertEquals("", text("inNick"));
		assertEquals("none", text("inCopy"));
		assertEquals("none", request().get("fldCopy"));
		assertEquals("Copied", text("lblSet"));
	}

	@Test
	public void resetWithLabelsResetsATablesFieldsLabelsAndChildTables() {
		open("RRBEH01");
		type("inNick", "Bob");
		type("inMemo", "rent");
		tap("btnSet");
		// The table variant also resets labels, so lblSet gets its served text back, and it
		// reaches the fields of child tables such as inMemo.
		tap("btnResetTable");
		assertEquals("", text("inNick"));
		assertEquals("none", text("inCopy"));
		assertEquals("Not copied yet", text("lblSet"));
		assertEquals("", text("inMemo"));
	}

	@Test
	public void resEmptiesAnInputAndTurnsASpinnerToItsFirstEntry() {
		open("RRBEH01");
		// The element tagged spKind wraps the Spinner, so the first Spinner inside it is the
		// widget to select on.
		Spinner kind = ScreenHost.views(ScreenHost.view(screen, "spKind"), Spinner.class).get(0);
		kind.setSelection(1);
		// The idle lets the selection listener put the value of index 1, CUR.
		ScreenHost.idle();
		assertEquals("CUR", request().get("fldKind"));
		// res empties inCopy to "" rather than its served none, and turns the spinner back to
		// index 0, which puts SAV again.
		tap("btnEmpty");
		assertEquals("", text("inCopy"));
		assertEquals(0, kind.getSelectedItemPosition());
		assertEquals("SAV", request().get("fldKind"));
	}

	@Test
	public void visHidesAndShowsFieldsAndTablesAndMovesTheirMandatoryFields() {
		open("RRBEH01");
		assertTrue(screen.getSections().contains("fldNick"));
		assertTrue(screen.getSections().contains("fldMemo"));
		type("inNick", "Bob");
		// Hiding empties the input and moves each hidden field's name from getSections to
		// getHistory. fldMemo moves as well because it sits inside the hidden tblExtra. Showing
		// moves the names back.
		tap("btnHide");
		assertEquals(View.GONE, ScreenHost.view(screen, "inNick").getVisibility());
		assertEquals(View.GONE, ScreenHost.view(screen, "tblExtra").getVisibility());
		assertEquals("", text("inNick"));
		assertFalse(screen.getSections().contains("fldNick"));
		assertFalse(screen.getSections().contains("fldMemo"));
		assertTrue(screen.getHistory().contains("fldNick"));
		assertTrue(screen.getHistory().contains("fldMemo"));
		tap("btnShow");
		assertEquals(View.VISIBLE, ScreenHost.view(screen, "inNick").getVisibility());
		assertEquals(View.VISIBLE, ScreenHost.view(screen, "tblExtra").getVisibility());
		assertTrue(screen.getSections().contains("fldNick"));
		assertTrue(screen.getSections().contains("fldMemo"));
		assertFalse(screen.getHistory().contains("fldNick"));
	}

	@Test
	public void visDisablesAndEnablesAFieldAndMovesItsMandatoryEntry() {
		open("RRBEH01");
		// Locking is checked through focusability and the key listener. Like hiding, it moves
		// fldNick from getSections to getHistory, and unlocking restores all three.
		tap("btnLock");
		EditText nick = (EditText) ScreenHost.view(screen, "inNick");
		assertFalse(nick.isFocusable());
		assertNull(nick.getKeyListener());
		assertTrue(screen.getHistory().contains("fldNick"));
		assertFalse(screen.getSections().contains("fldNick"));
		tap("btnUnlock");
		assertTrue(nick.isFocusable());
		assertNotNull(nick.getKeyListener());
		assertTrue(screen.getSections().contains("fldNick"));
	}

	@Test
	public void visOnlyChangesVisibilityAndStateWithoutBookkeeping() {
		open("RRBEH01");
		type("inCopy", "Bobby");
		// The only variant changes visibility and enabled state but leaves the typed inCopy text
		// as it was.
		tap("btnOnlyHide");
		assertEquals(View.GONE, ScreenHost.view(screen, "lblNote").getVisibility());
		assertFalse(ScreenHost.view(screen, "inCopy").isEnabled());
		assertEquals("Bobby", text("inCopy"));
		tap("btnOnlyShow");
		assertEquals(View.VISIBLE, ScreenHost.view(screen, "lblNote").getVisibility());
		assertTrue(ScreenHost.view(screen, "inCopy").isEnabled());
	}

	@Test
	public void checkVisibiltyCallVisRunsVisOnlyWhileItsFieldShows() {
		open("RRBEH01");
		tap("btnOnlyHide");
		// While lblNote is gone the conditional vis does nothing, so lblSet stays visible. Once
		// lblNote shows again, the same tap hides lblSet.
		tap("btnIfNote");
		assertEquals(View.VISIBLE, ScreenHost.view(screen, "lblSet").getVisibility());
		tap("btnOnlyShow");
		tap("btnIfNote");
		assertEquals(View.GONE, ScreenHost.view(screen, "lblSet").getVisibility());
	}

	@Test
	public void mandatoryEnablesItsTargetOnceEveryFieldIsInTheRequest() {
		open("RRBEH01");
		View next = ScreenHost.view(screen, "btnNext");
		// btnNext starts unclickable. The served fldCopy is removed so the first check fails on it
		// even though inNick is filled. After inCopy is typed, the same tap enables the target and
		// makes it clickable.
		assertFalse(next.isClickable());
		request().remove("fldCopy");
		type("inNick", "Bob");
		tap("btnAllowNext");
		assertFalse(next.isClickable());
		type("inCopy", "Bobby");
		tap("btnAllowNext");
		assertTrue(next.isEnabled());
		assertTrue(next.isClickable());
	}

	// RRBEH02: checks and requests

	/**
	 * Taps the element whose action sends a request and asserts the request id it put and that its progress dialog
	 * shows. The answer is left unhandled until the test ends (BehaviourPathTest shows the stand-in's answers).
	 */
	private void send(String tag, String requestId) {
		// Clicks without idling, so the request has only started: its id is already put and the
		// progress dialog is showing.
		ScreenHost.view(screen, tag).performClick();
		assertEquals(requestId, request().get("fldRequestId"));
		assertTrue(screen.getDialog().isShowing());
	}

	@Test
	public void fireRequestIntoAContainerSendsTheFormAndGuardsOnAField() {
		open("RRBEH02");
		// btnSendIfPayee guards on inPayee, so with the field empty no request id is put.
		tap("btnSendIfPayee");
		assertNull(request().get("fldRequestId"));
		type("inPayee", "Bob");
		// The form's fields go with the request, so the typed payee is under fldPayee.
		send("btnSendHere", "RRBEH11");
		assertEquals("Bob", request().get("fldPayee"));
	}

	@Test
	public void fireRequestToAScreen() {
		open("RRBEH02");
		send("btnSendScreen", "RRBEH12");
	}

	@Test
	public void fireRequestToTheRootHoldsTheScreenUntilTheAnswer() {
		open("RRBEH02");
		send("btnSendRoot", "RRBEH13");
		// Sending to the root makes the progress dialog non-cancelable, so the screen is held
		// until the answer comes.
		assertFalse(shadowOf(screen.getDialog()).isCancelable());
	}

	@Test
	public void fillStopsAtAnEmptyFieldWithItsMessageAndSendsOtherwise() {
		open("RRBEH02");
		// The first empty field stops the send and shows its own message in an error dialog. The
		// dialog is dismissed so that shownError sees only the next one.
		tap("btnFill");
		assertTrue(shownError().contains("Enter the payee"));
		assertNull(request().get("fldRequestId"));
		ShadowDialog.getLatestDialog().dismiss();
		type("inPayee", "Bob");
		send("btnFill", "RRBEH13");
	}

	@Test
	public void fillCheckListsEveryMissingFieldAndSendsWhenNoneIs() {
		open("RRBEH02");
		tap("btnFillCheck");
		// fillCheck collects the message of every missing field, one per line, instead of stopping
		// at the first.
		assertTrue(shownError().contains("Enter the payee\nEnter a reference"));
		assertNull(request().get("fldRequestId"));
		ShadowDialog.getLatestDialog().dismiss();
		type("inPayee", "Bob");
		type("inRef", "rent");
		send("btnFillCheck", "RRBEH11");
	}

	@Test
	public void matchPasswordSendsWhenBothAgree() {
		open("RRBEH02");
		type("inPw1", "secret1");
		type("inPw2", "secret1");
		send("btnMatchLogin", "RRBEH12");
		// When the pair agrees, the login password is put under fldLoginPassword.
		assertEquals("secret1", request().get("fldLoginPassword"));
	}

	@Test
	public void matchPasswordNamesTheMismatchedOrBlankPair() {
		open("RRBEH02");
		type("inPw1", "secret1");
		type("inPw2", "secret2");
		// The message names the pair that failed. Login pair differs: the login message. Login
		// agrees but inTxn1 differs from its empty partner: the transaction message. Both pairs
		// differ: the general message. Both login fields blank: the enter message. No request id
		// is put in any of these cases.
		tap("btnMatchLogin");
		assertTrue(shownError().contains("The login passwords do not match."));
		type("inPw2", "secret1");
		type("inTxn1", "pin1");
		tap("btnMatchBoth");
		assertTrue(shownError().contains("The transaction passwords do not match."));
		type("inPw2", "other");
		tap("btnMatchBoth");
		assertTrue(shownError().contains("The passwords do not match."));
		type("inPw1", "");
		type("inPw2", "");
		tap("btnMatchLogin");
		assertTrue(shownError().contains("Please enter the password."));
		assertNull(request().get("fldRequestId"));
	}

	@Test
	public void dealCheckChoosesTheRequestByComparingTwoFields() {
		open("RRBEH02");
		// The id follows the comparison: with inTo empty btnDeal sends RRBEH13, and with ACC1 it
		// sends RRBEH12. btnDealNew, given the same inputs, sends RRBEH13.
		send("btnDeal", "RRBEH13");
		type("inTo", "ACC1");
		send("btnDeal", "RRBEH12");
		send("btnDealNew", "RRBEH13");
	}

	@Test
	public void checkFavoriteRefusesWhenNothingIsLeftToDoAndSendsOtherwise() {
		open("RRBEH02");
		AppConfig favourites = AppConfig.getInstance();
		// Both lists start empty, so editing is refused. With every item checked, adding is
		// refused. Once one item is unchecked, adding sends RRBEH11 and editing sends RRBEH12.
		favourites.totalItems.clear();
		favourites.checkedItems.clear();
		tap("btnFavEdit");
		assertTrue(shownError().contains("There are no favourites yet"));
		favourites.totalItems.add("RRGRP01");
		favourites.totalItems.add("RRCHO01");
		favourites.checkedItems.add("RRGRP01");
		favourites.checkedItems.add("RRCHO01");
		ShadowDialog.getLatestDialog().dismiss();
		tap("btnFavAdd");
		assertTrue(shownError().contains("Every entry is a favourite already"));
		assertNull(request().get("fldRequestId"));
		ShadowDialog.getLatestDialog().dismiss();
		favourites.checkedItems.remove("RRCHO01");
		send("btnFavAdd", "RRBEH11");
		send("btnFavEdit", "RRBEH12");
	}

	@Test
	public void navPostLoginKeepsTheRequestToSendAfterLogIn() {
		open("RRBEH02");
		type("inRef", "rent");
		// Nothing is sent. The screen's request id and the form's fields, including the typed
		// reference, are kept in AppConfig, and postLoginReady is set.
		tap("btnAfterLogin");
		AppConfig state = AppConfig.getInstance();
		assertTrue(state.postLoginReady);
		assertEquals("RRBEH02", state.postLoginParams.get("fldRequestId"));
		assertEquals("Bob", state.postLoginParams.get("fldPayee"));
		assertEquals("rent", state.postLoginParams.get("fldRef"));
	}

	@Test
	public void showDashOpensTheDashboardOnTop() {
		open("RRBEH02");
		tap("btnDash");
		// getNextStartedActivity returns the intent the tap started, and masking its flags checks
		// for CLEAR_TOP.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	// RRBEH03: amounts, dates and the title

	@Test
	public void setAmountShowsTheCurrencySymbolOrCodeBeforeTheAmount() {
		open("RRBEH03");
		tap("btnAmount");
		// The currency appears before the amount, separated by a space, with two decimals: one
		// field shows the $ symbol, the other the code XYZ.
		assertEquals("$ 1500.00", text("lblBalance"));
		assertEquals("XYZ 250.00", text("inLimit"));
	}

	@Test
	public void setAmtFormatsTheAmountWithOrWithoutItsSymbol() {
		open("RRBEH03");
		tap("btnAmt");
		// setAmt groups thousands with a comma, uses two decimals and attaches $ with no space.
		// The plain variant leaves the symbol out, and a zero amount shows the given text instead.
		assertEquals("$1,234.50", text("lblAmt"));
		assertEquals("1,234.50", text("lblAmtPlain"));
		tap("btnAmtZero");
		assertEquals("Nothing due", text("lblAmt"));
	}

	@Test
	public void setAmtLeavesTheFieldAsItWasOnABadAmount() {
		open("RRBEH03");
		tap("btnAmt");
		// A bad amount leaves the earlier formatted text in place, so btnAmt has to run first for
		// the check to mean anything.
		tap("btnAmtBad");
		assertEquals("$1,234.50", text("lblAmt"));
	}

	@Test
	public void setFutureDateShowsAndPutsTheDateAfterTheGivenPeriod() {
		open("RRBEH03");
		tap("btnDue");
		// The same formatted date is shown in lblDue and put into the request under the label's
		// own name.
		assertEquals("18-10-2025", text("lblDue"));
		assertEquals("18-10-2025", request().get("lblDue"));
	}

	@Test
	public void setTSpellsOutThePeriod() {
		open("RRBEH03");
		tap("btnTenor");
		// Years and months go into one string, separated by a comma with no space.
		assertEquals("1 Year(s),2 Month(s)", text("lblTenor"));
	}

	@Test
	public void setHeaderRenamesTheScreensTitle() {
		// The screen is built in MainActivity from RRBEH03's nodes, so the title the tap renames
		// is that activity's getTextView.
		screen = ScreenHost.open(MainActivity.class, ScreenHost.nodes("RRBEH03"));
		tap("btnTitle");
		assertEquals("Bill payment", screen.getTextView().getText().toString());
	}

	// RRBEH04-06: lists, choices, pictures, pop-ups and answer areas

	/** The edit texts of the list's rows, in row order. */
	private List<EditText> rowInputs(String tag) {
		// Every EditText ScreenHost.views finds inside the tagged list, in the order it returns
		// them.
		return ScreenHost.views(ScreenHost.view(screen, tag), EditText.class);
	}

	@Test
	public void sumAddsTheBillsOfItsFilterIntoTheTotalAsTheyAreTyped() {
		open("RRBEH04");
		List<EditText> bills = rowInputs("lstBills");
		// Typing alone updates the total, with no tap. First row 15 gives 35.0, and emptying the
		// second row gives 15.0. So the rows besides the first held 20, and an empty row adds
		// nothing.
		bills.get(0).setText("15");
		assertEquals("35.0", rowInputs("lstTotal").get(0).getText().toString());
		bills.get(1).setText("");
		assertEquals("15.0", rowInputs("lstTotal").get(0).getText().toString());
	}

	@Test
	public void resetWithFilterSetsTheFilledRowsOfItsFilterWithoutSumming() {
		open("RRBEH04");
		List<EditText> bills = rowInputs("lstBills");
		bills.get(0).setText("15");
		// Every filled row of the filter becomes 0 and fldBills is rewritten, with FEE1~5 among
		// its entries. The total stays 35.0 because no sum runs.
		tap("btnZeroBills");
		assertEquals("0", bills.get(0).getText().toString());
		assertEquals("0", bills.get(1).getText().toString());
		assertTrue(request().get("fldBills").contains("FEE1~5"));
		assertEquals("35.0", rowInputs("lstTotal").get(0).getText().toString());
	}

	@Test
	public void filterKeepsTheRowsOfOneFilterOrAllOnAMatch() {
		open("RRBEH06");
		// The payee list's inner ListView is the one whose adapter count changes: one filter keeps
		// 2 of the 3 rows, and the match-all variant shows all 3 again.
		ListView rows = ScreenHost.views(ScreenHost.view(screen, "lstPayees"), ListView.class).get(0);
		tap("btnSavOnly");
		assertEquals(2, rows.getAdapter().getCount());
		tap("btnAllPayees");
		assertEquals(3, rows.getAdapter().getCount());
	}

	@Test
	public void itemCountShowsTheNumberOfRows() {
		// Contacts come from TestContacts, registered under the contacts authority. The executor
		// override runs async tasks on the calling thread, so the count is ready when the tap
		// returns.
		Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		open("RRBEH05");
		tap("btnCount");
		assertEquals("3", text("lblContacts"));
	}

	@Test
	public void linLoadsTheImageFromTheServerAndDropsTheUploadedOne() throws Exception {
		// A local server answers the image request. It is stopped in finally so a failing assert
		// does not leave it running.
		BankServer server = ScreenHost.startStandIn();
		try {
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			open("RRBEH05");
			// Both keys are put as if a picture had been uploaded, and loading from the server
			// must drop them.
			request().put("fldChequeRef", "REF1");
			request().put("fldChequeRef_loc", "content://picked");
			ImageView image = (ImageView) ScreenHost.view(screen, "imCheque");
			// The drawable from before the tap is kept so the check can tell that a new image
			// arrived.
			Drawable before = image.getDrawable();
			tap("btnLoadCheque");
			assertFalse(request().containsKey("fldChequeRef"));
			assertFalse(request().containsKey("fldChequeRef_loc"));
			assertTrue(image.getDrawable() != before && image.getDrawable() != null);
		} finally {
			server.stop();
		}
	}

	@Test
	public void selectAllChecksOrUnchecksEveryBox() {
		open("RRBEH05");
		tap("btnAllAlerts");
		// The checked values are joined with ## in the boxes' order. The uncheck variant removes
		// fldAlerts entirely instead of leaving it empty.
		assertEquals("SMS##MAIL##PUSH", request().get("fldAlerts"));
		for (CheckedTextView box : ScreenHost.views(ScreenHost.view(screen, "cbAlerts"), CheckedTextView.class)) {
			assertTrue(box.isChecked());
		}
		tap("btnNoAlerts");
		assertNull(request().get("fldAlerts"));
		for (CheckedTextView box : ScreenHost.views(ScreenHost.view(screen, "cbAlerts"), CheckedTextView.class)) {
			assertFalse(box.isChecked());
		}
	}

	@Test
	public void selectSegmentedTapsASegmentAndDisableSegmentedLocksOne() {
		open("RRBEH05");
		List<RadioButton> segments = ScreenHost.views(ScreenHost.view(screen, "segPeriod"), RadioButton.class);
		// The tap checks the third segment and puts both its value and its days value. Disabling
		// the month segment makes only that segment unclickable.
		tap("btnYear");
		assertEquals("Y", request().get("fldPeriod"));
		assertEquals("365", request().get("fldDaysBack"));
		assertTrue(segments.get(2).isChecked());
		tap("btnNoMonth");
		assertFalse(segments.get(1).isClickable());
		assertTrue(segments.get(0).isClickable());
	}

	@Test
	public void seTRadioTapsTheOptionOfItsIndex() {
		open("RRBEH05");
		List<RadioButton> options = ScreenHost.views(ScreenHost.view(screen, "rdoMode"), RadioButton.class);
		// The first option is clicked by hand first, so the assert cannot pass on a selection that
		// was already there.
		options.get(0).performClick();
		tap("btnFast");
		assertTrue(options.get(1).isChecked());
		assertEquals("IMPS", request().get("fldMode"));
		assertEquals("Y", request().get("fldFast"));
	}

	@Test
	public void showPopUpTableShowsTheTableAndClearPopUpClosesItKeepingItsValues() {
		open("RRBEH06");
		AppConfig state = AppConfig.getInstance();
		// components is cleared so the size check counts only this tap's popup. Closing through
		// the done button hides the popup, empties components, leaves dismissing false, and keeps
		// the typed account in the request.
		state.components.clear();
		tap("btnPick");
		assertEquals(1, state.components.size());
		PopupWindow popup = state.components.get(0);
		assertTrue(popup.isShowing());
		assertNotNull(ScreenHost.view(popup.getContentView(), TextView.class, "Pay from"));
		type("inPickAccount", "ACC9");
		tap("btnPickDone");
		assertFalse(popup.isShowing());
		assertTrue(state.components.isEmpty());
		assertFalse(state.dismissing);
		assertEquals("ACC9", request().get("fldPayFrom"));
	}

	@Test
	public void aPopUpClosedByTheUserPutsItsValuesAsideUntilItShowsAgain() {
		open("RRBEH06");
		AppConfig state = AppConfig.getInstance();
		state.components.clear();
		tap("btnPick");
		type("inPickAccount", "ACC9");
		// Dismissing the popup directly, rather than through its button, moves its values out of
		// the request into getSettings. Showing the popup again puts them back.
		state.components.get(0).dismiss();
		ScreenHost.idle();
		assertNull(request().get("fldPayFrom"));
		assertEquals("ACC9", screen.getSettings().get("fldPayFrom"));
		tap("btnPick");
		assertEquals("ACC9", request().get("fldPayFrom"));
	}

	@Test
	public void clearTargetTablesEmptiesTheAnswerArea() {
		open("RRBEH06");
		assertEquals("An earlier answer", text("lblEarlier"));
		// The served answer area holds an earlier label. After clearing, tblAnswer has no children
		// at all.
		tap("btnClearAnswer");
		assertEquals(0, ((ViewGroup) ScreenHost.view(screen, "tblAnswer")).getChildCount());
	}
}
