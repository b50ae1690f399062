/*
 * Package-private final class that declares no members at all.
 */
package app.playservices;

final class ResultsHelper {
}
