/*
 * Declares the cast context's remote calls, which return the discovery and session manager
 * interfaces and a wrapped reference to the context itself.
 */
package app.cast.framework;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.tn0;

import app.wrapper.ObjectWrapper;

public interface CastContext extends IInterface {

    public static abstract class CastContextStub extends tn0 implements CastContext {
        public static CastContext asInterface(IBinder iBinder) {
            // A null binder gives null rather than a proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.cast.framework.ICastContext");
            // When the binder lives in this process and carries this descriptor,
            // queryLocalInterface returns the object itself and calls skip the proxy; otherwise
            // CastContextProxy forwards them over the binder.
            if (queryLocalInterface instanceof CastContext) {
                return (CastContext) queryLocalInterface;
            }
            return new CastContextProxy(iBinder);
        }
    }

    CastContextWrapper getDiscoveryManager() throws RemoteException;

    SessionManagerInterface getSessionManager() throws RemoteException;

    ObjectWrapper getWrappedThis() throws RemoteException;
}
