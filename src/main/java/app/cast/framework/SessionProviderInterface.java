/*
 * Declares the remote queries a session provider answers: its category, a wrapped session for an
 * id, a version, and whether it is available.
 */
package app.cast.framework;

import android.os.IInterface;
import android.os.RemoteException;

import app.wrapper.ObjectWrapper;

public interface SessionProviderInterface extends IInterface {
    String getCategory() throws RemoteException;

    ObjectWrapper getSessionWrapper(String sessionId) throws RemoteException;

    int getVersion() throws RemoteException;

    boolean isAvailable() throws RemoteException;
}
