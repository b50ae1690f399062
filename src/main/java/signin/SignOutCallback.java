/*
 * Callback that passes the sign-out status to the SignOutOperation that created it, through that
 * operation's a method; other results are rejected by SignInCallbacks.
 */
package signin;

import com.google.android.gms.common.api.Status;

final class SignOutCallback extends SignInCallbacks {
    private SignOutOperation operation;

    SignOutCallback(SignOutOperation operation) {
        this.operation = operation;
    }

    @Override
    public final void onSignOutResult(Status status) {
        this.operation.a(status);
    }
}
