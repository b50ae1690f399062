/*
 * Client-side proxy for a remote discovery manager reached through an IBinder; the interface
 * descriptor goes to the sn0 base, and one call returns a wrapped object.
 */
package app.cast.framework;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.sn0;

import app.wrapper.ObjectWrapper;

public final class DiscoveryManagerProxy extends sn0 implements CastContextWrapper {
    DiscoveryManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.IDiscoveryManager");
    }

    @Override
    public final ObjectWrapper getWrappedThis() {
        // Code 5 goes to A with a parcel from K; the strong binder in the reply becomes an
        // ObjectWrapper, and the reply is recycled before returning.
        Parcel reply = A(5, K());
        ObjectWrapper result = ObjectWrapper.ObjectWrapperStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
