/*
 * Keeps the session's canDraw flag and surface in step with the SurfaceHolder lifecycle. Both are
 * set on creation, and on destruction both are cleared and the surface is released. Size changes
 * are ignored.
 */
package app.player;

import android.graphics.PixelFormat;
import android.view.Surface;
import android.view.SurfaceHolder;

public class SurfaceCallback implements SurfaceHolder.Callback {
    public final VideoRenderer session;

    public SurfaceCallback(VideoRenderer session) {
        this.session = session;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        session.canDraw = true;
        // Sets the holder format to translucent before the surface is stored.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        session.surface = holder.getSurface();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (this) {
            // canDraw is cleared under this callback's lock before the surface is released.
            session.canDraw = false;
        }
        Surface surface = session.surface;
        if (surface != null) {
            surface.release();
            session.surface = null;
        }
    }
}
