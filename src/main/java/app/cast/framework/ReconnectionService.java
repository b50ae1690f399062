/*
 * Binder interface for a reconnection service whose methods mirror a service lifecycle of create,
 * start, bind and destroy. The nested stub's asInterface turns a raw IBinder into this interface,
 * either as a local object or as a ReconnectionServiceProxy.
 */
package app.cast.framework;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.tn0;

public interface ReconnectionService extends IInterface{
    public abstract class ReconnectionServiceStub extends tn0 implements ReconnectionService
    {
        /**
         * Null gives null. If queryLocalInterface yields an object in this process implementing
         * the interface, that object is returned directly; otherwise the binder is wrapped in a
         * new ReconnectionServiceProxy.
         */
        public static ReconnectionService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.cast.framework.IReconnectionService");
            if (queryLocalInterface instanceof ReconnectionService) {
                return (ReconnectionService) queryLocalInterface;
            }
            return new ReconnectionServiceProxy(iBinder);
        }
    }

    public abstract IBinder onBind(Intent intent);

    public abstract void onCreate();

    public abstract void onDestroy();

    public abstract int onStartCommand(Intent intent, int flags, int startId);
}
