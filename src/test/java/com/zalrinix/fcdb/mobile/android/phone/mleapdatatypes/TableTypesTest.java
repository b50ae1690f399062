/*
 * Opens screen RRTYP08 afresh before each test and checks each kind of table section it builds.
 * These are a plain table and its field records, a hidden table shown by a button, a swipeable
 * flipper, a column table, a scrolling table, a modal table in a dialog, and a popup opened by a
 * button or a link. popup() returns the most recent PopupWindow Robolectric has seen, so it must
 * be called after the click that opens one.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import screens.ScreenHost;

/** Screen RRTYP08: table sections (plain, hidden, flipper, column, map, popup, scrolling) and the popup button. */
@RunWith(RobolectricTestRunner.class)
public class TableTypesTest {

	private BaseActivity screen;

	@Before
	public void open() {
		screen = ScreenHost.open("RRTYP08");
	}

	private static PopupWindow popup() {
		// Robolectric keeps track of each PopupWindow shown, and this returns the latest, so the
		// result depends on the order of the calls before it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void plainTableHoldsItsChildrenAndRecordsTheirFields() {
		ViewGroup plain = (ViewGroup) ScreenHost.view(screen, "tblPlain");
		assertNotNull(ScreenHost.view(plain, TextView.class, "Transfer note"));
		// The errors entry for the table lists the names of its child fields, and the detail map
		// ties the input inNote to the field fldNote.
		assertTrue(((java.util.ArrayList) screen.getErrors().get("tblPlain")).contains("fldNote"));
		assertEquals("fldNote", screen.getDetailMap().get("inNote"));
	}

	@Test
	public void hiddenTableShowsOnRequest() {
		View more = ScreenHost.view(screen, "tblMore");
		assertEquals(View.GONE, more.getVisibility());
		// The hidden section stays inside its parent table and only changes visibility when More
		// is clicked.
		assertTrue(((ViewGroup) ScreenHost.view(screen, "tblPlain")).indexOfChild(more) >= 0);
		ScreenHost.view(screen, Button.class, "More").performClick();
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void flipperSwipesBetweenItsPages() {
		ViewFlipper flipper = (ViewFlipper) ScreenHost.view(screen, "tblFlip");
		assertEquals(2, flipper.getChildCount());
		// The flipper needs a size for the swipe to count. A down at x 400 and an up at x 100, 10
		// ms later, is a 300-pixel swipe to the left that moves it from page 0 to page 1.
		flipper.layout(0, 0, 480, 100);
		flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 50, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 50, 0));
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void columnScrollAndModalTables() {
		LinearLayout lines = (LinearLayout) ScreenHost.view(screen, "tblLines");
		assertEquals(LinearLayout.VERTICAL, lines.getOrientation());
		assertEquals(2, lines.getChildCount());
		View statement = ScreenHost.view(screen, "tblLong");
		assertTrue(statement.getParent() instanceof ScrollView);
		// The long table is wrapped in a ScrollView and keeps all five of its rows.
		assertEquals(5, ((ViewGroup) statement).getChildCount());
		// a modal (M) table is shown in a dialog over the screen
		View modal = (View) screen.getHeaders().get("tblMap");
		assertNotNull(ScreenHost.view(modal, TextView.class, "Branches near you"));
		// The modal table's view is kept in the headers map under its tag, and its dialog is the
		// last entry in the rows list; both must show the same title.
		android.app.Dialog dialog = (android.app.Dialog) screen.getRows().get(screen.getRows().size() - 1);
		assertTrue(dialog.isShowing());
		assertNotNull(ScreenHost.view(dialog.getWindow().getDecorView(), TextView.class, "Branches near you"));
	}

	@Test
	public void popUpButtonKeepsSubmittedValuesAndRestoresOthers() {
		ScreenHost.view(screen, "pbPick").performClick();
		PopupWindow window = popup();
		assertTrue(window.isShowing());
		EditText account = ScreenHost.views(window.getContentView(), EditText.class).get(0);
		account.setText("ACC5");
		ScreenHost.view(window.getContentView(), Button.class, "Use this account").performClick();
		assertFalse(window.isShowing());
		// Use this account copies the typed account into the screen's properties and closes the
		// popup.
		assertEquals("ACC5", screen.getProperties().get("fldPayFrom"));

		ScreenHost.view(screen, "pbPick").performClick();
		window = popup();
		ScreenHost.views(window.getContentView(), EditText.class).get(0).setText("ACC6");
		// Dismissing without Use removes fldPayFrom from the properties, even though ACC5 was
		// submitted before, and keeps the typed ACC6 in settings; the next open puts ACC6 back
		// into the properties.
		window.dismiss();
		assertNull(screen.getProperties().get("fldPayFrom"));
		assertEquals("ACC6", screen.getSettings().get("fldPayFrom"));

		ScreenHost.view(screen, "pbPick").performClick();
		assertEquals("ACC6", screen.getProperties().get("fldPayFrom"));
	}

	@Test
	public void linkOpensTheTablePopup() {
		// The link opens the same popup as pbPick and submits through the same button.
		ScreenHost.view(screen, FCTextView.class, "Pick from the list").performClick();
		PopupWindow window = popup();
		assertTrue(window.isShowing());
		ScreenHost.views(window.getContentView(), EditText.class).get(0).setText("ACC8");
		ScreenHost.view(window.getContentView(), Button.class, "Use this account").performClick();
		assertFalse(window.isShowing());
		assertEquals("ACC8", screen.getProperties().get("fldPayFrom"));
	}

	@Test
	public void eachOpenerShowsTheTableAfterTheOther() {
		View button = ScreenHost.view(screen, "pbPick");
		// Button, link, then button again: each opener in turn must show the table with its Pay
		// from content, and dismissing between opens makes popup() return the window the next
		// click opened.
		for (View opener : new View[] { button, ScreenHost.view(screen, FCTextView.class, "Pick from the list"), button }) {
			opener.performClick();
			assertNotNull(ScreenHost.view(popup().getContentView(), TextView.class, "Pay from"));
			popup().dismiss();
		}
	}
}
