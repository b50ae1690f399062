package app.cast.framework;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.sn0;
import com.google.android.gms.internal.un0;

import app.wrapper.ObjectWrapper;

public final class SessionProxy extends sn0 implements SessionInterface {
    SessionProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.ISession");
    }

    @Override
    public final boolean isConnecting() {
        // The boolean is read before the reply is recycled, since the parcel must not be used
        // after recycling.
        Parcel reply = A(6, K());
        boolean result = un0.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void notifySessionEnded(int reason) {
        // Each notification carries only its int reason, so the code, 12, 13 or 15, is what
        // distinguishes ended, suspended and resume failed.
        Parcel data = K();
        data.writeInt(reason);
        I(12, data);
    }

    @Override
    public final void notifySessionSuspended(int reason) {
        Parcel data = K();
        data.writeInt(reason);
        I(13, data);
    }

    @Override
    public final boolean isDisconnecting() {
        Parcel reply = A(9, K());
        boolean result = un0.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isConnected() {
        Parcel reply = A(5, K());
        boolean result = un0.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final ObjectWrapper getWrappedContext() {
        Parcel reply = A(1, K());
        ObjectWrapper result = ObjectWrapper.ObjectWrapperStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void notifyResumeFailed(int reason) {
        Parcel data = K();
        data.writeInt(reason);
        I(15, data);
    }
}
