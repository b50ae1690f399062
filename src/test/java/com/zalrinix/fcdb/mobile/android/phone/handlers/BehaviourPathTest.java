/*
 * Runs screen RRBEH02 end to end. Each test starts a local bank server, launches and logs in, and
 * taps through the dashboard menu to the screen. The tests then type into fields and tap request
 * buttons, checking where the server's answer appears: inside an area, in place of the screen, or
 * on a new screen.
 */
package com.zalrinix.fcdb.mobile.android.phone.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import bankserver.BankServer;
import device.Device;
import screens.ScreenHost;

/**
 * The request actions of screen RRBEH02 on the device, from the dashboard's menu after log-in, with the answers of the
 * server stand-in on loopback (RRBEH11 into an area, RRBEH12 on a new screen, RRBEH13 in place of the screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.RealSleep.class, qualifiers = Device.PHONE)
public class BehaviourPathTest {

	/**
	 * Drives the app through its visible labels; its stack lists the open screens.
	 */
	private final Device device = new Device();
	private BankServer server;

	@Before
	public void openTheScreen() throws Exception {
		server = ScreenHost.startStandIn();
		device.launchAndLogIn("demo", "demo1234");
		device.tap("More");
		device.tap("Behaviours");
		device.tap("Behaviour screens");
		device.tap("Behaviours: checks and requests");
	}

	@After
	public void stopServer() {
		// If starting the server threw in the setup, the field is still null here, yet this method
		// still runs.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void fireRequestShowsTheAnswerInItsAreaOrInPlaceOfTheScreen() {
		device.type("Payee", "Bob");
		device.tap("Send, answer here");
		// The current screen is the failure message, so a failing find shows what was on display.
		assertNotNull(device.screen(), device.find("Received: Bob"));
		// The form field is still present, so the answer went into an area and the screen was
		// kept.
		assertNotNull(device.find("Payee"));
		device.tap("Send, answer in place of this screen");
		assertNotNull(device.screen(), device.find("This screen took the place of the form: RRBEH13"));
		// The field is gone, confirming that the RRBEH13 answer replaced the form instead of
		// adding to it.
		assertNull(device.find("Payee"));
	}

	@Test
	public void matchedPasswordsOpenTheAnswerOnANewScreen() {
		// Counted before the request so the check below proves exactly one new screen was pushed.
		int screens = device.stack.size();
		device.type("Payee", "Bob");
		device.type("Login password", "secret1");
		device.type("Login password again", "secret1");
		// The two password fields match, so the request is sent rather than held back by the
		// check.
		device.tap("Change the login password");
		assertEquals(screens + 1, device.stack.size());
		assertNotNull(device.screen(), device.find("Opened for Bob, request RRBEH12"));
	}
}
