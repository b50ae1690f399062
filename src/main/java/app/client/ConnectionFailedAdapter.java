/*
 * Adapts ApiClient.OnConnectionFailedListener to ClientConnectionFailedListener, passing each
 * ConnectionResult straight through. The wrapped listener is used without a null check.
 */
package app.client;

import app.common.ConnectionResult;
import app.playservices.ApiClient;

final class ConnectionFailedAdapter implements ClientConnectionFailedListener
{
  private ApiClient.OnConnectionFailedListener listener;

  ConnectionFailedAdapter(ApiClient.OnConnectionFailedListener onConnectionFailedListener)
  {
    this.listener = onConnectionFailedListener;
  }

  @Override
  public final void onConnectionFailed(ConnectionResult connectionResult)
  {
    listener.onConnectionFailed(connectionResult);
  }
}
