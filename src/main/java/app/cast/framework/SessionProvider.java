/*
 * Base class for session providers: subclasses supply isAvailable and getSession, and the class
 * exposes them to other processes through a nested binder returned by getBinder. The binder
 * forwards availability and category queries to the enclosing provider and answers session lookups
 * with the session's wrapper.
 */
package app.cast.framework;

import android.content.Context;
import android.os.IBinder;

import app.client.CastUtils;
import app.wrapper.ObjectWrapper;

public abstract class SessionProvider {
    private final String category;
    /**
     * Created once with the provider; getBinder hands back this same instance on every call.
     */
    private final SessionProviderBinder binder = new SessionProviderBinder();
    private final Context appContext;

    final class SessionProviderBinder extends SessionProviderStub {
        /**
         * Refers back to the enclosing provider, which answers every query except the version.
         */
        private SessionProvider provider;

        private SessionProviderBinder() {
            this.provider = SessionProvider.this;
        }

        @Override // app.cast.framework.SessionProviderInterface
        public final boolean isAvailable() {
            return this.provider.isAvailable();
        }

        @Override // app.cast.framework.SessionProviderInterface
        public final ObjectWrapper getSessionWrapper(String sessionId) {
            Session session = this.provider.getSession(sessionId);
            // A missing session becomes a null wrapper rather than an exception.
            if (session == null) {
                return null;
            }
            return session.getWrapper();
        }

        @Override // app.cast.framework.SessionProviderInterface
        public final int getVersion() {
            return 12211278;
        }

        @Override // app.cast.framework.SessionProviderInterface
        public final String getCategory() {
            return this.provider.getCategory();
        }
    }

    protected SessionProvider(Context context, String category) {
        // Stores the application context of the value returned by CastUtils.checkNotNull, not the
        // context that was passed in.
        this.appContext = CastUtils.checkNotNull(context).getApplicationContext();
        this.category = CastUtils.checkNotEmpty(category);
    }

    public abstract Session getSession(String sessionId);

    public abstract boolean isAvailable();

    public final String getCategory() {
        return this.category;
    }

    public final Context getContext() {
        return this.appContext;
    }

    public final IBinder getBinder() {
        return this.binder;
    }
}
