/*
 * Canvas painter that passes the background video's position, in seconds, together with the canvas
 * to the session's layer listener. It does this only while that video is playing. Nothing is drawn
 * when no overlay drawable is set, when the player is null or not playing, or when there is no
 * listener.
 */
package app.player;

import android.graphics.Canvas;
import android.media.MediaPlayer;

import com.chillingvan.canvasgl.androidCanvas.IAndroidCanvasHelper;

public class OverlayPainter implements IAndroidCanvasHelper.CanvasPainter {
    public final OverlayGLView overlayView;

    public OverlayPainter(OverlayGLView overlayView) {
        this.overlayView = overlayView;
    }

    @Override
    public void draw(Canvas canvas) {
        if (OverlayGLView.getOverlayDrawable(overlayView) != null) {
            OverlayDrawableHolder drawable = (OverlayDrawableHolder) OverlayGLView.getOverlayDrawable(overlayView);
            boolean playing = false;
            MediaPlayer player = drawable.session.bgVideoPlayer.player;
            if(player != null){
                try {
                    playing = player.isPlaying();
                } catch (IllegalStateException e) {
                    // An IllegalStateException here is treated as not playing.
                    ;
                }
            }
            if(playing && drawable.session.layerListener != null) {

                int currentPosition = 0;

                MediaPlayer mediaPlayer = drawable.session.bgVideoPlayer.player;

                if(mediaPlayer != null){
                    try {
                        currentPosition = mediaPlayer.getCurrentPosition();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // Milliseconds become seconds; for example, 2500 ms gives 2.5.
                drawable.session.layerListener.apply(currentPosition / 1000.0F, canvas);
            }
        }
    }
}
