package app.client;

import android.os.Bundle;

/**
 * Stand-in for Play services' BaseGmsClient connection callbacks.
 */
public interface ClientConnectionCallbacks {
	void onConnected(Bundle connectionHint);

	void onConnectionSuspended(int cause);
}
