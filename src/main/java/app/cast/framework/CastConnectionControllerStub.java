/*
 * Receives binder transactions for the connection controller interface and turns each transaction
 * code into a call on the abstract methods that subclasses implement. Arguments are read from the
 * data parcel in the order they were written, and each handled code writes a no-exception marker
 * to the reply.
 */
package app.cast.framework;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.tn0;
import com.google.android.gms.internal.un0;

import app.parcel.Device;

public abstract class CastConnectionControllerStub extends tn0 implements CastConnectionController {
    public CastConnectionControllerStub() {
        attachInterface(this, "com.google.android.gms.cast.framework.ICastConnectionController");
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // When zza returns true the transaction counts as handled, and no code below is examined.
        if (zza(code, data, reply, flags)) {
            return true;
        }
        // Code map: 1 notifyDeviceStatus, 2 connectToDevice, 3 disconnectDevice, 4
        // setConnectionState, 5 getVersion; any other code returns false, reporting the
        // transaction as not handled.
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    if (code != 4) {
                        if (code != 5) {
                            return false;
                        }
                        getVersion();
                        reply.writeNoException();
                        // the reply always carries this fixed version number
                        reply.writeInt(12211278);
                        return true;
                    }
                    setConnectionState(data.readInt());
                } else {
                    disconnectDevice(data.readString());
                }
            } else {
                connectToDevice(data.readString(), un0.a(data, Device.CREATOR));
            }
        } else {
            notifyDeviceStatus(data.readString(), data.readString());
        }
        // Codes 1 to 4 all end here, so their reply holds nothing after the no-exception marker.
        reply.writeNoException();
        return true;
    }
}
