/*
 * Checks, through Robolectric's package manager loaded from the app's manifest, that the QR scan
 * and NFC receiver activities are declared, that the application metadata names a QR handler class
 * and method that really exist, and that camera and NFC are both requested as permissions and
 * listed as features. One test reads these in turn, so the first missing entry stops it.
 */
package com.zalrinix.fcdb.mobile.android.qrworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import com.zalrinix.fcdb.mobile.android.phone.nfc.NfcReceiverActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest entries the QR and NFC screens need. */
@RunWith(RobolectricTestRunner.class)
public class QrNfcManifestTest {

	@Test
	public void declaresTheScreensHandlerPermissionsAndOptionalFeatures() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		assertNotNull(pm.getActivityInfo(new ComponentName(app, QRScanActivity.class), 0));
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
				pm.getActivityInfo(new ComponentName(app, NfcReceiverActivity.class), 0).launchMode);

		// the handler that QRCodeType reaches by name
		Bundle meta = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
		// Class.forName throws if the metadata names no loadable class, so a wrong name fails here
		// before the assert below.
		Class<?> handler = Class.forName(meta.getString("qrhandlerclassname"));
		assertEquals(QRHandler.class, handler);
		// getDeclaredMethod finds only a method declared on the handler itself that takes exactly
		// one Message; an inherited method or one with other parameters throws
		// NoSuchMethodException.
		assertNotNull(handler.getDeclaredMethod(meta.getString("qrhandlemethodname"), Message.class));

		// GET_PERMISSIONS fills requestedPermissions and GET_CONFIGURATIONS fills reqFeatures;
		// without these flags both arrays may be null.
		PackageInfo info = pm.getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS | PackageManager.GET_CONFIGURATIONS);
		assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.CAMERA));
		assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.NFC));
		Map<String, Integer> features = new HashMap<>();
		for (FeatureInfo f : info.reqFeatures) {
			features.put(f.name, f.flags);
		}
		// Flags of 0 mean the feature is declared without FLAG_REQUIRED, so a device without a
		// camera or NFC can still install the app; null means the feature is not declared.
		assertEquals(Integer.valueOf(0), features.get(PackageManager.FEATURE_CAMERA));
		assertEquals(Integer.valueOf(0), features.get(PackageManager.FEATURE_NFC));
	}
}
