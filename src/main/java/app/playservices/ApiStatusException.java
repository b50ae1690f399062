package app.playservices;

import com.google.android.gms.common.api.Status;

/**
 * StatusException for a failed API call.
 */
public class ApiStatusException extends StatusException {

    public ApiStatusException(Status status) {
        super(status);
    }

}
