/*
 * Starts a session. Background type 3 plays the background video on the draw surface; other types
 * run the render loop. Layers are released when the state is 1 afterwards.
 */
package app.player;

import android.view.Surface;

import app.resources.TextConcat;

public class StartPlayTask implements Runnable {
    public final VideoRenderer session;

    public StartPlayTask(VideoRenderer session) {
        this.session = session;
    }

    @Override
    public void run() {
        if (session.project.anime.getBackgroundType() == 3) {
            TextConcat.newBuilder("------>startPlay.mMediaSurface:").append(session.drawSurface).toString();
            Surface mediaSurface = session.drawSurface;
            if (mediaSurface == null) {
                // The early return skips the layer release; TextureCreatedListener resumes
                // playback once the surface exists.
                session.paused = true;
                return;
            }
            session.bgVideoPlayer.play(mediaSurface);
        } else {
            session.renderLoop();
        }
        if (session.state == 1) {
            session.releaseLayers();
        }
    }
}
