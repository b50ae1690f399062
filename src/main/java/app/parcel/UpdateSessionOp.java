/*
 * Sends a session id, key and SessionOptions, with itself as the result target, to the client's x0
 * call. An IllegalStateException from x0 becomes x(2001).
 */
package app.parcel;

import app.playservices.ApiClient;

import com.google.android.gms.internal.wl;

final class UpdateSessionOp extends CastApi.ResultOperation {
	private String sessionId = null;
	private String sessionKey = null;
	private SessionOptions sessionOptions = null;

	UpdateSessionOp(CastApi.Sessions.SessionsImpl sessions, ApiClient apiClient, String sessionId, String sessionToken,
			SessionOptions sessionOptions) {
		super(apiClient);
		this.sessionId = sessionId;
		// The constructor's sessionToken argument is stored as sessionKey and sent as the second
		// argument of x0.
		this.sessionKey = sessionToken;
		this.sessionOptions = sessionOptions;
	}

	@Override
	public final void r(wl client) {
		try {
			client.x0(this.sessionId, this.sessionKey, this.sessionOptions, this);
			return;
		} catch (IllegalStateException localIllegalStateException) {
			x(2001);
			return;
		}
	}
}
