/*
 * Hands its session id, its SessionCallback and itself to the client's y0 call. Only
 * IllegalStateException is caught and mapped to x(2001), so any other exception from y0 propagates
 * out of r.
 */
package app.parcel;

import app.playservices.ApiClient;

import com.google.android.gms.internal.wl;

final class RegisterSessionOp extends CastApi.ResultOperation {
	private String sessionId = null;
	private SessionCallback sessionCallback = null;

	RegisterSessionOp(CastApi.Sessions.SessionsImpl sessions, ApiClient apiClient, String sessionId, SessionCallback sessionCallback) {
		super(apiClient);
		this.sessionId = sessionId;
		this.sessionCallback = sessionCallback;
	}

	@Override
	public final void r(wl client) {
		try {
			client.y0(this.sessionId, this.sessionCallback, this);
			return;
		} catch (IllegalStateException localIllegalStateException) {
			x(2001);
			return;
		}
	}
}
