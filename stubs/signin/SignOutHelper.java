package signin;

import android.content.Context;

import com.google.android.gms.common.api.Status;

import app.playservices.ApiClient;
import app.playservices.PendingResult;

/**
 * Stand-in for Play services' sign-out helper: runs a SignOutOperation on the client. The context
 * and the flag are not used by this stand-in.
 */
final class SignOutHelper {

	private SignOutHelper() {
	}

	@SuppressWarnings("unchecked")
	static PendingResult<Status> signOut(ApiClient client, Context context, boolean fromConnect) {
		return client.execute(new SignOutOperation(client));
	}
}
