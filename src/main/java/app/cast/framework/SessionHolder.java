/*
 * Constructed from a SessionManagerContext; the class has no fields or methods of its own.
 */
package app.cast.framework;

public class SessionHolder {
    public SessionHolder(SessionManagerContext sessionManagerContext) {
    }
}
