/*
 * Receiving end of the session manager listener, which unpacks each binder transaction into a call
 * on the abstract listener methods. Session-event codes 2 to 10 read a strong binder, turn it into
 * an ObjectWrapper through ObjectWrapper.ObjectWrapperStub.asInterface, then read a second
 * argument if the code has one. Codes 1 and 11 answer queries by writing a result to the reply.
 */
package app.cast.framework;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.tn0;
import com.google.android.gms.internal.un0;

import app.wrapper.ObjectWrapper;

public abstract class SessionManagerListenerStub extends tn0 implements SessionManagerListener {
    public SessionManagerListenerStub() {
        attachInterface(this, "com.google.android.gms.cast.framework.ISessionManagerListener");
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // When zza returns true the transaction counts as handled and the switch is skipped.
        if (zza(code, data, reply, flags)) {
            return true;
        }
        // Codes follow the session life cycle: 2 starting, 3 started, 4 start failed, 5 ending, 6
        // ended, 7 resuming, 8 resumed, 9 resume failed, 10 suspended. Unknown codes return false,
        // reporting the transaction as not handled.
        switch (code) {
            case 1:
                ObjectWrapper wrappedThis = getWrappedThis();
                reply.writeNoException();
                un0.b(reply, wrappedThis);
                return true;
            case 2:
                // The binder is read before any other argument because parcel data comes out in
                // the order it went in; for code 3, for instance, the strong binder comes first
                // and then the appId string.
                onSessionStarting(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 3:
                onSessionStarted(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()), data.readString());
                reply.writeNoException();
                return true;
            case 4:
                onSessionStartFailed(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()), data.readInt());
                reply.writeNoException();
                return true;
            case 5:
                onSessionEnding(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 6:
                onSessionEnded(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()), data.readInt());
                reply.writeNoException();
                return true;
            case 7:
                onSessionResuming(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()), data.readString());
                reply.writeNoException();
                return true;
            case 8:
                // The resumed flag is read through un0.e, while the other event codes read an int
                // reason or a string.
                onSessionResumed(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()), un0.e(data));
                reply.writeNoException();
                return true;
            case 9:
                onSessionResumeFailed(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()), data.readInt());
                reply.writeNoException();
                return true;
            case 10:
                onSessionSuspended(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()), data.readInt());
                reply.writeNoException();
                return true;
            case 11:
                getVersion();
                reply.writeNoException();
                // the reply always carries this fixed version number
                reply.writeInt(12211278);
                return true;
            default:
                return false;
        }
    }
}
