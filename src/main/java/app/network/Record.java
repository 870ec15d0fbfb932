/*
 * Marker interface whose only content is extending Serializable, so implementers can be
 * Java-serialized.
 */
package app.network;

import java.io.Serializable;

public interface Record extends Serializable {
}
