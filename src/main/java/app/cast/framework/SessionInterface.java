/*
 * Binder interface for a cast session. It answers connection-state queries, returns a wrapped
 * context, and takes notifications of a session ending, being suspended or failing to resume, each
 * with an int reason. The nested stub's asInterface picks a local implementation or wraps the
 * binder in a SessionProxy.
 */
package app.cast.framework;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.tn0;

import app.wrapper.ObjectWrapper;

public interface SessionInterface extends IInterface{
    public abstract class SessionStub extends tn0 implements SessionInterface
    {
        /**
         * Null in gives null out; an implementation found in this process is returned directly,
         * and anything else gets a new SessionProxy.
         */
        public static SessionInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.cast.framework.ISession");
            if (queryLocalInterface instanceof SessionInterface) {
                return (SessionInterface) queryLocalInterface;
            }
            return new SessionProxy(iBinder);
        }
    }

    public abstract ObjectWrapper getWrappedContext();

    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    public abstract boolean isDisconnecting();

    public abstract void notifyResumeFailed(int sessionFailureReason);

    public abstract void notifySessionSuspended(int suspendReason);

    public abstract void notifySessionEnded(int reason);
}
