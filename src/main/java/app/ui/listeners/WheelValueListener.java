/*
 * Callback told that a wheel view's value changed, with old and new values.
 */
package app.ui.listeners;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCWheelView;

public interface WheelValueListener {
	void onValueChanged(FCWheelView wheelView, int oldValue, int newValue);
}
