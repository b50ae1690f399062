/*
 * Declares a single remote call that returns a wrapped reference to the object.
 */
package app.cast.framework;

import android.os.IInterface;
import android.os.RemoteException;

import app.wrapper.ObjectWrapper;

public interface CastContextWrapper extends IInterface {
    ObjectWrapper getWrappedThis() throws RemoteException;
}
