/*
 * Drives screen RRQR01 in MainActivity under Robolectric with native graphics, so bitmaps hold
 * real pixels that ZXing can decode back to text. Each test clears the static QR receiver flag and
 * result stack, then opens the screen from its parsed nodes. One test makes, shows and saves a
 * code and decodes both the shown image and the saved file. The other writes a QR picture to the
 * cache, hands its path to the capture activity, steps both activities through their lifecycles by
 * hand, and checks the field, the labels and the dashboard launches.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import com.zalrinix.fcdb.mobile.android.phone.application.DashboardActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.MainActivity;
import com.zalrinix.fcdb.mobile.android.qr.CaptureActivity;
import com.zalrinix.fcdb.mobile.android.qrworker.QRManager;
import com.zalrinix.fcdb.mobile.android.qrworker.QRScanActivity;

import app.state.AppConfig;
import qrcore.QrGenerator;
import qrcore.QrHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import screens.ScreenHost;

/**
 * Screen RRQR01 in MainActivity (the activity of a served screen): a QR code made from a value (InputType t=QR)
 * and shown (genMRL) and saved (saveMRL), and a picture of a QR code scanned into the field (scanMRL).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTypeTest {

	/**
	 * Both the shown image and the saved file must decode to this text, so it has to equal the
	 * value RRQR01 feeds its QR input.
	 */
	private static final String SHOWN = "PAY ACC-0012345678 EUR 25.00";

	private ActivityController<MainActivity> host;
	private MainActivity screen;

	@Before
	public void device() {
		// a new process: no QR receiver is registered yet
		ReflectionHelpers.setStaticField(QRManager.class, "registered", false);
		// The stack is static and outlives a test, so a result left by an earlier test would
		// otherwise be seen by the next one.
		QrHelper.resultStack.clear();
		// the device has a camera
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	private void open(ArrayList<Node> nodes) {
		ScreenHost.start();
		// The nodes go into the shared config before the activity is built, so they are in place
		// when setup() creates, starts and resumes it.
		AppConfig.getInstance().results = nodes;
		host = Robolectric.buildActivity(MainActivity.class).setup();
		screen = host.get();
		ScreenHost.idle();
	}

	/** The text of the QR code in the picture. */
	private static String read(Bitmap picture) throws Exception {
		int width = picture.getWidth();
		int height = picture.getHeight();
		// One ARGB int per pixel, read row by row with a stride equal to the width.
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		// TRY_HARDER makes ZXing search longer; if no code is found, decode throws and the calling
		// test fails.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
				Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
	}

	@Test
	public void makesShowsAndSavesTheCodeOfTheValue() throws Exception {
		open(ScreenHost.nodes("RRQR01"));
		ImageView image = ScreenHost.views(ScreenHost.view(screen, "qrCode"), ImageView.class).get(0);
		// No drawable before Show is clicked shows that the code is made on the click, not when
		// the screen opens.
		assertNull(image.getDrawable());
		ScreenHost.view(screen, "btnQrShow").performClick();
		ScreenHost.idle();
		assertEquals(SHOWN, read(((BitmapDrawable) image.getDrawable()).getBitmap()));

		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// Bytes the save writes to the image with id 1 under the external MediaStore images URI
		// land in saved, which is then decoded as a picture.
		shadowOf(screen.getContentResolver()).registerOutputStream(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
		ScreenHost.view(screen, "btnQrSave").performClick();
		ScreenHost.idle();
		assertEquals(SHOWN, read(BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())));
	}

	@Test
	public void scansAPictureIntoTheField() throws Exception {
		String scanned = "ACC-0098765 J. SMITH";
		ArrayList<Node> nodes = ScreenHost.nodes("RRQR01");
		for (Node n : nodes) {
			if ("QR".equals(n.getNodeName())) {
				// the success behaviour also opens the dashboard, to count its runs
				Element qr = (Element) n;
				// String.replace changes every "}~" in the behaviour, so "x{}~" becomes
				// "x{}#showDash{}~"; the count at the end expects exactly one dashboard launch.
				qr.setAttribute("b", qr.getAttribute("b").replace("}~", "}#showDash{}~"));
			}
		}
		open(nodes);
		// the camera's picture
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qrcode.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 240-pixel QR code of the scanned text, written as PNG; PNG is lossless, so the
			// quality argument has no effect.
			new QrGenerator(scanned, null, "TEXT_TYPE", "QR_CODE", 240).generate().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The path is static and must be set before Scan is clicked, so the capture flow takes
		// this file as the camera's picture.
		CaptureActivity.picturePath = picture.getPath();

		ScreenHost.view(screen, "btnQrScan").performClick();
		ScreenHost.idle();
		Intent scan = shadowOf(screen).getNextStartedActivity();
		assertEquals(QRScanActivity.class.getName(), scan.getComponent().getClassName());
		// the capture screen opens over the screen, which is paused, then stopped
		host.pause();
		// Building with the scan intent runs create, start and resume; by the time the queue is
		// idle, the scan activity must have finished itself.
		ActivityController<QRScanActivity> capture = Robolectric.buildActivity(QRScanActivity.class, scan).setup();
		host.stop();
		ScreenHost.idle();
		assertTrue(capture.get().isFinishing());
		capture.pause().stop().destroy();
		// The field and labels are checked only after the screen is restarted and resumed, as it
		// would be on coming back from the capture screen.
		host.restart().resume();
		ScreenHost.idle();

		assertEquals(scanned, screen.getProperties().get("fldQrText"));
		View qr = ScreenHost.view(screen, "qrCode");
		assertEquals("QR code scanned", ScreenHost.views(qr, TextView.class).get(0).getText().toString());
		assertEquals("Scanned. Send passes it on.", ((TextView) ScreenHost.view(screen, "lblQrHint")).getText().toString());
		int dashboards = 0;
		// Drains every started intent until getNextStartedActivity returns null and counts those
		// aimed at the dashboard, so a success behaviour that ran twice would give two.
		for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null;) {
			if (DashboardActivity.class.getName().equals(started.getComponent().getClassName())) {
				dashboards++;
			}
		}
		assertEquals(1, dashboards);
	}
}
