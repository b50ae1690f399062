/*
 * Fetches the account from an AccountProvider while the caller's binder identity is cleared, and
 * returns null when the provider is null or the remote call throws RemoteException.
 */
package app.client;

import android.accounts.Account;
import android.os.Binder;
import android.os.RemoteException;

public final class AccountAccessor extends AccountAccessorStub
{
  public static Account getAccountBinderSafe(AccountProvider accountProvider)
  {
    if (accountProvider != null)
    {
      // With the identity cleared, the call runs as this process rather than as the incoming
      // caller. The finally block puts the saved token back on every path out, including the
      // normal return.
      long callingIdentity = Binder.clearCallingIdentity();
      try
      {
        return accountProvider.getAccount();
      }
      catch (RemoteException e)
      {
        // Remote side unavailable; report no account.
      }
      finally
      {
        Binder.restoreCallingIdentity(callingIdentity);
      }
    }
    return null;
  }
}
