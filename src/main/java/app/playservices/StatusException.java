package app.playservices;

import com.google.android.gms.common.api.Status;

/**
 * Exception whose message holds the status code and the message of a Status.
 */
public class StatusException extends Exception {

    public StatusException(Status status) {
        super(buildMessage(status));
    }

    @SuppressWarnings("boxing")
	private static String buildMessage(Status status) {
        int statusCode = status.m();
        String statusString = (status.n() != null ? status.n() : "");
        return String.format("%s: %s", statusCode, statusString);
    }

}
