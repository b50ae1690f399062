/*
 * Tests the attachment screens against a local bank server that each test starts and stops. On
 * RRATT03, files are picked in AddAttachment, and its result is handed back by hand. The screen's
 * list and its fldAttachments field must then match, and a listed file can be opened and sent with
 * the request. On RRATT01, downloads run through DownloadService and are then saved, opened,
 * mailed and printed. On RRPIC01, a cheque picture is uploaded, and its reference and local Uri
 * land in the screen's properties. Robolectric has no print service, so RecordingPrintManager only
 * records the job name.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.content.pm.PackageManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.AddAttachment;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.MainActivity;
import com.zalrinix.fcdb.mobile.android.phone.helpers.DownloadService;
import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import bankserver.BankServer;
import screens.ScreenHost;

/** Screens RRATT03 (a message's attachments), RRATT01 (documents and statements) and RRPIC01 (cheque picture upload). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AttachmentTypesTest.RecordingPrintManager.class)
public class AttachmentTypesTest {

	/** Takes the print job FilePrinter hands to the print framework (Robolectric has no print service). */
	@Implements(PrintManager.class)
	public static class RecordingPrintManager {
		/**
		 * Static, because the shadow instance is not reachable from the test; the test clears it
		 * before each print it checks.
		 */
		static String job;

		@Implementation
		protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
			job = name;
			// No real job is created; callers get null.
			return null;
		}
	}

	private BankServer server;

	@Before
	public void startServer() throws Exception {
		// Started before each test so every screen request gets an answer.
		server = ScreenHost.startStandIn();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		// Try-with-resources closes the stream even when reading fails.
		try (InputStream s = in) {
			return s.readAllBytes();
		}
	}

	/**
	 * Builds each row's view with no view to recycle and collects the text of every TextView in
	 * it, row by row, so a row with several texts adds several entries.
	 */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			for (TextView t : ScreenHost.views(list.getAdapter().getView(i, null, list), TextView.class)) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}

	@Test
	public void chosenFileComesBackToTheListAndItsFieldAndOpens() throws Exception {
		// Logging in first lets the screen's requests reach the server as a logged-in session.
		ScreenHost.logIn();
		BaseActivity screen = ScreenHost.open(MainActivity.class, ScreenHost.nodes("RRATT03"));
		ScreenHost.view(screen, "btnAttach").performClick();
		// Robolectric only records the started activity, so the test builds AddAttachment itself
		// from this intent.
		IntentForResult start = shadowOf(screen).getNextStartedActivityForResult();
		// The attach button starts AddAttachment with request code 0.
		assertEquals(0, start.requestCode);
		AddAttachment add = Robolectric.buildActivity(AddAttachment.class, start.intent).setup().get();
		add.findViewById(R.id.addAttachmentButton).performClick();
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		// Adding a file asks the system picker for content; the test answers it in place of a real
		// picker.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File receipt = new File(add.getCacheDir(), "receipt.pdf");
		// A real file in the cache, so opening it later points at something that exists.
		Files.write(receipt.toPath(), new byte[] { '%', 'P', 'D', 'F' });
		// The picker's answer is a file Uri, delivered as a successful result.
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
		// The list holds the bare file name taken from the Uri.
		assertEquals("receipt.pdf", ((ListView) add.findViewById(R.id.addAttachmentList)).getAdapter().getItem(0));
		add.findViewById(R.id.addAttachmentDone).performClick();
		assertTrue(add.isFinishing());

		// The screen gets AddAttachment's own result code and data, just as the framework would
		// deliver them.
		shadowOf(screen).receiveResult(start.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		ListView list = ScreenHost.views(screen.getContentLayout(), ListView.class).get(0);
		assertEquals(List.of("receipt.pdf"), rows(list));
		// Each name is followed by a tilde, so one file gives "receipt.pdf~".
		assertEquals("receipt.pdf~", screen.getProperties().get("fldAttachments"));

		// without a request id the list's file is opened where it is
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ScreenHost.idle();
		// Tapping the row shows a popup of actions, not the file itself.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ScreenHost.view(popup.getContentView(), FCButton.class, "Open").performClick();
		// The started intent is a chooser; the view intent it offers is inside EXTRA_INTENT.
		Intent open = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(receipt), open.getData());

		// the field goes with the screen's request
		ScreenHost.view(screen, "btnAttachSend").performClick();
		// Waits for the request and its answer to finish before looking for the reply text.
		ScreenHost.settle();
		// The reply repeats the field's value, showing the field went with the request.
		assertNotNull(ScreenHost.view(screen, FCTextView.class, "Message sent with: receipt.pdf~"));
	}

	/** Add attachments on the screen: AddAttachment with the named files picked; its button then hands the result back. */
	private static AddAttachment addAttachments(BaseActivity screen, String... files) throws Exception {
		// Each call opens a fresh AddAttachment from the intent the attach button started.
		ScreenHost.view(screen, "btnAttach").performClick();
		AddAttachment add = Robolectric.buildActivity(AddAttachment.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
		for (String name : files) {
			add.findViewById(R.id.addAttachmentButton).performClick();
			File file = new File(add.getCacheDir(), name);
			// One byte is enough; only the file's name and Uri matter here.
			Files.write(file.toPath(), new byte[] { '%' });
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		}
		return add;
	}

	/**
	 * Taps the button and hands AddAttachment's result to the screen under the intent the screen
	 * started it with.
	 */
	private static void tap(BaseActivity screen, AddAttachment add, int button) {
		add.findViewById(button).performClick();
		shadowOf(screen).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	@Test
	public void backFromAddAttachmentsKeepsTheAttachments() throws Exception {
		ScreenHost.logIn();
		BaseActivity screen = ScreenHost.open(MainActivity.class, ScreenHost.nodes("RRATT03"));
		// The first session adds one file and confirms with Done.
		tap(screen, addAttachments(screen, "receipt.pdf"), R.id.addAttachmentDone);
		// A second session with nothing picked, left with Back, must leave the earlier list and
		// field unchanged.
		tap(screen, addAttachments(screen), R.id.addAttachmentBackButton);
		assertEquals(List.of("receipt.pdf"), rows(ScreenHost.views(screen.getContentLayout(), ListView.class).get(0)));
		assertEquals("receipt.pdf~", screen.getProperties().get("fldAttachments"));
	}

	@Test
	public void removingTheLastAttachmentEmptiesItsField() throws Exception {
		ScreenHost.logIn();
		BaseActivity screen = ScreenHost.open(MainActivity.class, ScreenHost.nodes("RRATT03"));
		tap(screen, addAttachments(screen, "receipt.pdf"), R.id.addAttachmentDone);
		AddAttachment add = addAttachments(screen);
		ListView list = (ListView) add.findViewById(R.id.addAttachmentList);
		// Tapping the single row in AddAttachment removes it, so Done hands back an empty
		// selection.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		tap(screen, add, R.id.addAttachmentDone);
		// With no files left the field is empty, with no lone tilde.
		assertEquals("", screen.getProperties().get("fldAttachments"));
	}

	/** The parameters of a form string (&k=v...), decoded. */
	private static Map<String, String> form(String query) throws Exception {
		// Pieces without an '=' after at least one character are skipped; for example
		// "&fldDocId=DOC1001" splits into "" and "fldDocId=DOC1001", and only the second is kept.
		Map<String, String> map = new HashMap<>();
		for (String pair : query.split("&")) {
			if (pair.indexOf('=') > 0) {
				map.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
			}
		}
		return map;
	}

	/** Runs the download the tapped control asked DownloadService for, against the stand-in. */
	private static Intent download() throws Exception {
		// Idles first so the tap's queued work has started the service before it is read.
		ScreenHost.idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		// Runs the IntentService's work synchronously on the test thread, against the local
		// server.
		Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent().destroy();
		// Lets results that the service posted back to the main thread reach the screen.
		ScreenHost.idle();
		return service;
	}

	@Test
	public void downloadsAreSavedAndOfferedToOpenMailAndPrint() throws Exception {
		ScreenHost.logIn();
		BaseActivity screen = ScreenHost.open(MainActivity.class, ScreenHost.nodes("RRATT01"));
		PackageManager packages = screen.getPackageManager();

		// an attachment row: Open, Save, Cancel; Save downloads it under its label
		ListView list = ScreenHost.views(screen.getContentLayout(), ListView.class).get(0);
		// Tapping the first attachment row brings up its Open, Save and Cancel popup.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ScreenHost.idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(ScreenHost.view(popup.getContentView(), FCButton.class, "Open"));
		assertNotNull(ScreenHost.view(popup.getContentView(), FCButton.class, "Cancel"));
		ScreenHost.view(popup.getContentView(), FCButton.class, "Save").performClick();
		Intent saved = download();
		assertEquals("RRDOC01", form(saved.getStringExtra("urlparams")).get("fldRequestId"));
		assertEquals("DOC1001", form(saved.getStringExtra("urlparams")).get("fldDocId"));
		// The saved file is named after the row's label.
		assertTrue(saved.getStringExtra("filepath").endsWith("/statement.pdf"));
		assertTrue(saved.getBooleanExtra("hasExtn", false));
		// The toast confirms that the download finished, not just that it was queued.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download complete"));

		// the statement: opened with a viewer through the app's FileProvider
		ScreenHost.view(screen, "btnStatement").performClick();
		Intent statement = download();
		assertEquals("RRSTM01", form(statement.getStringExtra("urlparams")).get("fldRequestId"));
		// As with opening, the viewer intent comes wrapped in a chooser.
		Intent view = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The Uri's authority resolves to a declared provider, so other apps can read the file
		// through it.
		assertNotNull(packages.resolveContentProvider(view.getData().getAuthority(), 0));
		// The bytes read through the provider equal the server's RRSTM01.pdf file, so the download
		// was stored whole.
		assertArrayEquals(Files.readAllBytes(new File("stubs/bankserver/files/RRSTM01.pdf").toPath()),
				readAll(screen.getContentResolver().openInputStream(view.getData())));

		// mailed to the button's recipient with its subject
		ScreenHost.view(screen, "btnStatementMail").performClick();
		download();
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The first recipient and the subject come from the button's own settings.
		assertEquals("me@bank.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Your statement", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment is also shared through a resolvable content provider, not as a bare file
		// path.
		assertNotNull(packages.resolveContentProvider(attached.getAuthority(), 0));

		// printed
		RecordingPrintManager.job = null;
		ScreenHost.view(screen, "btnStatementPrint").performClick();
		download();
		// This is the name the app gives its print job, leading space included.
		assertEquals(" FCDBDocument", RecordingPrintManager.job);
	}

	@Test
	public void uploadedPictureIsShownAndItsReferenceKeptUnderItsField() throws Exception {
		ScreenHost.logIn();
		BaseActivity screen = ScreenHost.open(MainActivity.class, ScreenHost.nodes("RRPIC01"));
		ImageView picture = (ImageView) ScreenHost.view(screen, "imChequePic");
		// The picture box starts with a drawable, so a later change of drawable proves the upload
		// replaced it.
		Drawable before = picture.getDrawable();
		assertNotNull(before);
		ScreenHost.view(screen, FCTextView.class, "Upload a picture of the cheque").performClick();
		IntentForResult start = shadowOf(screen).getNextStartedActivityForResult();
		// The upload control starts AddAttachment with request code 23, unlike the attach button's
		// 0.
		assertEquals(23, start.requestCode);

		// the picture is chosen and posted to the stand-in, which answers with its reference
		AddAttachment add = Robolectric.buildActivity(AddAttachment.class, start.intent).setup().get();
		add.findViewById(R.id.addAttachmentButton).performClick();
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		// For a picture upload, the picker is limited to images.
		assertEquals("image/*", pick.intent.getType());
		File photo = new File(screen.getCacheDir(), "cheque.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 30 by 20 PNG, so the width shown later can be traced back to this bitmap.
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		add.findViewById(R.id.addAttachmentDone).performClick();
		// The upload runs asynchronously, so this idles the main looper every 50 ms for up to
		// about ten seconds until AddAttachment finishes.
		for (int i = 0; i < 200 && !add.isFinishing(); i++) {
			Thread.sleep(50);
			ScreenHost.idle();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// the activity's result goes to the picture box as the local broadcast
		shadowOf(screen).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		ScreenHost.idle();
		// The reference is the server's answer to the upload.
		assertTrue(screen.getProperties().get("fldChequeRef").toString().startsWith("CHQ"));
		// The field name plus "_loc" keeps the local Uri of the picture next to the server's
		// reference.
		assertEquals(Uri.fromFile(photo).toString(), screen.getProperties().get("fldChequeRef_loc"));
		assertTrue(picture.getDrawable() != null && picture.getDrawable() != before);
		// A width of 30 shows the drawable now on screen is the picture made above.
		assertEquals(30, picture.getDrawable().getIntrinsicWidth());
	}
}
