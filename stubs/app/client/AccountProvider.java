package app.client;

import android.accounts.Account;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for Play services' IAccountAccessor: gives the account a client runs as.
 */
public interface AccountProvider extends IInterface {
	Account getAccount() throws RemoteException;
}
