package app.anime.model;

/**
 * Marks an object that supplies a player to the engine.
 */
public interface PlayerSource {
}
