/*
 * Bridges ServiceConnection events for one connection id into a client. On connect it stores a
 * service-broker interface under the client's lock, using the local object when the binder
 * provides one and a proxy otherwise, and then completes the connection. On disconnect it clears
 * that reference under the same lock and posts a message carrying the connection id to the
 * client's handler.
 */
package app.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class ServiceConnectionImpl implements ServiceConnection
{
  private BaseClient client;
  private final int connectionId;

  public ServiceConnectionImpl(BaseClient baseClient, int i)
  {
    this.client = baseClient;
    this.connectionId = i;
  }

  @Override
  public final void onServiceConnected(ComponentName componentName, IBinder iBinder)
  {
    BaseClient baseClient = this.client;
    // A null binder is reported to the client as error 16, and no service reference is stored.
    if (iBinder == null)
    {
      BaseClient.notifyError(baseClient, 16);
      return;
    }
    synchronized (baseClient.lock)
    {
      BaseClient baseClient1 = this.client;
      IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
      baseClient1.service = localInterface != null && localInterface instanceof GmsServiceBroker
          ? (GmsServiceBroker) localInterface
          : new GmsServiceBrokerProxy(iBinder);
    }
    // completeConnection runs after the lock is released, once the service reference is set.
    this.client.completeConnection(0, null, this.connectionId);
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName)
  {
    synchronized (this.client.lock)
    {
      this.client.service = null;
    }
    Handler handler = this.client.handler;
    // The message has what 6, the connection id in arg1 and 1 in arg2.
    handler.sendMessage(handler.obtainMessage(6, connectionId, 1));
  }
}
