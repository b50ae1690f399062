/*
 * Robolectric tests drive the app through a Device helper that launches, taps views by their
 * label, restarts, and reports the top activity. A fresh server is started before each test and
 * stopped after it, so no test sees another's server state. The tests check the start sequence:
 * whether the policy agreement is remembered, what a decline or a rooted device does, how the
 * login screen is styled, and which login sheet applies on each start.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import bankserver.BankServer;
import screens.ScreenHost;
import com.zalrinix.fcdb.mobile.android.phone.application.Legal_Policies_Activity;
import com.zalrinix.fcdb.mobile.android.phone.application.LoginActivity;

/** The start's jobs, each from SplashScreen on the device, against the server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.RealSleep.class, qualifiers = Device.PHONE)
public class StartTest {

	private final Device device = new Device();
	private BankServer server;

	@Before
	public void startServer() throws Exception {
		server = ScreenHost.startStandIn();
	}

	@After
	public void stopServer() {
		// Runs after every test, failed ones included, so the next test's server can start.
		server.stop();
	}

	@Test
	public void legalPoliciesFirstAgreeIsRemembered() {
		device.launch();
		assertEquals(Legal_Policies_Activity.class, device.top().getClass());
		device.tap("Agree");
		assertEquals(LoginActivity.class, device.top().getClass());
		// On restart the login screen comes up directly, with no policy screen, which shows the
		// agreement was stored.
		device.restart();
		assertEquals(LoginActivity.class, device.top().getClass());
	}

	@Test
	public void legalPoliciesStayOpenWhenTheScreenTurns() {
		org.robolectric.android.controller.ActivityController<Legal_Policies_Activity> policies =
				org.robolectric.Robolectric.buildActivity(Legal_Policies_Activity.class).setup();
		Legal_Policies_Activity before = policies.get();
		// Recreating the activity acts as a screen rotation, and neither the old instance nor the
		// new one may finish.
		policies.recreate();
		assertTrue(!before.isFinishing() && !policies.get().isFinishing());
	}

	@Test
	public void declinedPoliciesEndTheApp() {
		device.launch();
		device.tap("Disagree");
		device.tap("OK");
		// A null top activity means nothing of the app is left running.
		assertNull(device.top());
	}

	@Test
	public void launchCheckRefusesARootedDeviceAndAllowsOthers() {
		device.rooted = true;
		device.launch();
		device.tap("Agree");
		assertTrue(device.screen(), device.find("This application cannot be used on this device.") != null);
		device.tap("OK");
		assertNull(device.top());
		// Clearing the flag before restarting shows the root check runs again on each launch.
		device.rooted = false;
		device.restart();
		assertEquals(LoginActivity.class, device.top().getClass());
	}

	@Test
	public void rmsSyncReplacesThePackagedLoginSheet() {
		device.launch();
		device.tap("Agree");
		assertEquals(Color.parseColor("#0A4D8C"), buttonColour());
		// The colour changes only after a restart, so the replacement sheet takes effect on the
		// next start, not the current one.
		device.restart();
		assertEquals(Color.parseColor("#1B7F3B"), buttonColour());
	}

	@Test
	public void loginScreenShowsItsStyledFieldsAndButton() {
		device.launch();
		device.tap("Agree");
		assertEquals(LoginActivity.class, device.top().getClass());
		assertTrue(device.find("Username") instanceof EditText);
		EditText password = (EditText) device.find("Password");
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertTrue(device.find("Login").isClickable());
		assertEquals(Color.parseColor("#0A4D8C"), buttonColour());
	}

	/** The colour drawn at the left of the Login button, next to its label. */
	private int buttonColour() {
		View button = device.find("Login");
		int[] at = new int[2];
		button.getLocationInWindow(at);
		// For a button at x=100, y=500 with size 300x80, the sampled pixel is (130, 540), left of
		// the centred label, so the button's fill is read rather than the text.
		return device.snapshot().getPixel(at[0] + button.getWidth() / 10, at[1] + button.getHeight() / 2);
	}
}
