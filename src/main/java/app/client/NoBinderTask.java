/*
 * Handles a service reply that needs no binder. Success is reported to the client's eventSender as
 * RESULT_SUCCESS. A failure is reported there too, before the client's own failure handling runs.
 */
package app.client;

import android.os.Bundle;

import app.common.ConnectionResult;

public final class NoBinderTask extends ServiceHandler
{
  private BaseClient client;

  public NoBinderTask(BaseClient baseClient, int i, Bundle bundle)
  {
    super(baseClient, i, null);
    this.client = baseClient;
  }

  @Override
  protected final boolean processResult()
  {
    client.eventSender.onResult(ConnectionResult.RESULT_SUCCESS);
    return true;
  }

  @Override
  protected final void onFailure(ConnectionResult connectionResult)
  {
    client.eventSender.onResult(connectionResult);
    client.handleFailure(connectionResult);
  }
}
