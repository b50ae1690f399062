package app.client;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for Play services' IGmsServiceBroker: hands out a service for a request.
 */
public interface GmsServiceBroker extends IInterface {
	void getService(PostInitCallback callbacks, GetServiceRequest request) throws RemoteException;
}
