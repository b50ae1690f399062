package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import bankserver.BankServer;
import screens.ScreenHost;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.DeviceSpinnerShadow;

/** The part-2 screen types as the user works them on the device: a spinner's list and a long press. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Device.RealSleep.class, DeviceSpinnerShadow.class }, qualifiers = Device.PHONE)
public class ScreenTypesDeviceTest {

	private final Device device = new Device();
	private BankServer server;

	@Before
	public void start() throws Exception {
		server = ScreenHost.startStandIn();
		// Every test starts logged in as demo on the Choices screen, reached through More.
		device.launchAndLogIn("demo", "demo1234");
		device.tap("More");
		device.tap("Choices");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void spinnerOpensItsListTakesTheChosenItemAndALongPressSendsTheRowsRequest() {
		// The screen is taken before any gesture, so the later checks read the properties of this
		// same activity.
		BaseActivity screen = (BaseActivity) device.top();
		// The tap on the shown "Savings" opens the list, and the tap on "Current" picks it,
		// setting both the account and its kind.
		device.tap("Savings");
		device.tap("Current");
		assertEquals("C1", screen.getProperties().get("fldAcct"));
		assertEquals("CUR", screen.getProperties().get("fldAcctKind"));
		assertNotNull(device.screen(), device.find("Details of the chosen option"));
		// A long press on the row showing Bob stores that row's values and the request id RRCHO11.
		device.hold("Bob");
		assertEquals("PY02", screen.getProperties().get("fldPayeeDel"));
		assertEquals("Y", screen.getProperties().get("fldPayeeEdit"));
		assertEquals("RRCHO11", screen.getProperties().get("fldRequestId"));
	}
}
