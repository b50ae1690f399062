package legacy;

/**
 * Empty deprecated class.
 */
@Deprecated
public final class LegacyMarker {
}
