package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import bankserver.BankServer;
import screens.ScreenHost;
import com.zalrinix.fcdb.mobile.android.phone.application.DashboardActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.DialogueActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.LoginActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.MainActivity;

/** The user's main path from the login screen, on the device, against the server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.RealSleep.class, qualifiers = Device.PHONE)
public class MainPathTest {

	/**
	 * JUnit builds a new test instance for each test, so every test gets its own Device.
	 */
	private final Device device = new Device();
	private BankServer server;

	@Before
	public void start() throws Exception {
		// startStandIn retries the bind once a second and rethrows BindException after 60 retries,
		// so a busy port delays the start rather than failing it at once.
		server = ScreenHost.startStandIn();
		device.launch();
		device.tap("Agree");
	}

	@After
	public void stopServer() {
		// Stopping the server frees port 8080; if it is left running, the next test's startStandIn
		// waits out its retries and then throws.
		server.stop();
	}

	/**
	 * The user is always "demo", and only the password varies, so the same helper covers the
	 * right, wrong and changed passwords.
	 */
	private void login(String password) {
		device.type("Username", "demo");
		device.type("Password", password);
		device.tap("Login");
	}

	private void assertShown(String text) {
		// The failure message carries device.screen(), so a missing text also shows what the
		// screen held.
		assertNotNull(text + " not in\n" + device.screen(), device.find(text));
	}

	@Test
	public void loginOpensTheDashboardWithTheRepliedNameAndMenu() {
		login("demo1234");
		assertEquals(DashboardActivity.class, device.top().getClass());
		assertShown("Alex Morgan");
		// Exactly one session shows the login reached the server, not just that the screen
		// changed.
		assertEquals(1, server.sessions().size());
		device.tap("More");
		assertShown("Labels and values");
		assertShown("Send money");
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		login("wrong");
		assertEquals(LoginActivity.class, device.top().getClass());
		assertShown("The user id or password is not correct.");
		assertTrue(server.sessions().isEmpty());
	}

	@Test
	public void emptyFieldIsCaughtBeforeAnythingIsSent() {
		device.tap("Login");
		assertShown("Please enter the user id.");
		device.tap("OK");
		device.type("Username", "demo");
		device.tap("Login");
		assertShown("Please enter the password.");
		// RRLGN62 is the login request id that ScreenHost.logIn sends; its absence shows both
		// empty-field checks stopped the taps before any request.
		assertFalse(server.requests.contains("RRLGN62"));
	}

	@Test
	public void menuScreenOpensAndItsSubmitBringsTheNextScreen() {
		login("demo1234");
		device.tap("More");
		device.tap("Send money");
		assertEquals(MainActivity.class, device.top().getClass());
		device.type("To account", "12345678");
		device.type("Amount", "250");
		device.tap("Send");
		// The confirmation repeats the typed values, 250 and 12345678, so it came from this
		// submission.
		assertShown("250 was sent to account 12345678.");
	}

	@Test
	public void dashboardTabsOpenTheirScreens() {
		login("demo1234");
		device.tap("Help");
		assertEquals(DialogueActivity.class, device.top().getClass());
		device.tap("Close");
		assertEquals(DashboardActivity.class, device.top().getClass());
		device.tap("Accounts");
		device.tap("Labels and values");
		assertShown("Your accounts at a glance");
		device.tap("Favourites");
		assertShown("Top-up choices");
	}

	@Test
	public void homeTabGoesBackToTheOneDashboard() {
		login("demo1234");
		device.tap("Transfer");
		device.tap("Home");
		assertEquals(DashboardActivity.class, device.top().getClass());
		// Only one dashboard entry in the stack means Home went back to the existing dashboard
		// instead of opening a second one.
		assertEquals(1, device.stack.stream().filter(c -> c.get() instanceof DashboardActivity).count());
	}

	@Test
	public void fieldErrorReplyMarksTheField() {
		login("demo1234");
		device.tap("Transfer");
		device.type("To account", "12345678");
		// Amount is left empty, so the reply's field error is shown with the field's label.
		device.tap("Send");
		assertShown("Amount: enter a value");
	}

	@Test
	public void changedPasswordMessageLogsOffAndTheNewPasswordLogsIn() {
		login("demo1234");
		device.tap("Alex Morgan");
		device.tap("Change password");
		device.type("Current password", "demo1234");
		device.type("New password", "secret99");
		// A mismatched repeat is caught first; the test then corrects it and the change goes
		// through.
		device.type("New password again", "secret88");
		device.tap("Change");
		assertShown("The new passwords differ.");
		device.type("New password again", "secret99");
		device.tap("Change");
		assertShown("Your password has been changed. Please log in again.");
		device.tap("OK");
		assertEquals(LoginActivity.class, device.top().getClass());
		// The change ends the session on the server, not only on the device.
		assertTrue(server.sessions().isEmpty());
		login("secret99");
		assertEquals(DashboardActivity.class, device.top().getClass());
	}

	@Test
	public void logOffFromTheDashboardAndFromAServerScreenEndsTheSession() {
		login("demo1234");
		device.tap("logoff");
		device.tap("OK");
		assertEquals(LoginActivity.class, device.top().getClass());
		assertTrue(server.sessions().isEmpty());
		login("demo1234");
		device.tap("Transfer");
		device.tap("logoff");
		device.tap("OK");
		assertEquals(LoginActivity.class, device.top().getClass());
		assertTrue(server.sessions().isEmpty());
	}

	@Test
	public void aRequestKeptForAfterLogInOpensItsScreenAtTheNextLogInOnce() {
		login("demo1234");
		// These taps reach the behaviours screen, keep its request with "Open this after log-in",
		// and then log off.
		for (String key : new String[] { "More", "Behaviours", "Behaviour screens", "Behaviours: checks and requests", "Open this after log-in", "logoff", "OK" }) {
			device.tap(key);
		}
		login("demo1234");
		// At the next login the kept request opens its screen in MainActivity instead of the
		// dashboard.
		assertEquals(MainActivity.class, device.top().getClass());
		assertShown("Behaviours: checks and requests");
		device.tap("logoff");
		device.tap("OK");
		login("demo1234");
		// The third login lands on the dashboard again, so the kept request is used once.
		assertEquals(DashboardActivity.class, device.top().getClass());
	}

	@Test
	public void optionsMenuSwitchesTheStyleSheet() {
		login("demo1234");
		// The activity is taken before switching, so both checks read the same styleManager.
		DashboardActivity dashboard = (DashboardActivity) device.top();
		device.menu("Switch style");
		assertEquals(Color.parseColor("#1B7F3B"), dashboard.styleManager.getStyle("ButtonPad").backgroundColor);
		device.menu("Switch style");
		// The second switch brings back the other colour, so the option toggles between two style
		// sheets.
		assertEquals(Color.parseColor("#0A4D8C"), dashboard.styleManager.getStyle("ButtonPad").backgroundColor);
	}
}
