/*
 * Declares an empty interface with no methods.
 */
package app.media.combine.util;

public interface Marker {
}
