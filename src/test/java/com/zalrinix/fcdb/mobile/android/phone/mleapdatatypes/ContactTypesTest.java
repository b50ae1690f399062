/*
 * Robolectric tests for the contact lists and inbox of screen RRLST02, opened after
 * TestContacts.install so that the lists have contacts to load. The AsyncTask executor is replaced
 * with Runnable::run, so the lists load inside open() and have their rows before the first
 * assertion. Find locates each list below its served view and taps rows the way a touch does.
 * After each test, Find.settle waits for request threads and idles, so no reply lands during a
 * later test.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import screens.ScreenHost;

/** Contact lists and the inbox of the stand-in screen RRLST02, over the contacts of TestContacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactTypesTest {

	private BaseActivity a;

	@Before
	public void open() {
		TestContacts.install();
		// The contact lists load on an AsyncTask; run it as it is started.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		a = ScreenHost.open("RRLST02");
	}

	@After
	public void settle() throws Exception {
		// Waits for any RequestThread the taps started, then idles.
		Find.settle();
	}

	@Test
	public void contactFilterListFiltersByNameAndPutsTheTappedContact() {
		View box = ScreenHost.view(a, "cfContacts");
		ListView rows = Find.first(box, ListView.class);
		// All three contacts show until the filter text "Ali" leaves one.
		assertEquals(3, rows.getAdapter().getCount());
		Find.first(box, EditText.class).setText("Ali");
		assertEquals(1, rows.getAdapter().getCount());
		// Run before the tap so work queued by the filter text has finished.
		ScreenHost.idle();
		Find.tapRow(box, 0);
		assertEquals("5550001", a.getProperties().get("fldPayeeMobile"));
		assertEquals("Alice Smith", a.getProperties().get("fldPayeeName"));
		// The tapped contact's number replaces the filter text in the box.
		assertEquals("5550001", Find.first(box, EditText.class).getText().toString());
	}

	@Test
	public void contactFilterListSortToggleOrdersByName() {
		View box = ScreenHost.view(a, "cfContacts");
		ListView rows = Find.first(box, ListView.class);
		// The first toggle puts the contact numbered 5550003 first; the second, on the same icon
		// found by class, puts 5550001 first, so each tap reverses the order.
		ScreenHost.view(a, "ibSortContacts").performClick(); // the icon by its id
		// getView with no convertView builds a fresh row for position 0, whose tag is the
		// contact's number.
		assertEquals("5550003", rows.getAdapter().getView(0, null, rows).getTag());
		Find.first(box, ImageButton.class).performClick();
		assertEquals("5550001", rows.getAdapter().getView(0, null, rows).getTag());
	}

	@Test
	public void contactListTapPutsTheValueFieldsAndShowsPhotos() {
		View phonebook = ScreenHost.view(a, "lstPhonebook");
		ListView rows = Find.first(phonebook, ListView.class);
		assertNotNull(Find.first(rows.getAdapter().getView(0, null, rows), ImageView.class));
		Find.tapRow(phonebook, 1);
		// The value field holds the name and number joined by a tilde.
		assertEquals("Alice Smith~5550001", a.getProperties().get("fldContact"));
	}

	@Test
	public void inboxRowTapPutsTheMailAndRunsItsBehaviour() {
		View inbox = ScreenHost.view(a, "lstInbox");
		Find.tapRow(inbox, 0);
		assertEquals("M1", a.getProperties().get("fldMailId"));
		// The index is compared as an Integer, so a String "0" would not match.
		assertEquals(0, a.getProperties().get("fldMailId_ix"));
		assertEquals("RRLST11", a.getProperties().get("fldRequestId"));
		assertEquals("READ", a.getProperties().get("fldMailState"));
	}

	@Test
	public void inboxDefaultRowIsTappedByScreenStateRestorer() {
		// No tap happens here: open() alone has selected row 1, the mail M2.
		assertEquals("M2", a.getProperties().get("fldMailId"));
		assertEquals(1, a.getProperties().get("fldMailId_ix"));
	}
}
