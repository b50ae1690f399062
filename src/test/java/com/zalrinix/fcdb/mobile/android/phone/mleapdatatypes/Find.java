package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

/** Looks up views below a served element's view, for the tests of the part-2 types. */
final class Find {

	private Find() {
	}

	/** Every view of the class at or below root, depth first. */
	static <V extends View> ArrayList<V> all(View root, Class<V> type) {
		// The root itself comes first, then its children in order, so first() returns the
		// outermost match.
		ArrayList<V> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	static <V extends View> V first(View root, Class<V> type) {
		ArrayList<V> found = all(root, type);
		// Returns null when nothing matches, so callers fail on their next call.
		return found.isEmpty() ? null : found.get(0);
	}

	/** The text view at or below root that shows text. */
	static TextView text(View root, String text) {
		// The whole text must match. The AssertionError lets callers use the call alone as an
		// assertion.
		for (TextView v : all(root, TextView.class))
			if (text.equals(v.getText().toString()))
				return v;
		throw new AssertionError("no text " + text);
	}

	/**
	 * Waits for the requests the test's taps started (RequestThread, to the stand-in address) and
	 * runs what their replies posted, so nothing of this test is left for the next one.
	 */
	static void settle() throws InterruptedException {
		// Each request thread gets up to 20 s. Idling afterwards runs what the replies posted to
		// the main looper.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof app.restore.RequestThread)
				t.join(20000);
		screens.ScreenHost.idle();
	}

	/** Taps row position of the list at or below root, as the list does on a touch. */
	static void tapRow(View root, int position) {
		AdapterView<?> list = first(root, AdapterView.class);
		// Only visible rows are children, counted from the first visible position: position 5 with
		// first visible 3 is child 2. A row that is not laid out is made by the adapter instead.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null)
			row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}
}
