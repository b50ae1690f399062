package app.cast.framework;

import com.google.android.gms.internal.pm;
import com.google.android.gms.internal.sl;

public class PrecacheInitializer {
    /**
     * None of the arguments are stored; only a logger is created.
     */
    public PrecacheInitializer(CastOptions castOptions, SessionManagerContext sessionContextManager, sl notificationCallbackManager) {
        // the logger is created but not kept
        new pm("PrecacheManager");
    }
}
