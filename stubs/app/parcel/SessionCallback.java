package app.parcel;

/**
 * Stand-in for a Play services cast session callback; only used as a type.
 */
public interface SessionCallback {
}
