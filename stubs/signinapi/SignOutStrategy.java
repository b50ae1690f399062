package signinapi;

import com.google.android.gms.common.api.Status;

import app.playservices.ApiClient;
import app.playservices.PendingResult;

/**
 * Stand-in for Play services' GoogleSignInApi: the sign-out call.
 */
public interface SignOutStrategy {
	PendingResult<Status> signOut(ApiClient client);
}
