/*
 * Pairs a TrackSession with the settings inherited from RenderConfig.
 */
package app.media.combine;

import app.media.combine.util.RenderConfig;

/**
 * Session holder for a pipeline
 */
public class SessionHolder extends RenderConfig {
    public final TrackSession session;

    public SessionHolder(TrackSession session) {
        this.session = session;
    }
}
