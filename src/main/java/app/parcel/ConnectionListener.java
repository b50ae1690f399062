/*
 * Handles the two callbacks registered by ConnectionCallbackOp. In either case it logs through the
 * owning DataLoader and calls that loader's cleanUp. Only then does it pass Status.e (disconnect)
 * or Status.f (error), with the stored completion source, to s1_2.a.
 */
package app.parcel;

import tasks.CompletionSource;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.s1_2;

final class ConnectionListener extends DataLoader.BaseListener {
	private CompletionSource callback = null;
	private ConnectionCallbackOp owner = null;

	ConnectionListener(ConnectionCallbackOp paramConnectionCallbackOp, CompletionSource source) {
		super();
		this.owner = paramConnectionCallbackOp;
		this.callback = source;
	}

	@Override
	public final void H3() {
		this.owner.owner.logger.b("onDisconnected");
		this.owner.owner.cleanUp();
		s1_2.a(Status.e, null, this.callback);
	}

	@Override
	public final void J9(int paramInt) {
		this.owner.owner.logger.b("onError: %d", new Object[] { Integer.valueOf(paramInt) });
		this.owner.owner.cleanUp();
		s1_2.a(Status.f, null, this.callback);
	}
}
