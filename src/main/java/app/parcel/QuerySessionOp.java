/*
 * Forwards a session id and token, with itself as the result target, to the client's w0 call.
 * Either an IllegalStateException or an IllegalArgumentException from that call is mapped to
 * x(2001) instead of propagating.
 */
package app.parcel;

import app.playservices.ApiClient;

import com.google.android.gms.internal.hm;
import com.google.android.gms.internal.wl;

final class QuerySessionOp extends hm {
	private String sessionId = null;
	private String sessionToken = null;

	QuerySessionOp(CastApi.Sessions.SessionsImpl sessions, ApiClient apiClient, String sessionId, String sessionToken) {
		super(apiClient);
		this.sessionId = sessionId;
		this.sessionToken = sessionToken;
	}

	@Override
	public final void r(wl client) {
		try {
			client.w0(this.sessionId, this.sessionToken, this);
			return;
		} catch (IllegalStateException | IllegalArgumentException localIllegalStateException) {
			x(2001);
			return;
		}
	}
}
