/*
 * Bridges wrapped session callbacks that arrive through SessionManagerListenerStub to a typed
 * SessionListener. Each callback unwraps the ObjectWrapper, casts the result to Session, and
 * forwards it only when it is an instance of the session type given at construction; sessions of
 * other types are dropped with no call. Every argument other than the session passes through
 * unchanged.
 */
package app.cast.framework;

import app.wrapper.ObjectWrapper;
import app.wrapper.ObjectWrappers;

public final class SessionManagerListenerAdapter<T extends Session> extends SessionManagerListenerStub {
    /**
     * Receives the typed callbacks; getWrappedThis wraps this object, not the adapter.
     */
    private final SessionListener<T> callbacks;
    /**
     * Serves as both the runtime filter and the cast target, because the generic type T is erased
     * and cannot be checked with instanceof.
     */
    private final Class<T> sessionType;

    public SessionManagerListenerAdapter(SessionListener<T> callbacks, Class<T> sessionType) {
        this.callbacks = callbacks;
        this.sessionType = sessionType;
    }

    @Override // app.cast.framework.SessionManagerListener
    public final void onSessionStarted(ObjectWrapper sessionWrapper, String appId) {
        // The cast to Session throws ClassCastException if the unwrapped object is of another
        // type; a null result passes the cast but fails isInstance, so no callback runs.
        Session session = (Session) ObjectWrappers.unwrap(sessionWrapper);
        // Example: an adapter built with class A skips a started event for an instance of an
        // unrelated Session subclass B, while an A instance reaches callbacks.onSessionStarted
        // with the appId unchanged.
        if (this.sessionType.isInstance(session)) {
            this.callbacks.onSessionStarted(this.sessionType.cast(session), appId);
        }
    }

    @Override // app.cast.framework.SessionManagerListener
    public final void onSessionResumeFailed(ObjectWrapper sessionWrapper, int errorCode) {
        Session session = (Session) ObjectWrappers.unwrap(sessionWrapper);
        if (this.sessionType.isInstance(session)) {
            this.callbacks.onSessionResumeFailed(this.sessionType.cast(session), errorCode);
        }
    }

    @Override // app.cast.framework.SessionManagerListener
    public final void onSessionResuming(ObjectWrapper sessionWrapper, String appId) {
        Session session = (Session) ObjectWrappers.unwrap(sessionWrapper);
        if (this.sessionType.isInstance(session)) {
            this.callbacks.onSessionResuming(this.sessionType.cast(session), appId);
        }
    }

    @Override // app.cast.framework.SessionManagerListener
    public final void onSessionResumed(ObjectWrapper sessionWrapper, boolean wasSuspended) {
        Session session = (Session) ObjectWrappers.unwrap(sessionWrapper);
        if (this.sessionType.isInstance(session)) {
            this.callbacks.onSessionResumed(this.sessionType.cast(session), wasSuspended);
        }
    }

    @Override // app.cast.framework.SessionManagerListener
    public final void onSessionEnded(ObjectWrapper sessionWrapper, int failureReason) {
        Session session = (Session) ObjectWrappers.unwrap(sessionWrapper);
        if (this.sessionType.isInstance(session)) {
            this.callbacks.onSessionEnded(this.sessionType.cast(session), failureReason);
        }
    }

    @Override // app.cast.framework.SessionManagerListener
    public final void onSessionEnding(ObjectWrapper sessionWrapper) {
        Session session = (Session) ObjectWrappers.unwrap(sessionWrapper);
        if (this.sessionType.isInstance(session)) {
            this.callbacks.onSessionEnding(this.sessionType.cast(session));
        }
    }

    @Override // app.cast.framework.SessionManagerListener
    public final void onSessionStartFailed(ObjectWrapper sessionWrapper, int failureReason) {
        Session session = (Session) ObjectWrappers.unwrap(sessionWrapper);
        if (this.sessionType.isInstance(session)) {
            this.callbacks.onSessionStartFailed(this.sessionType.cast(session), failureReason);
        }
    }

    @Override // app.cast.framework.SessionManagerListener
    public final void onSessionStarting(ObjectWrapper sessionWrapper) {
        Session session = (Session) ObjectWrappers.unwrap(sessionWrapper);
        if (this.sessionType.isInstance(session)) {
            this.callbacks.onSessionStarting(this.sessionType.cast(session));
        }
    }

    @Override // app.cast.framework.SessionManagerListener
    public final void onSessionSuspended(ObjectWrapper sessionWrapper, int reason) {
        Session session = (Session) ObjectWrappers.unwrap(sessionWrapper);
        if (this.sessionType.isInstance(session)) {
            this.callbacks.onSessionSuspended(this.sessionType.cast(session), reason);
        }
    }

    @Override // app.cast.framework.SessionManagerListener
    public final int getVersion() {
        // Matches the fixed number that SessionManagerListenerStub writes for version queries.
        return 12211278;
    }

    @Override // app.cast.framework.SessionManagerListener
    public final ObjectWrapper getWrappedThis() {
        // The caller gets back the listener passed to the constructor, wrapped, not the adapter
        // itself.
        return ObjectWrappers.wrap(this.callbacks);
    }
}
