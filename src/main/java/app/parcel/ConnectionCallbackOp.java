/*
 * Operation that, when run against a client, casts it to zm. It wraps itself and the task's
 * CompletionSource in a ConnectionListener and registers that listener through the service's V4
 * call. The owner field links back to the DataLoader.
 */
package app.parcel;

import app.playservices.Api;
import app.client.GmsClientBase;
import tasks.CompletionSource;

import com.google.android.gms.common.api.internal.r1_2;
import com.google.android.gms.internal.en;
import com.google.android.gms.internal.zm;

final class ConnectionCallbackOp extends r1_2 {
	final DataLoader owner;

	ConnectionCallbackOp(DataLoader owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final void b(Api.AnyClient paramClient, CompletionSource source) {
		GmsClientBase client = (zm) paramClient;
		ConnectionListener listener = new ConnectionListener(this, source);
		((en) client.getService()).V4(listener);
	}
}
