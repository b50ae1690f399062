/*
 * Implements SignOutStrategy by passing the client, its context and false to
 * SignOutHelper.signOut.
 */
package signin;

import app.playservices.ApiClient;
import app.playservices.PendingResult;
import com.google.android.gms.common.api.Status;
import signinapi.SignOutStrategy;

public final class SignOutStrategyImpl implements SignOutStrategy {

    @Override
    public final PendingResult<Status> signOut(ApiClient client) {
        return SignOutHelper.signOut(client, client.getContext(), false);
    }
}
