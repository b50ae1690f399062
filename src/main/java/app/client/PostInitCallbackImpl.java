/*
 * Receives the remote service's post-initialization reply for one connection attempt. It hands the
 * status, binder and bundle to the client, together with the connection id captured when the
 * callback was created. The deprecated account-validation callback is logged with a stack trace
 * and otherwise ignored.
 */
package app.client;

import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public final class PostInitCallbackImpl extends PostInitCallback
{
  private BaseClient client;
  private final int connectionId;

  public PostInitCallbackImpl(BaseClient client, int connectionId)
  {
    this.client = client;
    this.connectionId = connectionId;
  }

  @Override
  public final void onAccountValidationComplete(int statusCode, Bundle bundle)
  {
    Log.wtf("GmsClient", "received deprecated onAccountValidationComplete callback, ignoring", new Exception());
  }

  @Override
  public final void onPostInitComplete(int statusCode, IBinder binder, Bundle bundle)
  {
    // A second call finds client null and fails here, before any work is done.
    CastUtils.checkNotNull(client, "onPostInitComplete can be called only once per call to getRemoteService");
    client.handlePostInit(statusCode, binder, bundle, connectionId);
    // Cleared so that a second call fails the check above.
    client = null;
  }
}
