/*
 * Wraps the first created GL texture in a Surface and stores it as the session's draw surface. If
 * StartPlayTask had paused because that surface was missing, the flag is cleared and background
 * video starts on the new surface. An empty list changes nothing.
 */
package app.player;

import android.view.Surface;

import app.resources.TextConcat;

import com.chillingvan.canvasgl.glview.texture.GLMultiTexProducerView;
import com.chillingvan.canvasgl.glview.texture.GLTexture;

import java.util.List;

public class TextureCreatedListener implements GLMultiTexProducerView.SurfaceTextureCreatedListener {
    public final VideoRenderer session;

    public TextureCreatedListener(VideoRenderer session) {
        this.session = session;
    }

    @Override
    public void onCreated(List<GLTexture> createdTextureList) {
        if (createdTextureList.size() > 0) {
            TextConcat.newBuilder("------>textureView.onCreated:").append(session.paused).toString();
            GLTexture glTexture = createdTextureList.get(0);
            session.drawSurface = new Surface(glTexture.getSurfaceTexture());
            if (session.paused) {
                session.paused = false;
                session.bgVideoPlayer.play(session.drawSurface);
            }
        }
    }
}
