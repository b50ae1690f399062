/*
 * Sign-out call: r asks the client's SignInService to sign out with the client's options and a
 * callback bound to this operation, and n returns the status itself as the result.
 */
package signin;

import app.playservices.ApiClient;
import app.playservices.Api;
import app.playservices.Result;
import com.google.android.gms.common.api.Status;

final class SignOutOperation extends BaseSignOutOperation {


    SignOutOperation(ApiClient apiClient) {
        super(apiClient);
    }

    @Override
    protected final Result n(Status status) {
        return status;
    }

    @Override
    protected final void r(Api.AnyClient options) {
        ((SignInService) ((SignInClient) options).getService()).signOut(new SignOutCallback(this), ((SignInClient) options).getOptions());
    }
}
