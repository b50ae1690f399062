package signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' base sign-in callbacks: each answer the subclass does not take is
 * unsupported.
 */
public abstract class SignInCallbacksBase {

	public void onSignInResult(GoogleSignInAccount account, Status status) {
		throw new UnsupportedOperationException();
	}

	public void onSignOutResult(Status status) {
		throw new UnsupportedOperationException();
	}

	public void onStatusResult(Status status) {
		throw new UnsupportedOperationException();
	}
}
