/*
 * Lets OverlayPainter reach a VideoRenderer's background player and layer listener through the
 * overlay view.
 */
package app.player;

public class OverlayDrawableHolder implements OverlayGLView.OverlayDrawable{
    public final VideoRenderer session;

    public OverlayDrawableHolder(VideoRenderer session) {
        this.session = session;
    }
}
