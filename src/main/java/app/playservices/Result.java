package app.playservices;

import com.google.android.gms.common.api.Status;

/**
 * Result represents the result of an asynchronous operation on the API.
 */

public interface Result {

    /**
     * @return the status of the operation.
     */
    Status e();
}
