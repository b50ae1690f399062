package app.client;

import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Play services' GmsCallbacks: what the service broker answers a service request with.
 */
public abstract class PostInitCallback {

	public abstract void onPostInitComplete(int statusCode, IBinder binder, Bundle bundle);

	public abstract void onAccountValidationComplete(int statusCode, Bundle bundle);
}
