/*
 * Declares the remote calls on a session proxy: a wrapped self reference, a version, the stream
 * position, a mute flag, and four setters that each take a Bundle of options or data.
 */
package app.cast.framework;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import app.wrapper.ObjectWrapper;

public interface SessionProxy2 extends IInterface {
    int getVersion() throws RemoteException;

    ObjectWrapper getWrappedThis() throws RemoteException;

    long getStreamPosition() throws RemoteException;

    void setExtraData(Bundle extra) throws RemoteException;

    void setMuted(boolean muted) throws RemoteException;

    void setLaunchData(Bundle extra) throws RemoteException;

    void setPlaybackOptions(Bundle extra) throws RemoteException;

    void setRequestOptions(Bundle extra) throws RemoteException;
}
