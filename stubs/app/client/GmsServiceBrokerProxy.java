package app.client;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.internal.sn0;

/**
 * Stand-in for Play services' broker proxy. The call's binder transport is not stood in: a broker
 * of another process answers with a RemoteException.
 */
public final class GmsServiceBrokerProxy extends sn0 implements GmsServiceBroker {
	GmsServiceBrokerProxy(IBinder binder) {
		super(binder, "com.google.android.gms.common.internal.IGmsServiceBroker");
	}

	/**
	 * Always throws here; Play services' proxy sends the request across the binder.
	 */
	@Override
	public void getService(PostInitCallback callbacks, GetServiceRequest request) throws RemoteException {
		throw new RemoteException("The remote service broker is not available in this build");
	}
}
