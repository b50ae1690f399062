package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import bankserver.BankServer;
import screens.ScreenHost;
import com.google.android.gms.maps.GoogleMap;
import com.zalrinix.fcdb.mobile.android.augmented_reality.activity.Demo;
import com.zalrinix.fcdb.mobile.android.phone.application.BranchLocatorActivity;

/** The branch and ATM locator, from the dashboard's menu, against the server stand-in's branches.json. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.RealSleep.class, qualifiers = Device.PHONE)
public class BranchLocatorTest {

	private final Device device = new Device();
	private BankServer server;

	@Before
	public void start() throws Exception {
		server = ScreenHost.startStandIn();
		device.launchAndLogIn("demo", "demo1234");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** At (lat, lon) the locator opens from the menu's tile and shows the list of its first choice. */
	private void open(double lat, double lon, String choice) {
		// The fix is set before the locator opens, so it is the last known location once the
		// screen starts.
		device.location(lat, lon);
		device.tap("More");
		device.tap("Branch locator");
		assertEquals(BranchLocatorActivity.class, device.top().getClass());
		device.tap(choice);
	}

	private void assertShown(String text) {
		assertNotNull(text + " not in\n" + device.screen(), device.find(text));
	}

	@Test
	public void nearMeListsTheBranchesInRangeWithTheirDistance() {
		open(19.0760, 72.8777, "Near me");
		assertTrue(server.requests.contains("RRBLC61"));
		assertShown("Harbour Street ATM");
		assertShown("Station Road ATM");
		// The search test finds Hill Park by name, yet from this fix Near me must leave it out.
		assertNull(device.find("Hill Park Branch"));
		device.tap("branch");
		assertShown("Market Square Branch");
		assertShown("4.3 Km");
	}

	@Test
	public void headingChoosersListAndButtonsShowOnThePhoneScreen() {
		open(19.0760, 72.8777, "Location");
		for (String text : new String[] {"Locations", "Map", "Go", "Harbour Street ATM", "Mail"}) {
			android.widget.TextView view = (android.widget.TextView) device.find(text);
			android.graphics.Rect shown = new android.graphics.Rect();
			// Each label must be wholly on screen, with its visible rect as tall as the view. Its
			// laid-out text must fit inside the padding, and its colour must not be fully
			// transparent.
			assertTrue(text, view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()
					&& view.getLayout().getHeight() <= view.getHeight() - view.getTotalPaddingTop() - view.getTotalPaddingBottom()
					&& android.graphics.Color.alpha(view.getCurrentTextColor()) > 0);
		}
	}

	@Test
	public void nearMeWithNothingInRangeShowsTheAppsMessage() {
		open(0, 0, "Near me");
		assertEquals("No ATM or branch found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchByNameFindsTheBranch() {
		open(19.0760, 72.8777, "Location");
		device.type("searchlocation", "hill park");
		device.tap("go");
		device.tap("branch");
		assertShown("Hill Park Branch");
	}

	@Test
	public void tappedPlaceIsMarkedOnTheMap() {
		open(19.0760, 72.8777, "Near me");
		device.tap("Harbour Street ATM");
		// The map is read by reflection from the listener. One marker means the tap marks only
		// that place, and both the marker and the camera sit at the ATM's coordinates to within
		// 1e-6.
		GoogleMap map = ReflectionHelpers.getField(((BranchLocatorActivity) device.top()).locationListener, "map");
		assertEquals(1, map.getMarkers().size());
		assertEquals(19.0765, map.getMarkers().get(0).getPosition().latitude, 1e-6);
		assertEquals(72.8780, map.getCameraPosition().target.longitude, 1e-6);
	}

	@Test
	public void mapViewHandsThePlacesToTheMapPage() throws Exception {
		open(19.0760, 72.8777, "Near me");
		device.tap("mapview");
		android.webkit.WebView page = ReflectionHelpers.getField(((BranchLocatorActivity) device.top()).locationListener, "mapView");
		assertEquals("file:///android_asset/map.html", org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
		Object loader = org.robolectric.Shadows.shadowOf(page).getJavascriptInterface("dataLoader");
		java.lang.reflect.Method getData = loader.getClass().getMethod("getData");
		// The bridge's class may not be public, so the method is made accessible before it is
		// invoked.
		getData.setAccessible(true);
		String data = (String) getData.invoke(loader);
		// Entries are joined by &, each starting latitude+longitude+. Two entries are handed over
		// here, the first at 19.0765, 72.8780.
		assertTrue(data, data.startsWith("19.0765+72.8780+A+"));
		assertEquals(data, 2, data.split("&").length);
	}

	@Test
	public void augmentedRealityLabelsThePlacesNearby() {
		open(19.0760, 72.8777, "Augmented reality");
		assertEquals(Demo.class, device.top().getClass());
		String screen = device.screen();
		// Each label is the place's name and kind, then its distance to two decimals.
		assertTrue(screen, screen.contains("Harbour Street Branch (Bank)\n0.00 km"));
		assertTrue(screen, screen.contains("Station Road ATM (ATM)\n4.61 km"));
		assertTrue(screen, !screen.contains("Hill Park"));
	}
}
