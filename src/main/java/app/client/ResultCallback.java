/*
 * Single-method callback that receives a ConnectionResult.
 */
package app.client;

import app.common.ConnectionResult;

public interface ResultCallback
{
  void onResult(ConnectionResult connectionResult);
}
