/*
 * Deprecated interface with no members, used only to tag the types that implement it.
 */
package app.config;

@Deprecated
public interface LegacyMarker
{
}
