/*
 * Passes its session id and itself to the client's v0 call. A null or empty id is answered at once
 * with a 2001 status and an explanatory message, without calling the client. An
 * IllegalStateException from v0 becomes x(2001).
 */
package app.parcel;

import android.text.TextUtils;

import app.playservices.ApiClient;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.hm;
import com.google.android.gms.internal.wl;

final class EndSessionOp extends hm {
	private String sessionId = null;

	EndSessionOp(CastApi.Sessions.SessionsImpl sessions, ApiClient apiClient, String sessionId) {
		super(apiClient);
		this.sessionId = sessionId;
	}

	@Override
	public final void r(wl client) {
		if (TextUtils.isEmpty(this.sessionId)) {
			a(n(new Status(2001, "IllegalArgument: sessionId cannot be null or empty", null)));
			return;
		}
		try {
			client.v0(this.sessionId, this);
			return;
		} catch (IllegalStateException localIllegalStateException) {
			x(2001);
		}
	}
}
