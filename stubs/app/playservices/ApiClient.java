package app.playservices;

import android.content.Context;
import android.os.Bundle;

import app.common.ConnectionResult;

import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.k1_2;

/**
 * Stand-in for Play services' GoogleApiClient: the members its callers use.
 */
public abstract class ApiClient {

	public abstract Context getContext();

	/** Registers a sign-in listener; false when the client takes none. */
	public abstract boolean registerListener(k1_2 listener);

	/** Runs an API call on this client and returns it. */
	public abstract <T extends BasePendingResult<?>> T execute(T call);

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
