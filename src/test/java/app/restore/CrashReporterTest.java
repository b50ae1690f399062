/*
 * Checks two things. First, the crash handler that a screen installs catches an uncaught
 * exception, shows a dialog, ends the process once the user confirms, and starts a mail whose
 * attached report holds the exception text. Second, the manifest names ManageSpaceActivity as the
 * app's manage-space screen, and that screen finishes as soon as it is set up.
 */
package app.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.MainActivity;
import com.zalrinix.fcdb.mobile.android.phone.managers.ManageSpaceActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import screens.ScreenHost;

/** The crash report that every screen installs, and the manage-space entry of the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

	/**
	 * The dialog is shown from another thread, so this polls up to 100 times at 50 ms (about five
	 * seconds) for a showing dialog. It returns null on timeout, and the caller's assertNotNull
	 * then fails.
	 */
	private static AlertDialog dialog() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				return dialog;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void uncaughtExceptionIsReportedAndTheReportMailed() throws Exception {
		// Opening a screen is what installs the handler, so this must run before the default
		// handler is read.
		BaseActivity screen = ScreenHost.open(MainActivity.class, ScreenHost.nodes("RRATT01"));
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashReporter);
		// The handler is called directly with an unstarted thread, so the exception never actually
		// escapes the test thread.
		handler.uncaughtException(new Thread("worker"), new IllegalStateException("broken by the test"));

		AlertDialog dialog = dialog();
		assertNotNull(dialog);
		assertEquals(screen.getString(com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R.string.exception_title),
				shadowOf(dialog).getTitle().toString());
		// Confirming the dialog is what kills the process and starts the mail.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The kill happens asynchronously; poll for up to about five seconds until ShadowProcess
		// records it.
		for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
			Thread.sleep(50);
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// The mail is started from the application context, so it is taken from the application's
		// started activities, not the screen's.
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		Uri report = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The report Uri's path is read straight from the file system, so the report file must
		// exist at that path.
		String text = new String(Files.readAllBytes(new File(report.getPath()).toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("broken by the test"));
		// the dialog's thread loops until the process ends, which here it does not
		((Handler) ReflectionHelpers.getField(dialog, "mHandler")).getLooper().quitSafely();
	}

	@Test
	public void manageSpaceIsTheAppsOwnScreenAndEndsAtOnce() throws Exception {
		ApplicationInfo app = RuntimeEnvironment.getApplication().getPackageManager()
				.getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
		// The value comes from the manifest's manageSpaceActivity attribute as the package manager
		// reports it.
		assertEquals(ManageSpaceActivity.class.getName(), app.manageSpaceActivityName);
		Activity manage = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		// Finishing right after setup means the screen closes during its own start-up, before the
		// user sees anything.
		assertTrue(manage.isFinishing());
	}
}
