package app.client;

import android.app.PendingIntent;
import android.os.Bundle;

import app.common.ConnectionResult;

/**
 * Stand-in for Play services' BaseGmsClient callback task: a status (0 is success) and its bundle.
 * On success it runs processResult and fails when that gives false; otherwise it fails with the
 * status and the bundle's "pendingIntent".
 */
public abstract class ServiceHandler {
	private final int statusCode;
	private final Bundle bundle;

	protected ServiceHandler(BaseClient client, int statusCode, Bundle bundle) {
		this.statusCode = statusCode;
		this.bundle = bundle;
	}

	protected abstract boolean processResult();

	protected abstract void onFailure(ConnectionResult connectionResult);

	final void deliver() {
		if (statusCode == 0) {
			if (!processResult()) {
				onFailure(new ConnectionResult(8, null));
			}
			return;
		}
		PendingIntent resolution = bundle == null ? null : (PendingIntent) bundle.getParcelable("pendingIntent");
		onFailure(new ConnectionResult(statusCode, resolution));
	}
}
