/*
 * Binder-facing form of the session callbacks, in which the session arrives as an ObjectWrapper
 * rather than a typed object, plus a version query and a call that returns a wrapped reference.
 * SessionManagerListenerStub maps transaction codes onto these methods, and
 * SessionManagerListenerAdapter unwraps the sessions for a typed SessionListener.
 */
package app.cast.framework;

import android.os.IInterface;
import android.os.RemoteException;

import app.wrapper.ObjectWrapper;

public interface SessionManagerListener extends IInterface {
    int getVersion() throws RemoteException;

    ObjectWrapper getWrappedThis() throws RemoteException;

    void onSessionEnded(ObjectWrapper wrapper, int reason) throws RemoteException;

    void onSessionEnding(ObjectWrapper wrapper) throws RemoteException;

    void onSessionResumeFailed(ObjectWrapper wrapper, int reason) throws RemoteException;

    void onSessionResumed(ObjectWrapper wrapper, boolean wasSuspended) throws RemoteException;

    void onSessionResuming(ObjectWrapper wrapper, String appId) throws RemoteException;

    void onSessionStartFailed(ObjectWrapper wrapper, int reason) throws RemoteException;

    void onSessionStarted(ObjectWrapper wrapper, String appId) throws RemoteException;

    void onSessionStarting(ObjectWrapper wrapper) throws RemoteException;

    void onSessionSuspended(ObjectWrapper wrapper, int reason) throws RemoteException;
}
