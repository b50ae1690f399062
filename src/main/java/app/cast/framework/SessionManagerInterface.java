/*
 * Binder interface for a session manager: adding and removing listeners, two getters that return
 * wrapped objects, and a call setting session start and resume flags.
 */
package app.cast.framework;

import android.os.IInterface;

import app.wrapper.ObjectWrapper;

public interface SessionManagerInterface extends IInterface {
    public abstract void addSessionManagerListener(SessionManagerListener listener);

    public abstract ObjectWrapper getWrappedObject();

    public abstract ObjectWrapper getWrappedSessionManager();

    public abstract void removeSessionManagerListener(SessionManagerListener listener);

    public abstract void setSessionState(boolean start, boolean resume);
}
