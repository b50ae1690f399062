/*
 * Handles a service reply that carries a binder. It checks the binder's interface descriptor
 * against the one the client expects, wraps the binder in a service interface, moves the client
 * into the connected state, and then calls the client's connection callbacks. On failure it tells
 * the failed-connection listener, if one is set, and then runs the client's own failure handling.
 */
package app.client;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import app.common.ConnectionResult;

public final class BinderVerificationTask extends ServiceHandler
{
  private BaseClient client;
  private IBinder binder;

  public BinderVerificationTask(BaseClient baseClient, int i, IBinder iBinder, Bundle bundle)
  {
    super(baseClient, i, bundle);
    this.client = baseClient;
    this.binder = iBinder;
  }

  @Override
  protected final void onFailure(ConnectionResult connectionResult)
  {
    if (this.client.connectionFailedListener != null)
    {
      this.client.connectionFailedListener.onConnectionFailed(connectionResult);
    }
    this.client.handleFailure(connectionResult);
  }

  @Override
  protected final boolean processResult()
  {
    boolean connected = false;
    String interfaceDescriptor;
    try
    {
      // Reading the descriptor is itself a remote call, so a RemoteException here makes the task
      // report false and no callback runs.
      interfaceDescriptor = this.binder.getInterfaceDescriptor();
    }
    catch (RemoteException e)
    {
      return connected;
    }
    if (!this.client.getServiceDescriptor().equals(interfaceDescriptor))
    {
      String expected = this.client.getServiceDescriptor();
      // Presizes the builder: 34 is the 29 characters of "service descriptor mismatch: " plus the
      // 5 of " vs. ". String.valueOf turns a null descriptor into "null", which is 4 characters.
      int capacity = String.valueOf(expected).length() + 34 + String.valueOf(interfaceDescriptor).length();
      Log.e("GmsClient",
          new StringBuilder(capacity).append("service descriptor mismatch: ").append(expected).append(" vs. ")
          .append(interfaceDescriptor).toString());
      return false;
    }
    IInterface serviceInterface = this.client.createServiceInterface(this.binder);
    // Success needs a non-null wrapper and a move from state 2 or from state 3 into state 4; the
    // move from 3 is tried only when the move from 2 fails. In any other state nothing changes and
    // the method returns false.
    if (serviceInterface != null && (this.client.transitionState(2, 4, serviceInterface) || this.client.transitionState(3, 4, serviceInterface)))
    {
      this.client.pendingConnection = null;
      Bundle extras = this.client.getExtras();
      if (this.client.connectionCallbacks != null)
      {
        this.client.connectionCallbacks.onConnected(extras);
      }
      connected = true;
    }
    return connected;
  }
}
