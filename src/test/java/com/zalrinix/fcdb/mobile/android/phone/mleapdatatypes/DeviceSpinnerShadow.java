package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A spinner as on a device: setSelection only moves the selection, and the spinner reports it to
 * its listener after its next layout. (Robolectric's own shadow calls the listener at once, inside
 * setSelection, which a device never does.)
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerShadow extends ShadowAbsSpinner {

	/**
	 * The spinner instance this shadow is attached to.
	 */
	@RealObject
	private AbsSpinner spinner;

	@Implementation
	@Override
	protected void setSelection(int position) {
		// @Direct runs AbsSpinner's own setSelection. A plain call would route back through this
		// shadow and recurse.
		reflector(Real.class, spinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface Real {
		@Direct
		void setSelection(int position);
	}
}
