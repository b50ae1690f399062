package app.client;

import app.common.ConnectionResult;

/**
 * Stand-in for Play services' BaseGmsClient connection-failed listener.
 */
public interface ClientConnectionFailedListener {
	void onConnectionFailed(ConnectionResult connectionResult);
}
