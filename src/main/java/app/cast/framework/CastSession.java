/*
 * Declares the void calls a cast session receives over a binder: disconnection, a volume change,
 * an application connecting, status updates, a remote status and session extras.
 */
package app.cast.framework;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.tn0;

import app.parcel.AccountInfo;
import app.common.ConnectionResult;

public interface CastSession extends IInterface {

    public static abstract class CastSessionStub extends tn0 implements CastSession {
        public static CastSession asInterface(IBinder iBinder) {
            // Null gives null; a binder whose local object is already a CastSession is returned as
            // it is, and any other binder is wrapped in a CastSessionProxy, which writes each call
            // into a parcel.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.cast.framework.ICastSession");
            if (queryLocalInterface instanceof CastSession) {
                return (CastSession) queryLocalInterface;
            }
            return new CastSessionProxy(iBinder);
        }
    }

    void notifyDisconnected(int reason) throws RemoteException;

    void notifyVolumeChange(boolean enabled, int level) throws RemoteException;

    void onApplicationConnected(AccountInfo launchAccountInfo, String first, String second, boolean flag) throws RemoteException;

    void onStatusUpdated(ConnectionResult sessionStatus) throws RemoteException;

    void setRemoteStatus(int status) throws RemoteException;

    void setSessionExtras(Bundle bundle) throws RemoteException;
}
