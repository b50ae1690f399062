package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import bankserver.BankServer;
import com.zalrinix.fcdb.mobile.android.phone.application.SplashScreen;

/**
 * The device, for running the app by hand: Robolectric stands in for Android. Starts the server stand-in,
 * launches SplashScreen, follows the activities it starts, prints the screen and reads commands:
 * show | tap TEXT-OR-TAG | type FIELD TEXT | back | png FILE | quit
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

	/** The activities on the back stack, the top last, with the request code each was started for. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();

	public static void main(String[] args) {
		org.junit.runner.Result result = new JUnitCore().run(Device.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Gives the package the signing certificate that a device reports for an installed app. */
	public static void install() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(pkg);
		try (java.io.InputStream cert = Device.class.getResourceAsStream("/signing.der")) {
			info.signatures = new Signature[] { new Signature(cert.readAllBytes()) };
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void launch() {
		install();
		start(SplashScreen.class, new Intent(Intent.ACTION_MAIN), -1);
		settle();
	}

	private void start(Class<? extends Activity> cls, Intent intent, int requestCode) {
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		requestCodes.add(requestCode);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper and waits for background requests until the app is quiet. */
	@SuppressWarnings("unchecked")
	public void settle() {
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 6; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			Activity top = top();
			if (top != null) {
				IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null && next.intent.getComponent() != null) {
					try {
						start((Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName()),
								next.intent, next.requestCode);
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
					changed = true;
				}
				if (top.isFinishing()) {
					finishTop();
					changed = true;
				}
			}
			quiet = changed ? 0 : quiet + 1;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void finishTop() {
		ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
		int requestCode = requestCodes.remove(requestCodes.size() - 1);
		Activity a = done.get();
		done.pause().stop().destroy();
		if (requestCode >= 0 && top() != null) {
			shadowOf(top()).receiveResult(new Intent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		}
	}

	/** The shown dialog's views, if a dialog is up, else the top activity's. */
	public View root() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.getWindow() != null) {
			return d.getWindow().getDecorView();
		}
		return top() == null ? null : top().getWindow().getDecorView();
	}

	public String screen() {
		StringBuilder out = new StringBuilder(top() == null ? "(no activity)" : top().getClass().getSimpleName());
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			out.append(" + dialog ").append(d.getClass().getSimpleName());
		}
		out.append('\n');
		if (root() != null) {
			describe(root(), "  ", out);
		}
		return out.toString();
	}

	private static void describe(View v, String indent, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		String hint = v instanceof TextView && ((TextView) v).getHint() != null ? ((TextView) v).getHint().toString() : "";
		if (!text.isEmpty() || !hint.isEmpty() || v.getTag() != null || v.getId() > 0 || v.isClickable()) {
			out.append(indent).append(v.getClass().getSimpleName());
			if (v.getTag() != null) out.append(" tag=").append(v.getTag());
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
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return String.valueOf(v.getId());
		}
	}

	/** The first shown view whose text, hint, tag or id name is the given one. */
	public View find(String key) {
		return root() == null ? null : find(root(), key);
	}

	private static View find(View v, String key) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if ((v instanceof TextView && (key.equals(((TextView) v).getText().toString())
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

	public void tap(String key) {
		View v = find(key);
		if (v == null) throw new IllegalArgumentException("no view " + key);
		View target = v;
		while (!target.isClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		target.performClick();
		settle();
	}

	public void type(String key, String text) {
		View v = find(key);
		if (!(v instanceof TextView)) throw new IllegalArgumentException("no field " + key);
		((TextView) v).setText(text);
		settle();
	}

	public void back() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			d.onBackPressed();
		} else if (top() != null) {
			top().onBackPressed();
		}
		settle();
	}

	public void png(String file) throws Exception {
		View v = root();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void run() throws Exception {
		BankServer server = new BankServer(new File("."));
		server.start(8080);
		try {
			launch();
			System.out.print(screen());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null;) {
				String[] cmd = line.trim().split(" ", 3);
				try {
					switch (cmd[0]) {
					case "quit": return;
					case "tap": tap(line.trim().substring(4)); break;
					case "type": type(cmd[1], cmd.length > 2 ? cmd[2] : ""); break;
					case "back": back(); break;
					case "png": png(cmd[1]); System.out.println("saved " + cmd[1]); break;
					case "show": case "": settle(); break;
					default: System.out.println("commands: show | tap TEXT-OR-TAG | type FIELD TEXT | back | png FILE | quit");
					}
				} catch (RuntimeException e) {
					System.out.println("! " + e);
				}
				System.out.print(screen());
			}
		} finally {
			server.stop();
		}
	}
}
