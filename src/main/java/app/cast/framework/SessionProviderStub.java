/*
 * Unpacks binder transactions for the session provider interface into calls on the abstract
 * methods, and writes each result to the reply after the no-exception marker. Code 1 looks up a
 * session wrapper by id, 2 reports availability, 3 the category and 4 the version.
 */
package app.cast.framework;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.tn0;
import com.google.android.gms.internal.un0;

import app.wrapper.ObjectWrapper;

public abstract class SessionProviderStub extends tn0 implements SessionProviderInterface {
    public SessionProviderStub() {
        attachInterface(this, "com.google.android.gms.cast.framework.ISessionProvider");
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // A true result from zza ends handling here.
        if (zza(code, data, reply, flags)) {
            return true;
        }
        boolean isAvailable;
        switch (code) {
            case 1:
                ObjectWrapper wrapper = getSessionWrapper(data.readString());
                reply.writeNoException();
                un0.b(reply, wrapper);
                break;
            case 2:
                isAvailable = isAvailable();
                reply.writeNoException();
                un0.d(reply, isAvailable);
                break;
            case 3:
                String category = getCategory();
                reply.writeNoException();
                reply.writeString(category);
                break;
            case 4:
                getVersion();
                reply.writeNoException();
                // the reply always carries this fixed version number
                reply.writeInt(12211278);
                break;
            // Unknown codes return false; the handled codes break out to the shared return true.
            default:
                return false;
        }
        return true;
    }
}
