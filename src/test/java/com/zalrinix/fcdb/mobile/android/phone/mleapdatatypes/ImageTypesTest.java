/*
 * Robolectric tests for screen RRTYP07, its images, image buttons and text links, opened through
 * ScreenHost before each test. Most tests click a view found by tag or by its text, then check the
 * request properties, the size of a drawable, or the intent the shadow activity recorded. Tests
 * that need a reply start a local BankServer with ScreenHost.startStandIn, log in, open the screen
 * again and stop the server in finally. Tests that send a request with no server end with
 * ScreenHost.settle.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.AddAttachment;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.DialogueActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import screens.ScreenHost;

/** Screen RRTYP07: images, image buttons and links. */
@RunWith(RobolectricTestRunner.class)
public class ImageTypesTest {

	private BaseActivity screen;

	@Before
	public void open() {
		screen = ScreenHost.open("RRTYP07");
	}

	private ImageView image(String tag) {
		return (ImageView) ScreenHost.view(screen, tag);
	}

	@Test
	public void imagesShowTheirPicture() {
		assertNotNull(image("imOffer").getDrawable());
		assertNotNull(image("imFaq").getDrawable());
		ImageView cheque = image("imCheque");
		// The cheque picture is decoded at 40 pixels wide.
		assertEquals(40, ((BitmapDrawable) cheque.getDrawable()).getBitmap().getWidth());
		// The cheque image is also written to a file, whose path is stored under the field name
		// with _loc added.
		File saved = new File(screen.getProperties().get("fldChequeImage_loc"));
		assertTrue(saved.isFile());
	}

	@Test
	public void lazyImageShowsTheServedImage() throws Exception {
		bankserver.BankServer server = ScreenHost.startStandIn();
		try {
			ScreenHost.logIn();
			screen = ScreenHost.open("RRTYP07");
			// The logo loads lazily, so this polls up to 50 times at 100 ms, about five seconds,
			// idling after each sleep and stopping once a drawable is set.
			for (int i = 0; i < 50 && image("imLogo").getDrawable() == null; i++) {
				Thread.sleep(100);
				ScreenHost.idle();
			}
			// The server keeps the ids of the requests it received, showing the logo was fetched
			// with RRIMG01.
			assertTrue(server.requests.contains("RRIMG01"));
			assertEquals(10, ((BitmapDrawable) image("imLogo").getDrawable()).getBitmap().getWidth());
		} finally {
			server.stop();
		}
	}

	@Test
	public void imageButtonsDialAndMail() {
		ScreenHost.view(screen, "ibCall").performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals("tel:18001234567", call.getDataString());
		ScreenHost.view(screen, "ibMail").performClick();
		// As with the mail button, the address is in the intent carried in EXTRA_INTENT.
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("help@bank.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void imageButtonPutsItsFieldsIntoRequest() {
		ScreenHost.view(screen, "ibQuick").performClick();
		assertEquals("RRTYP05", screen.getProperties().get("fldRequestId"));
		assertEquals("100", screen.getProperties().get("fldAmount"));
		assertEquals("ACC3", screen.getProperties().get("fldTo"));
		assertEquals("QUICK", screen.getProperties().get("fldMode"));
		ScreenHost.settle();
	}

	@Test
	public void imageButtonBadgeAndRawScreen() {
		View inbox = ScreenHost.view(screen, "ibInbox");
		// The badge is a sibling of the button inside the button's FrameLayout parent.
		BadgeView badge = ScreenHost.views((FrameLayout) inbox.getParent(), BadgeView.class).get(0);
		assertEquals("5", badge.getText().toString());
		ScreenHost.view(screen, "ibHelp").performClick();
		ScreenHost.idle();
		assertEquals("Help that comes with the app", ((TextView) ScreenHost.view(screen, "lblLocal")).getText().toString());
	}

	@Test
	public void expandButtonTurnsItsArrowAndFetchesIntoItsArea() {
		ImageView more = image("ibMore");
		android.graphics.Bitmap before = ((BitmapDrawable) more.getDrawable()).getBitmap();
		more.performClick();
		assertEquals("RRTYP05", screen.getProperties().get("fldRequestId"));
		// A reference comparison: the tap swaps the arrow for a different bitmap object.
		assertTrue(before != ((BitmapDrawable) more.getDrawable()).getBitmap());
		ScreenHost.settle();
	}

	@Test
	public void imageButtonRepliesGoToTheirAreaOrNextScreen() throws Exception {
		bankserver.BankServer server = ScreenHost.startStandIn();
		try {
			ScreenHost.logIn();
			screen = ScreenHost.open("RRTYP07");
			ScreenHost.view(screen, "ibTarget").performClick();
			// The screen was opened after the log-in, so the replies go to this screen and not to
			// the one from open().
			ScreenHost.settle();
			View area = ScreenHost.view(screen, "tblImgReply");
			assertNotNull(ScreenHost.view(area, TextView.class, "Your request was received"));
			ScreenHost.view(screen, "ibOpen").performClick();
			ScreenHost.settle();
			// ibOpen's reply opens a DialogueActivity.
			assertEquals(DialogueActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			ScreenHost.view(screen, "ibClose").performClick();
			// Polls up to 200 times at 10 ms, about two seconds, for the close button to finish
			// the screen.
			for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
				Thread.sleep(10);
			}
			assertTrue(screen.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void expandButtonShowsTheReplyInItsArea() throws Exception {
		bankserver.BankServer server = ScreenHost.startStandIn();
		try {
			ScreenHost.logIn();
			screen = ScreenHost.open("RRTYP07");
			ScreenHost.view(screen, "ibMore").performClick();
			ScreenHost.settle();
			// getGlobalVisibleRect returns true only when some part of the reply label is on
			// screen, so the expanded area must show it.
			assertTrue(ScreenHost.view(screen, "lblReply").getGlobalVisibleRect(new android.graphics.Rect()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void linkSendsItsRequest() {
		ScreenHost.view(screen, FCTextView.class, "Read the terms").performClick();
		assertEquals("RRTYP05", screen.getProperties().get("fldRequestId"));
		ScreenHost.settle();
	}

	@Test
	public void uploadLinkOpensAttachmentPicker() {
		ScreenHost.view(screen, FCTextView.class, "Upload a photo of the cheque").performClick();
		// Started for a result, so the request code comes back with the picked attachment.
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(AddAttachment.class.getName(), pick.intent.getComponent().getClassName());
		// The activity result is matched to the upload by request code 23.
		assertEquals(23, pick.requestCode);
		assertEquals("RRUPL01", pick.intent.getStringExtra("fldRequestId"));
		assertTrue(pick.intent.getBooleanExtra("PARAM_NAME_IMAGEUPLOAD", false));
	}
}
