/*
 * Typed callbacks for each stage of a session's life: starting, started, start failed, ending,
 * ended, resuming, resumed, resume failed and suspended, each receiving the session as the
 * listener's own session type.
 */
package app.cast.framework;

public interface SessionListener<T extends Session> {
    void onSessionEnded(T session, int reason);

    void onSessionEnding(T session);

    void onSessionResumeFailed(T session, int reason);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionResuming(T session, String appId);

    void onSessionStartFailed(T session, int reason);

    void onSessionStarted(T session, String appId);

    void onSessionStarting(T session);

    void onSessionSuspended(T session, int reason);
}
