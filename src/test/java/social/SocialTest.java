/*
 * Runs the app's Facebook flows on a Robolectric phone device. Before each test, the static
 * session state is reset, a server is started through ScreenHost, and the device logs in as demo
 * and opens the friends screen through More. Each test then checks one of three things: the
 * session's login state, the RRSOC01 request the server recorded with how often a friend's name
 * appears in the screen dump, or what a behaviour script produces as a started intent or a screen
 * property. The server is stopped after each test.
 */
package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import bankserver.BankServer;
import screens.ScreenHost;
import com.facebook.Session;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.MainActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import device.Device;

/**
 * The Facebook jobs on the device, against the server stand-in on loopback and the Facebook SDK stand-in:
 * the friends screen (stand-in RRFBK01) logs in to Facebook, loads the friends through the bank's social
 * request into its list, and a friend is picked; sharing and the token in the request through behaviours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.RealSleep.class, qualifiers = Device.PHONE)
public class SocialTest {

	private final Device device = new Device();
	private BankServer server;

	@Before
	public void start() throws Exception {
		// FacebookSession and Session keep their values in statics that outlive a test, so they
		// are cleared before every test; otherwise a login or friend list from an earlier test
		// would already be present.
		FacebookSession.setLoggedIn(false);
		FacebookSession.setAccessToken(null);
		FacebookSession.setUser(null, null);
		FacebookSession.clearFriends();
		Session.setActiveSession(null);
		// Started before the device launches, since the log-in that follows goes to this server.
		server = ScreenHost.startStandIn();
		device.launchAndLogIn("demo", "demo1234");
		device.tap("More");
		device.tap("Pay a Facebook friend");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void friendsScreenLogsInToFacebook() {
		assertTrue(FacebookSession.isAuthenticated());
		assertEquals(Session.STAND_IN_ACCESS_TOKEN, FacebookSession.getAccessToken());
		// Logging in to Facebook must leave the app's own activity on top.
		assertEquals(MainActivity.class, device.top().getClass());
	}

	@Test
	public void friendsAreLoadedIntoTheListAndOneIsPicked() {
		// The server records each request code it received; RRSOC01 is the social request that
		// fetches the friends.
		assertTrue(server.requests.contains("RRSOC01"));
		assertEquals("100001", FacebookSession.getUserId());
		// One quoted match means the friend appears in the list exactly once.
		assertEquals(device.screen(), 1, rows("Jo Rivera"));
		device.tap("Sam Taylor");
		assertEquals("Sam Taylor", ((BaseActivity) device.top()).getProperties().get("fldFriendName"));
		device.tap("Pay the friend");
		assertNotNull(device.screen(), device.find("Sam Taylor will be paid."));
	}

	@Test
	public void theScreenOpenedAgainFetchesTheFriendsForItsList() {
		device.tap("Home");
		device.tap("More");
		device.tap("Pay a Facebook friend");
		assertEquals(device.screen(), 1, rows("Sam Taylor"));
		assertEquals(device.screen(), 1, rows("Jo Rivera"));
	}

	@Test
	public void loggingInAgainListsEachFriendOnce() {
		// Taps the login control again; the counts below check that the second load replaces the
		// list rather than appending to it.
		device.tap("tblFbLogin#1");
		assertEquals(device.screen(), 1, rows("Sam Taylor"));
		assertEquals(device.screen(), 1, rows("Jo Rivera"));
	}

	private int rows(String name) {
		// Counts exact quoted occurrences. The -1 limit keeps trailing empty pieces, so a match at
		// the very end still counts. For example, splitting a "Sam" b "Sam" on "Sam" gives three
		// pieces, so the result is 2. The quotes keep "Sam" from matching inside "Sam Taylor".
		return device.screen().split("\"" + name + "\"", -1).length - 1;
	}

	@Test
	public void invokeSocialSharesTheMessage() {
		BaseActivity screen = (BaseActivity) device.top();
		// The text before @ becomes the chooser title and the text after it becomes the shared
		// text, as the assertions below expect.
		new Behaviour(screen, null, null, null).loadBehaviour("invokeSocial{Facebook@Paid with the app}", screen);
		// Runs work the behaviour posted to the main looper, so the chooser has been started
		// before it is looked for.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(screen).getNextStartedActivity();
		assertNotNull(chooser);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Paid with the app", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Facebook", String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
	}

	@Test
	public void setFBAccessTokenPutsTheTokenIntoTheRequest() {
		BaseActivity screen = (BaseActivity) device.top();
		// The argument names the screen property that receives the current access token.
		new Behaviour(screen, null, null, null).loadBehaviour("setFBAccessToken{fldFbToken}", screen);
		assertEquals(Session.STAND_IN_ACCESS_TOKEN, screen.getProperties().get("fldFbToken"));
	}
}
