package app.playservices;

import com.google.android.gms.common.api.Status;

/**
 * PendingResult represents the result of an in-progress asynchronous operation.
 */
public abstract class PendingResult<R extends Result> {

    /**
     * Abstract contract that is implemented by the pending result base class.
     */
    public abstract void d(ResultCallback<? super R> callback);

    public abstract void b();

    public abstract boolean c();

    public abstract Integer f();

    public abstract void e(PendingStatusListener listener);

    /**
     * Receives a Status.
     */
    public interface PendingStatusListener {
        void a(Status status);
    }
}
