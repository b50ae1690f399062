/*
 * Loader that blocks in the background until its API clients call back or five seconds pass. Each
 * load registers the loader with every client, counts the clients that accept, and waits for that
 * many releases from a().
 */
package signin;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import app.playservices.ApiClient;
import com.google.android.gms.common.api.internal.k1_2;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class SignInLoader extends AsyncTaskLoader implements k1_2 {
    private Set<ApiClient> clients;
    private Semaphore semaphore = new Semaphore(0);

    public SignInLoader(Context context, Set<ApiClient> set) {
        super(context);
        this.clients = set;
    }

    // Waits up to five seconds for every client that accepted the listener to report back.
    private final Void waitForClients() {
        Iterator it = this.clients.iterator();
        int i = 0;
        while (it.hasNext()) {
            if (((ApiClient) it.next()).registerListener(this)) {
                i++;
            }
        }
        try {
            // With no accepting clients this returns at once. The boolean result is ignored, so a
            // timeout ends the load the same way success does.
            this.semaphore.tryAcquire(i, 5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    public final Object loadInBackground() {
        return waitForClients();
    }

    @Override
    public final void a() {
        this.semaphore.release();
    }

    @Override
    protected final void onStartLoading() {
        // Draining first discards releases left over from an earlier load, so they cannot satisfy
        // the next wait.
        this.semaphore.drainPermits();
        forceLoad();
    }
}
