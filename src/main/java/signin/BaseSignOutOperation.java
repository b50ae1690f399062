/*
 * Abstract base for sign-out calls that binds each instance to ApiConstants.signInApi and the
 * given ApiClient through its superclass constructor.
 */
package signin;

import app.playservices.ApiClient;
import app.playservices.Result;
import authapi.ApiConstants;
import com.google.android.gms.common.api.internal.g2_2;

abstract class BaseSignOutOperation<R extends Result> extends g2_2<R, SignInClient> {
    public BaseSignOutOperation(ApiClient apiClient) {
        super(ApiConstants.signInApi, apiClient);
    }
}
