package app.cast.framework;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.sn0;
import com.google.android.gms.internal.un0;

import app.parcel.AccountInfo;
import app.common.ConnectionResult;

public final class CastSessionProxy extends sn0 implements CastSession {
    /**
     * The constructor is package-private; CastSession.CastSessionStub.asInterface creates these
     * proxies.
     */
    CastSessionProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.ICastSession");
    }

    @Override // app.cast.framework.CastSession
    public final void notifyDisconnected(int reason) throws RemoteException {
        Parcel parcel = K();
        parcel.writeInt(reason);
        I(5, parcel);
    }

    @Override // app.cast.framework.CastSession
    public final void notifyVolumeChange(boolean enabled, int level) throws RemoteException {
        Parcel parcel = K();
        un0.d(parcel, enabled);
        // The level argument is written after the enabled flag.
        parcel.writeInt(level);
        I(6, parcel);
    }

    @Override // app.cast.framework.CastSession
    public final void onApplicationConnected(AccountInfo launchAccountInfo, String first, String second, boolean flag) throws RemoteException {
        Parcel parcel = K();
        // Written in this order under code 4: the account info, both strings, then the flag
        // through un0.d.
        un0.c(parcel, launchAccountInfo);
        parcel.writeString(first);
        parcel.writeString(second);
        un0.d(parcel, flag);
        I(4, parcel);
    }

    @Override // app.cast.framework.CastSession
    public final void onStatusUpdated(ConnectionResult sessionStatus) throws RemoteException {
        Parcel parcel = K();
        un0.c(parcel, sessionStatus);
        I(3, parcel);
    }

    @Override // app.cast.framework.CastSession
    public final void setRemoteStatus(int status) throws RemoteException {
        Parcel parcel = K();
        parcel.writeInt(status);
        I(2, parcel);
    }

    @Override // app.cast.framework.CastSession
    public final void setSessionExtras(Bundle bundle) throws RemoteException {
        Parcel parcel = K();
        un0.c(parcel, bundle);
        I(1, parcel);
    }
}
