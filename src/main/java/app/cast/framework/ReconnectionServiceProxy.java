/*
 * Forwards each ReconnectionService call over its binder with its own code: 1 create, 2 start
 * command, 3 bind, 4 destroy. Start and bind write the intent with un0.c and read a result from
 * the reply parcel; create and destroy send an empty parcel and read nothing back.
 */
package app.cast.framework;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.sn0;
import com.google.android.gms.internal.un0;

public final class ReconnectionServiceProxy extends sn0 implements ReconnectionService {
    ReconnectionServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.IReconnectionService");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The intent comes first, then flags, then startId; the single int in the reply is the
        // return value.
        Parcel data = K();
        un0.c(data, intent);
        data.writeInt(flags);
        data.writeInt(startId);
        Parcel reply = A(2, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        Parcel data = K();
        un0.c(data, intent);
        Parcel reply = A(3, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        reply.recycle();
        return readStrongBinder;
    }

    @Override
    public final void onDestroy() {
        I(4, K());
    }

    @Override
    public final void onCreate() {
        I(1, K());
    }
}
