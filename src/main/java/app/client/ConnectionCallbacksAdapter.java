/*
 * Adapts ApiClient.ConnectionCallbacks to ClientConnectionCallbacks by forwarding onConnected and
 * onConnectionSuspended with their arguments unchanged. It does no null check of its own, so it
 * needs a non-null delegate.
 */
package app.client;

import android.os.Bundle;

import app.playservices.ApiClient;

final class ConnectionCallbacksAdapter implements ClientConnectionCallbacks
{
  private ApiClient.ConnectionCallbacks callbacks;

  ConnectionCallbacksAdapter(ApiClient.ConnectionCallbacks connectionCallbacks)
  {
    this.callbacks = connectionCallbacks;
  }

  @Override
  public final void onConnectionSuspended(int i)
  {
    this.callbacks.onConnectionSuspended(i);
  }

  @Override
  public final void onConnected(Bundle bundle)
  {
    this.callbacks.onConnected(bundle);
  }
}
