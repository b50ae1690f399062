/*
 * Callback told which item index a wheel view has selected.
 */
package app.ui.listeners;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCWheelView;

public interface WheelItemListener {
	void onItemSelected(FCWheelView wheelView, int itemIndex);
}
