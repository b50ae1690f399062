package app.playservices;

import app.client.CastUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Utility methods for creating PendingResults.
 */
public final class PendingResults {

    /**
     * Wraps a result that is not a success in a PendingResult that is already set.
     *
     * @param result the result to wrap
     * @param client the client passed to the pending result
     * @return a new PendingResult
     */
    public static <R extends Result> PendingResult<R> a(R result,
        ApiClient client) {
        CastUtils.checkNotNull(result, "Result must not be null");
        CastUtils.checkState(!result.e().p(),
            "Status code must not be SUCCESS");

        ImmediatePendingResult<R> tx = new ImmediatePendingResult<R>(client, result);
        // Sets the result at once, so callbacks see it without any wait.
        tx.a(result);
        return tx;
    }

    /**
     * Always returns the result it was created with.
     */
    static final class ImmediatePendingResult<R extends Result> extends BasePendingResult<R> {
        private final R result;
        public ImmediatePendingResult(ApiClient client, R result) {
            super(client);
            this.result = result;
        }

        /**
         * Used for every status, so cancellation and timeout also yield the stored result.
         */
        @Override
        protected final R n(Status status) {
            // Ignores the status and returns the stored result.
            return result;
        }
    }
}
