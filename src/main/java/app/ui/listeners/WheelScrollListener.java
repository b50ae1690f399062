/*
 * Callback pair told when a wheel view's scrolling starts and ends.
 */
package app.ui.listeners;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCWheelView;

public interface WheelScrollListener {
	void onScrollStarted(FCWheelView wheelView);

	void onScrollEnded(FCWheelView wheelView);
}
