package app.cast.framework;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.sn0;
import com.google.android.gms.internal.un0;

import app.wrapper.ObjectWrapper;

public final class SessionManagerProxy extends sn0 implements SessionManagerInterface {
    SessionManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.ISessionManager");
    }

    @Override
    public final void setSessionState(boolean start, boolean resume) {
        // Two booleans are written with un0.d, the fixed first flag and then resume.
        Parcel data = K();
        // the first flag is always sent as true
        un0.d(data, true);
        un0.d(data, resume);
        I(6, data);
    }

    @Override
    public final void addSessionManagerListener(SessionManagerListener listener) {
        // The listener is written with un0.b; removal below builds the same payload, so the code,
        // 2 or 3, is the only difference between the two calls.
        Parcel data = K();
        un0.b(data, listener);
        I(2, data);
    }

    @Override
    public final ObjectWrapper getWrappedObject() {
        // Codes 7 and 1 both read a strong binder from the reply and wrap it with
        // ObjectWrapper.ObjectWrapperStub.asInterface; the reply is recycled only after the binder
        // has been read.
        Parcel reply = A(7, K());
        ObjectWrapper result = ObjectWrapper.ObjectWrapperStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final ObjectWrapper getWrappedSessionManager() {
        Parcel reply = A(1, K());
        ObjectWrapper result = ObjectWrapper.ObjectWrapperStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void removeSessionManagerListener(SessionManagerListener listener) {
        Parcel data = K();
        un0.b(data, listener);
        I(3, data);
    }
}
