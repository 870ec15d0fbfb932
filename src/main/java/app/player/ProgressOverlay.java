/*
 * Frame effect that clears the canvas, draws the session's layers for the current frame, and
 * drives the PlaybackCallback. Frame 0 also reports playback start. The last frame, total minus
 * one, reports completion instead of a position.
 */
package app.player;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import app.anime.effect.FrameEffect;

public class ProgressOverlay extends FrameEffect {
    public final VideoRenderer session;
    public Paint paint = new Paint();

    public ProgressOverlay(VideoRenderer session) {
        this.session = session;
    }

    @Override
    public void apply(float progress, Canvas canvas) {
        if (paint == null) {
            paint = new Paint();
        }
        // Clearing to transparent keeps the previous frame's layers from showing through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Truncates at 30 frames per second: 2.5 s gives frame 75, and 0.99 s gives 29.
        int currentFrame = (int) (progress * 30.0F);
        session.drawLayers(canvas, paint, currentFrame);
        if (currentFrame == 0) {
            ((PlaybackCallback) session.renderListener).onPlaybackStarted();
        }
        String str = "------>" + currentFrame + "---" + session.project.getTotalFrames();
        if (currentFrame == session.project.getTotalFrames() - 1) {
            ((PlaybackCallback) session.renderListener).onPlaybackCompleted();
        } else {
            ((PlaybackCallback) session.renderListener).onPlaybackPosition(currentFrame);
        }
    }
}
