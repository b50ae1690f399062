/*
 * Routes a connection result back into a client. On success it resolves the account, passing null
 * for the account and the client's scopes. On failure it only notifies the failed-connection
 * listener, if one is set.
 */
package app.client;

import app.common.ConnectionResult;

public final class ClientResultCallback implements ResultCallback
{
  private BaseClient client;

  public ClientResultCallback(BaseClient baseClient)
  {
    this.client = baseClient;
  }

  @Override
  public final void onResult(ConnectionResult connectionResult)
  {
    if (connectionResult.isSuccess())
    {
      BaseClient baseClient = this.client;
      baseClient.resolveAccount(null, baseClient.getScopes());
      return;
    }
    if (this.client.connectionFailedListener != null)
    {
      this.client.connectionFailedListener.onConnectionFailed(connectionResult);
    }
  }
}
