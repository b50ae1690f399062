package app.cast.framework;

/**
 * Stand-in for Play services' cast SessionManager; only used as a type.
 */
public class SessionManagerContext {
}
