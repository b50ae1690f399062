package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.MainActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.nfc.NfcReceiverActivity;

import app.nfc.NfcController;
import app.nfc.NfcState;
import app.state.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

import screens.ScreenHost;

/**
 * Screen RRNFC01 in MainActivity (the activity of a served screen): the text of an NFC tag read into the field
 * (scanNFC, and readNFC, which reaches the same tag screen), which enables Continue.
 */
@RunWith(RobolectricTestRunner.class)
public class NFCTypeTest {

	private ActivityController<MainActivity> host;
	private MainActivity screen;

	@Before
	public void open() {
		// a new process: no NFC receiver registered, no NFC element shown yet
		ReflectionHelpers.setStaticField(NfcController.class, "instance", null);
		ReflectionHelpers.setStaticField(NfcController.class, "receiverRegistered", false);
		ReflectionHelpers.setStaticField(NfcController.class, "nfcFeatureSupported", false);
		NfcState.setNfcType(null);
		// the device has NFC, switched on
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		FeatureInfo nfc = new FeatureInfo();
		// The feature is both listed and flagged, because the feature list and hasSystemFeature
		// are answered separately.
		nfc.name = PackageManager.FEATURE_NFC;
		shadowOf(pm).addSystemAvailableFeature(nfc);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);

		ScreenHost.start();
		// Must be set before the activity is built, because setup renders these nodes.
		AppConfig.getInstance().results = ScreenHost.nodes("RRNFC01");
		host = Robolectric.buildActivity(MainActivity.class).setup();
		screen = host.get();
		ScreenHost.idle();
	}

	/**
	 * The tag screen that the screen opened comes over it; a tag holding the text is held to the device, which
	 * hands it to the activity holding foreground dispatch; the tag screen closes.
	 */
	private void holdTag(String text) {
		// Scanning starts NfcReceiverActivity rather than reading in place, and that is asserted
		// first.
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(NfcReceiverActivity.class.getName(), started.getComponent().getClassName());
		// Host pause, reader setup, then host stop: this is the order when one activity covers
		// another. The reader is resumed, so it holds foreground dispatch, as checked below.
		host.pause();
		ActivityController<NfcReceiverActivity> reader = Robolectric.buildActivity(NfcReceiverActivity.class, started).setup();
		host.stop();
		ScreenHost.idle();
		assertSame(reader.get(), shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).getEnabledActivity());
		// The tag reaches the already running reader as a new intent, the way foreground dispatch
		// delivers it.
		reader.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag())
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
						new NdefMessage[] { new NdefMessage(NdefRecord.createTextRecord("en", text)) }));
		ScreenHost.idle();
		// The reader finishes itself after a read. It is torn down before the host restarts, so
		// the field is checked on a resumed screen.
		assertTrue(reader.get().isFinishing());
		reader.pause().stop().destroy();
		host.restart().resume();
		ScreenHost.idle();
	}

	@Test
	public void readsTheTagTextIntoTheField() {
		assertEquals(View.VISIBLE, ScreenHost.view(screen, "btnNfcScan").getVisibility());
		// Continue stays hidden until a tag has been read.
		assertEquals(View.GONE, ScreenHost.view(screen, "btnNfcContinue").getVisibility());

		ScreenHost.view(screen, "btnNfcScan").performClick();
		ScreenHost.idle();
		holdTag("ACC-0098765");
		assertEquals("ACC-0098765", screen.getProperties().get("fldNfcText"));
		assertEquals(View.VISIBLE, ScreenHost.view(screen, "btnNfcContinue").getVisibility());

		// a second tag replaces the text
		ScreenHost.view(screen, "btnNfcScan").performClick();
		ScreenHost.idle();
		holdTag("ACC-0011223");
		assertEquals("ACC-0011223", screen.getProperties().get("fldNfcText"));
	}

	@Test
	public void readNfcOpensTheSameTagScreen() {
		// The screen size is null here. readNFC must start the same NfcReceiverActivity, because
		// holdTag asserts that class.
		new Behaviour(screen, null, AppConfig.getInstance().styleSheet, (ViewGroup) screen.getContentLayout())
				.loadBehaviour("readNFC{}", screen);
		ScreenHost.idle();
		holdTag("ACC-0044556");
		assertEquals("ACC-0044556", screen.getProperties().get("fldNfcText"));
		assertEquals(View.VISIBLE, ScreenHost.view(screen, "btnNfcContinue").getVisibility());
	}
}
