/*
 * GL texture view that draws its one producer texture stretched over the whole canvas and then
 * paints an Android-canvas overlay on top. On each GL draw, an OverlayPainter runs through the
 * canvas helper, and the helper's bitmap is uploaded and drawn at the origin. The helper is sized
 * in onSurfaceChanged, so its bitmap matches the surface. The overlay drawable is set from outside
 * and read by the painter.
 */
package app.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.androidCanvas.IAndroidCanvasHelper;
import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.glview.texture.GLMultiTexProducerView;
import com.chillingvan.canvasgl.glview.texture.GLTexture;
import com.chillingvan.canvasgl.glview.texture.gles.EglContextWrapper;

import java.util.List;

public class OverlayGLView extends GLMultiTexProducerView{
    public OverlayDrawable overlayDrawable;
    public IAndroidCanvasHelper canvasHelper;

    public OverlayGLView(Context context) {
        super(context);
        canvasHelper = IAndroidCanvasHelper.Factory.createAndroidCanvasHelper("ASYNC");
    }

    public static OverlayDrawable getOverlayDrawable(OverlayGLView view) {
        return view.overlayDrawable;
    }

    @Override
    public int getInitialTexCount() {
        // One texture is created, and onGLDraw reads it at index 0.
        return 1;
    }

    @Override
    public int getRenderMode(){
        return 1;
    }

    @Override
    public void onGLDraw(ICanvasGL canvasGL, List<GLTexture> createdTextureList, List<GLTexture> attachedTextureList) {
        GLTexture glTexture = createdTextureList.get(0);
        RawTexture rawTexture = glTexture.getRawTexture();
        // The texture is drawn flipped vertically, from the top-left corner to the full canvas
        // width and height.
        rawTexture.setIsFlippedVertically(true);
        canvasGL.drawSurfaceTexture(rawTexture, glTexture.getSurfaceTexture(),
                0, 0, canvasGL.getWidth(), canvasGL.getHeight());

        canvasHelper.draw(new OverlayPainter(this));
        Bitmap outputBitmap = canvasHelper.getOutputBitmap();
        // Marks the bitmap's texture as stale, so the newly painted overlay is uploaded again
        // rather than a cached copy being drawn.
        canvasGL.invalidateTextureContent(outputBitmap);
        canvasGL.drawBitmap(outputBitmap, 0, 0);
   }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        // Sizes the canvas helper's output bitmap to the new surface size.
        canvasHelper.init(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        super.onSurfaceTextureAvailable(surfaceTexture, width, height);
        // Only before a GL thread exists is EGL_NO_CONTEXT_WRAPPER set as the shared context, so
        // no existing context is shared.
        if(mGLThread == null) {
            setSharedEglContext(EglContextWrapper.EGL_NO_CONTEXT_WRAPPER);
        }
    }

    public void setOverlayDrawable(OverlayDrawable overlayDrawable) {
        this.overlayDrawable = overlayDrawable;
    }

    /**
     * Marker type with no members; OverlayPainter casts it to OverlayDrawableHolder.
     */
    public interface OverlayDrawable{}

}
