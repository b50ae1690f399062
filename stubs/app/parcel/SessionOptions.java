package app.parcel;

/**
 * Stand-in for Play services' cast launch options of a session; only used as a type.
 */
public class SessionOptions {
}
