/*
 * An empty interface that PlayerContext implements; it declares no methods.
 */
package app.player;

public interface PlayerControl {
}
