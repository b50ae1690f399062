package screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lookup.ResourceLoader;
import app.lookup.StartupHandler;
import app.restore.RequestThread;
import app.restore.RenderHandler;
import app.state.AppConfig;
import app.style.StyleSheet;
import app.ui.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.MainActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shows served screens in a Robolectric activity, the way the app does, for the tests of the mleap data types.
 * Use from a test run with RobolectricTestRunner; paths are relative to the project's root (Maven's working dir).
 *
 *   ArrayList<Node> nodes(String requestId)   the children of the first F of stubs/bankserver/screens/<id>.xml
 *                                             (as XmlFieldNodes collects them; write screens without whitespace text)
 *   ArrayList<Node> parse(String xml)         the same for XML text
 *   void start()                              the state SplashScreen.onCreate leaves (params, languages, status handler, style sheet)
 *   A open(Class<A>, ArrayList<Node>)         start(), puts the nodes into AppConfig.results, starts the activity with
 *                                             Robolectric (create/start/resume): its onCreate renders them through
 *                                             RenderHandler into its content layout, as after a server reply
 *   BaseActivity open(String requestId)       open(<screen activity>.class, nodes(requestId)): a served screen
 *   void render(BaseActivity, ArrayList<Node>) new RenderHandler(ctx, AppConfig.screenSize, content layout,
 *                                             AppConfig.styleSheet, activity).processNodes(nodes) on a running activity
 *   void render(BaseActivity, ViewGroup, ArrayList<Node>) the same into another container (e.g. a reply's target)
 *   View view(BaseActivity, String tag)       the view of element attribute id (AppUtils.findViewByTag)
 *   MleapDataTypeAbstract type(View)          the data type that built the view (tag map "MleapDataType")
 *   List<V> views(View root, Class<V>)        the views of that class under root, in drawing order
 *   V view(BaseActivity, Class<V>, String text) the first TextView-like view of that class showing that text
 *   V view(View root, Class<V>, String text)  the same under root (a popup's content is not in the activity's window)
 *   void settle()                             waits for the RequestThreads the screen started and runs what they
 *                                             post; call it at the end of a test whose action sends a request
 *   void idle()                               runs what is posted to the main looper (clicks' follow-ups, popups)
 *   void logIn()                              start(), then logs the stand-in's user (stubs/bankserver/user.properties)
 *                                             in through the app's HttpClient, which keeps the session cookie for the
 *                                             screens' requests (the test starts BankServer first)
 *   BankServer startStandIn()                 the server stand-in on 127.0.0.1:8080, waiting up to a minute for
 *                                             another test run on this machine to free the port
 */
public final class ScreenHost {

	public static final File SCREENS = new File("stubs/bankserver/screens");

	private ScreenHost() {
	}

	public static ArrayList<Node> nodes(String requestId) {
		try {
			return parse(new String(Files.readAllBytes(new File(SCREENS, requestId + ".xml").toPath()),
					StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Naming the request id makes a missing or unreadable screen file easy to find.
			throw new IllegalStateException("screen " + requestId, e);
		}
	}

	/** As XmlFieldNodes.collectNodes, without its dialog dismissal (no activity yet). */
	public static ArrayList<Node> parse(String xml) {
		try {
			ArrayList<Node> nodes = new ArrayList<>();
			NodeList f = AppUtils.parseXml(xml).getElementsByTagName("F");
			// With no F element the list is empty. Only the first F is read, and every child
			// counts, whitespace text nodes included.
			for (int i = 0; f.getLength() > 0 && i < f.item(0).getChildNodes().getLength(); i++) {
				nodes.add(f.item(0).getChildNodes().item(i));
			}
			return nodes;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** What SplashScreen.onCreate sets up before any screen: resource loader, status handler, params, style sheet. */
	public static void start() {
		// The activity is only built, never created: it serves as a Context for the loaders below.
		Activity splash = Robolectric.buildActivity(Activity.class).get();
		// Both objects are thrown away; only what their constructors set up is kept.
		new ResourceLoader(splash);
		new StartupHandler(splash);
		AppUtils.loadDefaultParams(splash);
		AppUtils.loadCustomProperties(splash);
		AppUtils.initLanguages(splash);
		AppConfig config = AppConfig.getInstance();
		// AppConfig is a singleton, so a style sheet that is already set survives a later start().
		if (config.styleSheet == null) {
			config.styleSheet = new StyleSheet(config.screenSize, splash, AppUtils.getParam("PARAM.VALUE.PRELOGINCSS", splash));
		}
	}

	public static <A extends BaseActivity> A open(Class<A> type, ArrayList<Node> nodes) {
		start();
		// This has to be set before the activity is built, because its onCreate renders
		// AppConfig.results.
		AppConfig.getInstance().results = nodes;
		A activity = Robolectric.buildActivity(type).setup().get();
		// Runs what onCreate posted to the main looper, so the screen is complete on return.
		idle();
		return activity;
	}

	/** The served screen in the activity the app opens for a screen (PARAM.VALUE.ACTIVITYSCREENS.P, MainActivity). */
	public static BaseActivity open(String requestId) {
		return open(MainActivity.class, nodes(requestId));
	}

	public static void render(BaseActivity activity, ArrayList<Node> nodes) {
		render(activity, (ViewGroup) activity.getContentLayout(), nodes);
	}

	public static void render(BaseActivity activity, ViewGroup container, ArrayList<Node> nodes) {
		AppConfig config = AppConfig.getInstance();
		new RenderHandler(activity, config.screenSize, container, config.styleSheet, activity).processNodes(nodes);
		idle();
	}

	public static View view(BaseActivity activity, String tag) {
		return AppUtils.findViewByTag(tag, activity);
	}

	public static MleapDataTypeAbstract type(View view) {
		// Gives null for a view that no data type built, and throws ClassCastException if its tag
		// is not a map.
		return (MleapDataTypeAbstract) ((HashMap) view.getTag()).get("MleapDataType");
	}

	public static <V extends View> List<V> views(View root, Class<V> type) {
		List<V> found = new ArrayList<>();
		// The root itself comes first, then the children depth-first, which is drawing order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	public static <V extends TextView> V view(BaseActivity activity, Class<V> type, String text) {
		return view(activity.getWindow().getDecorView(), type, text);
	}

	public static <V extends TextView> V view(View root, Class<V> type, String text) {
		for (V v : views(root, type)) {
			// contentEquals compares characters, so styled (Spannable) texts match too.
			if (text.contentEquals(v.getText())) {
				return v;
			}
		}
		return null;
	}

	public static void settle() {
		// Only threads still alive are listed; a request that has already finished just leaves its
		// posts for idle().
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof RequestThread) {
				try {
					// Waits at most 10 s per thread, so a request that hangs lets the test go on
					// rather than block it.
					t.join(10000);
				} catch (InterruptedException e) {
					// Once the flag is set again, each later join throws at once, so the remaining
					// threads are not waited for.
					Thread.currentThread().interrupt();
				}
			}
		}
		// Runs the replies that the joined threads posted to the main looper.
		idle();
	}

	public static void logIn() {
		start();
		try (java.io.FileInputStream in = new java.io.FileInputStream("stubs/bankserver/user.properties")) {
			java.util.Properties user = new java.util.Properties();
			user.load(in);
			android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
			// The id and password are sent unescaped, so the properties must not contain & or =.
			// The password is RSA-encrypted, as the login screen sends it.
			new app.ui.HttpClient().sendRequest("&fldRequestId=RRLGN62&fldloginuserid=" + user.getProperty("id")
					+ "&fldpassword=" + AppUtils.encryptRsa(user.getProperty("password"), context), context);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static bankserver.BankServer startStandIn() throws Exception {
		bankserver.BankServer server = new bankserver.BankServer(new File("."));
		// Tries 61 times with 60 one-second sleeps in between, about a minute; the last
		// BindException is rethrown, and other failures propagate at once.
		for (int i = 0;; i++) {
			try {
				server.start(8080);
				return server;
			} catch (java.net.BindException e) {
				if (i == 60) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
