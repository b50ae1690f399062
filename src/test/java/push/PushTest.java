package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import bankserver.BankServer;
import screens.ScreenHost;
import com.zalrinix.fcdb.mobile.android.phone.application.MainActivity;
import device.Device;

/** A push delivered as the device does (GCM RECEIVE broadcast): its notification, and its tap opening the named screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.RealSleep.class, qualifiers = Device.PHONE)
public class PushTest {

	private final Device device = new Device();
	private BankServer server;

	@Before
	public void start() throws Exception {
		server = ScreenHost.startStandIn();
		// The push arrives in a logged-in app, so the screen it names can be requested with the
		// session.
		device.launchAndLogIn("demo", "demo1234");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void pushShowsItsNotificationAndItsTapOpensTheNamedScreen() {
		// The alert body becomes the notification's text; data holds the request id of the screen
		// to open and its params.
		device.push("{\"aps\":{\"alert\":{\"body\":\"Your salary has arrived\"}},\"data\":{\"fldRequestId\":\"RRTRF01\",\"params\":{\"fldTxnId\":\"42\"}}}");
		List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Exactly one notification, so the push posts once.
		assertEquals(1, shown.size());
		assertEquals("Your salary has arrived", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
		// Taps the posted notification as the user would.
		device.notification();
		assertEquals(MainActivity.class, device.top().getClass());
		// The passed screen text shows the named screen was fetched and rendered.
		assertNotNull(device.screen(), device.find("Send money from your savings account"));
	}
}
