package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import bankserver.BankServer;
import com.zalrinix.fcdb.mobile.android.phone.application.SplashScreen;
import com.zalrinix.fcdb.mobile.android.qr.CaptureActivity;
import com.zalrinix.fcdb.mobile.android.rms.util.RMSService;

import app.cache.CacheAccess;
import app.ui.AppUtils;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

/**
 * The device, for running the app by hand: Robolectric stands in for Android. Starts the server stand-in,
 * launches SplashScreen, follows the activities it starts, prints the screen and reads commands:
 * show | tap TEXT-OR-TAG | type FIELD TEXT | swipe left|right TEXT-OR-TAG | back | menu [ITEM] | restart | png FILE | quit
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Device.RealSleep.class, Device.DataPage.class, Device.Player.class, com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.DeviceSpinnerShadow.class }, qualifiers = Device.PHONE)
public class Device {

	/** The device's screen: a common phone, 360 x 640 dp at 320 dpi (720 x 1280 pixels). */
	public static final String PHONE = "w360dp-h640dp-xhdpi";

	/** SystemClock.sleep takes real time, as on a device (the looper's clock keeps pace, see settle). */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** A page loaded from data without a history address is at about:blank, as Android reports it (Robolectric's reports none). */
	@Implements(android.webkit.WebView.class)
	public static class DataPage extends org.robolectric.shadows.ShadowWebView {
		@Implementation
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl == null ? "about:blank" : historyUrl);
		}

		/** The body a page at the last address was posted with (postUrl, which Robolectric leaves out, loads it by address); null for a page loaded by address. */
		public byte[] posted;

		@Implementation
		protected void loadUrl(String url, java.util.Map<String, String> headers) {
			posted = null;
			super.loadUrl(url, headers);
		}

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			loadUrl(url, null);
			posted = postData;
		}
	}

	/** The media player prints what it starts playing. */
	@Implements(android.media.MediaPlayer.class)
	public static class Player extends org.robolectric.shadows.ShadowMediaPlayer {
		@Implementation
		protected void start() {
			super.start();
			System.out.println("playing: " + ReflectionHelpers.getField(getDataSource(), "dataSource"));
		}
	}

	/** The activities on the back stack, the top last, and how each was started (intent, request code). */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<IntentForResult> starts = new ArrayList<>();

	/** Starts the device; with --rooted it reports itself rooted (build tags test-keys). */
	public static void main(String[] args) {
		System.setProperty("device.rooted", String.valueOf(java.util.Arrays.asList(args).contains("--rooted")));
		org.junit.runner.Result result = new JUnitCore().run(Device.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Whether the device reports itself rooted, as a device built with test keys does. */
	public boolean rooted = Boolean.getBoolean("device.rooted");

	/**
	 * Installs the app as `adb install -g` does: the package's signing certificate, which a device reports
	 * for an installed app, and its permissions granted.
	 */
	public void install() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(pkg);
		try (java.io.InputStream cert = Device.class.getResourceAsStream("/signing.der")) {
			info.signatures = new Signature[] { new Signature(cert.readAllBytes()) };
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
		ReflectionHelpers.setStaticField(Build.class, "TAGS", rooted ? "test-keys" : "release-keys");
		// a camera and NFC, switched on
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (String name : new String[] { PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_NFC }) {
			FeatureInfo feature = new FeatureInfo();
			feature.name = name;
			shadowOf(pm).addSystemAvailableFeature(feature);
			shadowOf(pm).setSystemFeature(name, true);
		}
		shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
		// the media player knows the sources the app hands it (a file, or a descriptor of one): a sound file's duration
		org.robolectric.shadows.util.DataSource.setFileDescriptorTransform((fd, offset) -> {
			try {
				return java.nio.file.Files.readSymbolicLink(java.nio.file.Path.of("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd"))).toString();
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		});
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try (javax.sound.sampled.AudioInputStream sound = javax.sound.sampled.AudioSystem.getAudioInputStream(new File((String) ReflectionHelpers.getField(source, "dataSource")))) {
				return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) (sound.getFrameLength() * 1000 / sound.getFormat().getFrameRate()), 0);
			} catch (Exception e) {
				return null; // not a sound file: no media info, as Robolectric has none
			}
		});
		// the phonebook holds three people (name, mobile, e-mail), as the contact lists' tests have them
		Robolectric.setupContentProvider(com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.TestContacts.class, android.provider.ContactsContract.AUTHORITY);
	}

	/** Starts the app, agrees to the legal policies and logs in with the given user id and password. */
	public void launchAndLogIn(String user, String password) {
		launch();
		tap("Agree");
		type("Username", user);
		type("Password", password);
		tap("Login");
	}

	/** Starts the app in a new process, as the launcher does: SplashScreen, then what it starts. */
	public void launch() {
		newProcess();
		install();
		start(SplashScreen.class, new IntentForResult(new Intent(Intent.ACTION_MAIN), -1, null));
		settle();
	}

	/**
	 * The process-wide state that the app's start keeps in static fields begins empty, as in a new process
	 * (tests share one JVM; a restart here is the app ended and started again).
	 */
	private static void newProcess() {
		ReflectionHelpers.setStaticField(RMSService.class, "instance", null);
		RMSService.fileToken = null;
		CacheAccess.clearAll();
		CacheAccess.resultMap.clear();
	}

	/**
	 * Starts an activity over the top one, which is paused and stopped as Android does. With
	 * FLAG_ACTIVITY_CLEAR_TOP an instance of the class on the stack is ended with the activities above it
	 * and started anew.
	 */
	private void start(Class<? extends Activity> cls, IntentForResult start) {
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		int instance = stack.size() - 1;
		while (instance >= 0 && stack.get(instance).get().getClass() != cls) instance--;
		if (instance >= 0 && (start.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (boolean resumed = true; stack.size() > instance; resumed = false) {
				starts.remove(starts.size() - 1);
				ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
				if (!c.get().isFinishing()) c.get().finish();
				if (resumed) c.pause().stop();
				c.destroy();
			}
			below = null;
		}
		if (below != null) below.pause();
		stack.add(Robolectric.buildActivity(cls, start.intent).setup().windowFocusChanged(true)); // the window in front has the focus
		starts.add(start);
		if (below != null) below.stop();
	}

	/** Ends the app (every activity, the top first) and starts it again from its launcher; its data stays. */
	public void restart() {
		while (!stack.isEmpty()) {
			starts.remove(starts.size() - 1);
			ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
			if (!c.get().isFinishing()) c.get().finish();
			c.pause().stop().destroy();
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) d.dismiss();
		launch();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Lets the app run, the main looper's clock keeping pace with real time, until it is quiet: no activity
	 * started or finished, nothing due on the main looper and no background thread of the app working.
	 */
	@SuppressWarnings("unchecked")
	public void settle() {
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || working();
			Activity top = top();
			if (top != null) {
				// the activities started since the last look, oldest first (Robolectric hands out the newest first)
				List<IntentForResult> started = new ArrayList<>();
				for (IntentForResult next; (next = shadowOf(top).getNextStartedActivityForResult()) != null;) {
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					started.add(0, next);
				}
				for (IntentForResult next : started) {
					if (next.intent.getComponent() != null) {
						try {
							start((Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName()), next);
						} catch (ClassNotFoundException e) {
							throw new IllegalStateException(e);
						}
						busy = true;
					} else if (Intent.ACTION_GET_CONTENT.equals(next.intent.getAction())) {
						pick(top, next);
						busy = true;
					} else {
						Intent offer = next.intent.hasExtra(Intent.EXTRA_INTENT) ? next.intent.getParcelableExtra(Intent.EXTRA_INTENT) : next.intent;
						System.out.println("offered: " + offer.getAction() + " " + offer.getType() + " " + offer.getData()
								+ (offer.hasExtra(Intent.EXTRA_STREAM) ? " " + offer.getParcelableExtra(Intent.EXTRA_STREAM) : ""));
					}
				}
				for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
					run(service);
					busy = true;
				}
				top = top();
				if (top != null && top.isFinishing()) {
					finishTop();
					busy = true;
				}
			}
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Whether a thread that the app started (a plain Thread, a RequestThread or an AsyncTask) is running or sleeping. */
	private static boolean working() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ((t.getName().startsWith("Thread-") || t.getName().startsWith("AsyncTask") || t instanceof app.restore.RequestThread) && t.isAlive()
					&& t.getState() != Thread.State.WAITING) {
				return true;
			}
		}
		return false;
	}

	private void finishTop() {
		ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
		IntentForResult start = starts.remove(starts.size() - 1);
		// the result is the one set when the activity finished, as Android delivers it
		int resultCode = shadowOf(done.get()).getResultCode();
		Intent result = shadowOf(done.get()).getResultIntent();
		done.pause();
		if (!stack.isEmpty()) stack.get(stack.size() - 1).restart();
		if (start.requestCode >= 0 && top() != null) {
			shadowOf(top()).receiveResult(start.intent, resultCode, result);
		}
		if (!stack.isEmpty()) stack.get(stack.size() - 1).resume();
		done.stop().destroy();
	}

	/** The shown dialog's views, if a dialog is up, else the top activity's. */
	public View root() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.getWindow() != null) {
			return d.getWindow().getDecorView();
		}
		return top() == null ? null : top().getWindow().getDecorView();
	}

	/** The popup window shown over the top activity (a field's error, a menu), if one is up. */
	private PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Context owner = p == null || !p.isShowing() ? null : p.getContentView().getContext();
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
		return owner != null && owner == top() ? p : null;
	}

	/** The screen as text: the top activity and its shown views, then a popup and a dialog over it, if up. */
	public String screen() {
		StringBuilder out = new StringBuilder(top() == null ? "(no activity)" : top().getClass().getSimpleName());
		out.append('\n');
		if (top() != null) {
			describe(top().getWindow().getDecorView(), "  ", out);
		}
		if (popup() != null) {
			out.append("popup\n");
			describe(popup().getContentView(), "  ", out);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.getWindow() != null) {
			out.append("dialog ").append(d.getClass().getSimpleName()).append('\n');
			describe(d.getWindow().getDecorView(), "  ", out);
		}
		return out.toString();
	}

	private static void describe(View v, String indent, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		String hint = v instanceof TextView && ((TextView) v).getHint() != null ? ((TextView) v).getHint().toString() : "";
		Object tag = v.getTag() instanceof CharSequence ? v.getTag() : null;
		if (!text.isEmpty() || !hint.isEmpty() || tag != null || v.getId() > 0 || v.isClickable()) {
			out.append(indent).append(v.getClass().getSimpleName());
			if (tag != null) out.append(" tag=").append(tag);
			if (v.getId() > 0) out.append(" id=").append(idName(v));
			if (!text.isEmpty()) out.append(" \"").append(text).append('"');
			if (!hint.isEmpty()) out.append(" hint=\"").append(hint).append('"');
			out.append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), indent + "  ", out);
			}
		}
	}

	private static String idName(View v) {
		try {
			// a screen element's id attribute: the tag that the app's table gives this view's id
			Context c = v.getContext();
			while (c instanceof ContextWrapper && !(c instanceof BaseActivity)) c = ((ContextWrapper) c).getBaseContext();
			for (Object tag : c instanceof BaseActivity && ((BaseActivity) c).getTable() != null ? ((BaseActivity) c).getTable().keySet() : java.util.Set.of()) {
				if (AppUtils.findViewByTag(String.valueOf(tag), (BaseActivity) c) == v) return String.valueOf(tag);
			}
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return String.valueOf(v.getId());
		}
	}

	/** The first shown view whose text, hint, tag or id name is the given one: in a popup, if one is up, then in the dialog or activity. */
	public View find(String key) {
		View inPopup = popup() == null ? null : find(popup().getContentView(), key);
		View found = inPopup != null || root() == null ? inPopup : find(root(), key);
		java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(key);
		View named = found == null && nth.matches() ? find(nth.group(1)) : null;
		if (named != null) {
			// NAME#N: the Nth shown clickable view (from 1) inside the view NAME, e.g. a row's image button
			List<View> clickable = new ArrayList<>();
			clickables(named, clickable);
			int n = Integer.parseInt(nth.group(2));
			found = n >= 1 && n <= clickable.size() ? clickable.get(n - 1) : null;
		}
		return found;
	}

	private static void clickables(View v, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v.isClickable()) out.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) clickables(((ViewGroup) v).getChildAt(i), out);
	}

	private static View find(View v, String key) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if ((v instanceof TextView && (key.equals(((TextView) v).getText().toString().trim())
				|| (((TextView) v).getHint() != null && key.equals(((TextView) v).getHint().toString()))))
				|| key.equals(String.valueOf(v.getTag())) || (v.getId() > 0 && key.equals(idName(v)))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), key);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** A touch on a view outside the shown popup closes the popup first, as the touch outside it does. */
	private void touch(View v) {
		if (popup() != null && v.getRootView() != popup().getContentView().getRootView()) popup().dismiss();
	}

	public void tap(String key) {
		View v = find(key);
		if (v == null && pageTap(key)) return;
		if (v == null) throw new IllegalArgumentException("no view " + key);
		touch(v);
		// a field with an icon at its end (a look-up's search icon): the finger goes down on the icon
		android.graphics.drawable.Drawable icon = v instanceof android.widget.EditText ? ((TextView) v).getCompoundDrawables()[2] : null;
		if (icon != null) {
			float x = v.getWidth() - v.getPaddingRight() - icon.getBounds().width() / 2f;
			for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
				v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, v.getHeight() / 2f, 0));
			}
			settle();
			return;
		}
		View target = v;
		while (!target.isClickable() && target.getParent() instanceof View) {
			if (target.getParent() instanceof AdapterView && !(target.getParent() instanceof android.widget.Spinner)) {
				// a row of a list: the list's item click, as a touch on the row does (a spinner's shown choice opens it)
				AdapterView<?> list = (AdapterView<?>) target.getParent();
				int position = list.getPositionForView(target);
				list.performItemClick(target, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
			target = (View) target.getParent();
		}
		target.performClick();
		settle();
	}

	/**
	 * A tap on an element of a shown web page (its inline HTML, or the page its address serves) whose onclick calls
	 * a JavaScript interface of the app, `NAME.METHOD('ARG')`: Robolectric's web view runs no script, so the device
	 * makes the call that the page's script makes. False when no shown page has such an element with that text.
	 */
	private boolean pageTap(String key) {
		List<View> pages = new ArrayList<>();
		collect(root(), android.webkit.WebView.class, pages);
		for (View page : pages) {
			org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) page);
			String html = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : "";
			try {
				if (String.valueOf(web.getLastLoadedUrl()).startsWith("http")) {
					// the page by address, or posted with the body the app posted it with
					java.net.URLConnection load = new java.net.URL(web.getLastLoadedUrl()).openConnection();
					byte[] posted = ((DataPage) web).posted;
					if (posted != null) {
						load.setDoOutput(true);
						load.getOutputStream().write(posted);
					}
					html = new String(load.getInputStream().readAllBytes());
				}
			} catch (java.io.IOException e) {
				continue;
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("onclick=\"(\\w+)\\.(\\w+)\\('([^']*)'\\)\"[^>]*>([^<]*)<").matcher(html);
			while (m.find()) {
				Object bridge = web.getJavascriptInterface(m.group(1));
				if (bridge != null && m.group(4).trim().equals(key)) {
					try {
						java.lang.reflect.Method call = bridge.getClass().getMethod(m.group(2), String.class);
						call.setAccessible(true);
						call.invoke(bridge, m.group(3));
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
					settle();
					return true;
				}
			}
		}
		return false;
	}

	private static void collect(View v, Class<?> type, List<View> found) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (type.isInstance(v)) found.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, found);
	}

	/** A long press on the view with that text, hint, tag or id name; a row of a list gets the list's item long click (and its click if that is not taken). */
	public void hold(String key) {
		View v = find(key);
		if (v == null) throw new IllegalArgumentException("no view " + key);
		touch(v);
		View target = v;
		while (!target.isLongClickable() && target.getParent() instanceof View) {
			if (target.getParent() instanceof AdapterView && ((AdapterView<?>) target.getParent()).getOnItemLongClickListener() != null) {
				AdapterView<?> list = (AdapterView<?>) target.getParent();
				int position = list.getPositionForView(target);
				if (!list.getOnItemLongClickListener().onItemLongClick(list, target, position, list.getItemIdAtPosition(position)))
					list.performItemClick(target, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
			target = (View) target.getParent();
		}
		target.performLongClick();
		settle();
	}

	/** A swipe (a fling a third of the screen wide) to the left or right across the view with that text, hint, tag or id name, as a finger makes it. */
	public void swipe(String direction, String key) {
		View v = find(key);
		if (v == null || !direction.matches("left|right")) throw new IllegalArgumentException("no view " + key + " to swipe " + direction);
		touch(v);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f, to = x + ("left".equals(direction) ? -1 : 1) * v.getRootView().getWidth() / 3f;
		long now = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, to, y, 0));
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, to, y, 0));
		settle();
	}

	public void type(String key, String text) {
		View v = find(key);
		if (!(v instanceof TextView)) throw new IllegalArgumentException("no field " + key);
		touch(v);
		((TextView) v).setText(text);
		settle();
	}

	/** Presses the back key: to the shown dialog, else to the top activity. */
	public void back() {
		Dialog d = ShadowDialog.getLatestDialog();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (d != null && d.isShowing()) {
				d.dispatchKeyEvent(key);
			} else if (top() != null) {
				top().dispatchKeyEvent(key);
			}
		}
		settle();
	}

	/** A picture of the screen: the top activity, a shown popup where it was placed, and a shown dialog dimming it, centred as Android places it. */
	public Bitmap snapshot() {
		View screen = top().getWindow().getDecorView();
		screen.jumpDrawablesToCurrentState(); // state animations (a check mark) are over by the time the user looks
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (popup() != null) {
			View p = popup().getContentView().getRootView();
			WindowManager.LayoutParams at = (WindowManager.LayoutParams) p.getLayoutParams();
			canvas.save();
			canvas.translate(at.x, at.y);
			p.draw(canvas);
			canvas.restore();
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.getWindow() != null) {
			View dialog = d.getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			canvas.translate((bitmap.getWidth() - dialog.getWidth()) / 2f, (bitmap.getHeight() - dialog.getHeight()) / 2f);
			dialog.draw(canvas);
		}
		return bitmap;
	}

	public void png(String file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			snapshot().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The top activity's options menu: its items' titles, or with a title that item chosen, as the menu key does. */
	public String menu(String title) {
		RoboMenu menu = new RoboMenu(top());
		top().onCreateOptionsMenu(menu);
		top().onPrepareOptionsMenu(menu);
		StringBuilder items = new StringBuilder("menu:");
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				settle();
				return null;
			}
			items.append(" [").append(menu.getItem(i).getTitle()).append(']');
		}
		if (!title.isEmpty()) throw new IllegalArgumentException("no menu item " + title);
		return items.toString();
	}

	/** "FIELD TEXT" or "\"FIELD WITH SPACES\" TEXT" as field and text. */
	private static String[] field(String args) {
		int end = args.startsWith("\"") ? args.indexOf('"', 1) : args.indexOf(' ');
		if (end < 0) return new String[] { args.replace("\"", ""), "" };
		return new String[] { args.substring(args.startsWith("\"") ? 1 : 0, end), args.substring(end + 1).trim() };
	}

	/** Runs the work of a started IntentService (the app's downloads), as the service's worker does. */
	@SuppressWarnings("unchecked")
	private static void run(Intent service) {
		try {
			Class<?> cls = Class.forName(service.getComponent().getClassName());
			if (IntentService.class.isAssignableFrom(cls)) {
				Robolectric.buildIntentService((Class<? extends IntentService>) cls, service).create().handleIntent().destroy();
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The device's file picker: answers ACTION_GET_CONTENT with a picture (image/*) or a document from its storage. */
	private static void pick(Activity asker, IntentForResult request) {
		boolean image = String.valueOf(request.intent.getType()).startsWith("image/");
		File file = new File(asker.getCacheDir(), image ? "photo.png" : "document.pdf");
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (image) {
				Bitmap photo = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
				photo.eraseColor(0xFF2E7D32);
				photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				out.write("%PDF-1.4\n%%EOF\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(asker).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
	}

	/** The device's position (GPS fix) is at the latitude and longitude: what LocationManager reports as last known. */
	public void location(double latitude, double longitude) {
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
	}

	/** The camera looks at the picture in the file (e.g. of a QR code): the app's capture screen sees it. */
	public void picture(String file) {
		if (!new File(file).isFile()) throw new IllegalArgumentException("no picture " + file);
		CaptureActivity.picturePath = new File(file).getAbsolutePath();
		settle();
	}

	/**
	 * An NFC tag holding one NDEF text record is held to the device: as Android does, the activity holding
	 * foreground dispatch (the one in front) gets it as a new intent with the tag and its NDEF messages.
	 */
	public void nfc(String text) {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
		if (top() == null || shadowOf(adapter).getEnabledActivity() != top()) {
			System.out.println("(the app in front reads no NFC tag)");
			return;
		}
		stack.get(stack.size() - 1).newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag())
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
						new NdefMessage[] { new NdefMessage(NdefRecord.createTextRecord("en", text)) }));
		settle();
	}

	/** A push from the push service (GCM): the RECEIVE broadcast with the FCDB payload, as the device delivers it. */
	public void push(String payload) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message_type", "gcm").putExtra("FCDB", payload));
		settle();
		List<android.app.Notification> all = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (android.app.Notification n : all) System.out.println("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
	}

	/** Taps the newest notification: its content intent starts its activity over the app. */
	public void notification() {
		android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<android.app.Notification> all = shadowOf(nm).getAllNotifications();
		if (all.isEmpty()) throw new IllegalStateException("no notification");
		Intent open = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
		nm.cancelAll();
		try {
			start((Class<? extends Activity>) Class.forName(open.getComponent().getClassName()), new IntentForResult(open, -1, null));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		settle();
	}

	private int toastsPrinted;

	/** Prints the toasts the app has shown since the last look. */
	private void toasts() {
		List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsPrinted < shown.size(); toastsPrinted++) System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toastsPrinted)), "text"));
	}

	@Test
	public void run() throws Exception {
		BankServer server = new BankServer(new File("."));
		server.start(8080);
		try {
			launch();
			toasts();
			System.out.print(screen());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null;) {
				String[] cmd = line.trim().split(" ", 3);
				try {
					switch (cmd[0]) {
					case "quit": return;
					case "tap": tap(line.trim().substring(4).replaceAll("^\"(.*)\"$", "$1")); break;
					case "hold": hold(line.trim().substring(5).trim()); break;
					case "swipe": swipe(cmd[1], cmd[2].trim().replaceAll("^\"(.*)\"$", "$1")); break;
					case "type": String[] f = field(line.trim().substring(4).trim()); type(f[0], f[1]); break;
					case "back": back(); break;
					case "menu": String items = menu(line.trim().substring(4).trim()); if (items != null) System.out.println(items); break;
					case "restart": restart(); break;
					case "picture": picture(line.trim().substring(7).trim()); break;
					case "nfc": nfc(line.trim().substring(3).trim()); break;
					case "location": location(Double.parseDouble(cmd[1]), Double.parseDouble(cmd[2])); break;
					case "push": push(line.trim().substring(4).trim()); break;
					case "notification": notification(); break;
					case "png": png(cmd[1]); System.out.println("saved " + cmd[1]); break;
					case "show": case "": settle(); break;
					default: System.out.println("commands: show | tap TEXT-OR-TAG | hold TEXT-OR-TAG | type FIELD TEXT (FIELD in quotes if it has spaces) | swipe left|right TEXT-OR-TAG | back | menu [ITEM] | restart | picture FILE | nfc TEXT | push PAYLOAD | notification | png FILE | quit");
					}
				} catch (RuntimeException e) {
					System.out.println("! " + e);
				}
				toasts();
				System.out.print(screen());
			}
		} finally {
			server.stop();
		}
	}
}
