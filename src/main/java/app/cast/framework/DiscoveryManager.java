/*
 * Gives access to a wrapped reference to the cast context by forwarding to the remote interface,
 * and turns a failed remote call into a null result.
 */
package app.cast.framework;

import android.os.RemoteException;

import com.google.android.gms.internal.pm;

import app.wrapper.ObjectWrapper;

public final class DiscoveryManager {
    private static final pm logger = new pm("DiscoveryManager");
    private final CastContextWrapper castContext;

    DiscoveryManager(CastContextWrapper castContext) {
        this.castContext = castContext;
    }

    public final ObjectWrapper getWrappedContext() {
        try {
            return this.castContext.getWrappedThis();
        } catch (RemoteException e) {
            logger.c(e, "Unable to call %s on %s.", "getWrappedThis", CastContextWrapper.class.getSimpleName());
            return null;
        }
    }
}
