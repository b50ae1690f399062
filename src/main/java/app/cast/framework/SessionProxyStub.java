/*
 * Receiving end of the session proxy interface: maps each binder transaction code to a call on the
 * abstract SessionProxy2 methods, reads arguments from the data parcel, and writes results after
 * the no-exception marker. Codes 2, 3, 7 and 8 each read a Bundle through un0.a and differ only in
 * the setter they reach.
 */
package app.cast.framework;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.tn0;
import com.google.android.gms.internal.un0;

import app.wrapper.ObjectWrapper;

public abstract class SessionProxyStub extends tn0 implements SessionProxy2 {
    public SessionProxyStub() {
        attachInterface(this, "com.google.android.gms.cast.framework.ISessionProxy");
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // If zza reports the call as handled, the switch below never runs.
        if (zza(code, data, reply, flags)) {
            return true;
        }
        // Code map: 1 wrapped self, 2 request options, 3 playback options, 4 mute, 5 stream
        // position, 6 version, 7 launch data, 8 extra data; any other code returns false.
        switch (code) {
            case 1:
                ObjectWrapper wrappedThis = getWrappedThis();
                reply.writeNoException();
                un0.b(reply, wrappedThis);
                return true;
            case 2:
                setRequestOptions(un0.a(data, Bundle.CREATOR));
                reply.writeNoException();
                return true;
            case 3:
                setPlaybackOptions(un0.a(data, Bundle.CREATOR));
                reply.writeNoException();
                return true;
            case 4:
                setMuted(un0.e(data));
                reply.writeNoException();
                return true;
            case 5:
                long streamPosition = getStreamPosition();
                reply.writeNoException();
                // The position goes out as a long, so the reader must read a long.
                reply.writeLong(streamPosition);
                return true;
            case 6:
                getVersion();
                reply.writeNoException();
                // the reply always carries this fixed version number
                reply.writeInt(12211278);
                return true;
            case 7:
                setLaunchData(un0.a(data, Bundle.CREATOR));
                reply.writeNoException();
                return true;
            case 8:
                setExtraData(un0.a(data, Bundle.CREATOR));
                reply.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
