/*
 * Binder interface whose single call builds a button from a wrapped context and returns it
 * wrapped.
 */
package app.plusone;

import android.os.IInterface;

import app.wrapper.ObjectWrapper;

public interface PlusOneButtonCreator extends IInterface {
	ObjectWrapper createPlusOneButton(ObjectWrapper context, int width, int height, String url, int annotation);
}
