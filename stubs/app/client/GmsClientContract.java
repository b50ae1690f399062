package app.client;

/**
 * Stand-in for a Play services client marker interface; it has no members.
 */
public interface GmsClientContract {
}
