package app.player;

/**
 * Receives the renderer's progress and state; see PlayerBinding.
 */
public interface AnimeCallback {
}
