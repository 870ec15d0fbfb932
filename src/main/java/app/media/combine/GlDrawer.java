/*
 * Renders one output frame in two passes. The first draws the decoder's external OES texture
 * through the caller's MVP matrix and the SurfaceTexture transform. The second runs only when the
 * config is a SessionHolder whose session yields a FrameEffect: text is drawn with Canvas into an
 * ARGB bitmap, uploaded to a 2D texture and alpha-blended on top. Both passes share one
 * full-screen quad buffer and one vertex shader. All GL work, including release, must run on the
 * thread whose EGL context is current.
 */
package app.media.combine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.anime.effect.FrameEffect;
import app.media.combine.util.RenderConfig;

/**
 * Draws the decoded video frame (external texture) with the renderer's matrices, then the text
 * layer of the session's timeline at the frame's time on top.
 */
public class GlDrawer {
    /**
     * Positions go through uMVPMatrix and texture coordinates through uSTMatrix, so each pass
     * supplies its own transforms.
     */
    private static final String VERTEX = "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\n"
            + "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\n"
            + "void main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n";
    /**
     * samplerExternalOES needs the extension directive; this shader samples the decoder output.
     */
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";
    private static final String FRAGMENT_2D = "precision mediump float;\nvarying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";
    // x, y, z, u, v
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 0f, 1f, -1f, 0f, 1f, 0f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f, 1f, 1f};

    private final RenderConfig config;
    /**
     * Direct, native-order buffer as glVertexAttribPointer requires, holding four triangle-strip
     * vertices of 5 floats (20 bytes) each.
     */
    private final FloatBuffer quad;
    private final int videoProgram;
    private final int overlayProgram;
    private int overlayTexture;
    /**
     * Created together with overlayTexture on the first overlay draw; a non-null bitmap means the
     * texture exists too.
     */
    private Bitmap overlayBitmap;
    private final float[] identity = new float[16];
    private final float[] flipY = new float[16];

    public GlDrawer(RenderConfig config) {
        this.config = config;
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        videoProgram = createProgram(VERTEX, FRAGMENT_OES);
        overlayProgram = createProgram(VERTEX, FRAGMENT_2D);
        Matrix.setIdentityM(identity, 0);
        // Bitmap rows run top down, texture rows bottom up.
        Matrix.setIdentityM(flipY, 0);
        // Translating and then scaling maps v to 1 - v, so v = 0 becomes 1 and v = 1 becomes 0.
        Matrix.translateM(flipY, 0, 0f, 1f, 0f);
        Matrix.scaleM(flipY, 0, 1f, -1f, 1f);
    }

    public void draw(SurfaceTexture surfaceTexture, float[] textureMatrix, float[] mvpMatrix) {
        // Overwrites the caller's array with the transform of the image set by the most recent
        // updateTexImage.
        surfaceTexture.getTransformMatrix(textureMatrix);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The opaque black clear leaves black wherever the video quad does not cover the viewport.
        drawQuad(videoProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, config.textureId, mvpMatrix, textureMatrix);

        // Only a config that is also a SessionHolder has a session to read the timeline from;
        // otherwise drawing ends after the video pass.
        FrameEffect timeline = config instanceof SessionHolder ? TrackSession.getSegment(((SessionHolder) config).session) : null;
        if (timeline == null || config.outputSize == null) {
            return;
        }
        // Sized once from outputSize and reused on every later frame.
        if (overlayBitmap == null) {
            overlayBitmap = Bitmap.createBitmap(config.outputSize.width, config.outputSize.height, Bitmap.Config.ARGB_8888);
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            overlayTexture = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        }
        // Microseconds to seconds, for example 1 500 000 → 1.5.
        long timeUs = ((SessionHolder) config).session.bufferInfo.presentationTimeUs;
        // A new Canvas wraps the reused bitmap on each frame, and apply draws the text state for
        // that time into it.
        timeline.apply(timeUs / 1000000f, new Canvas(overlayBitmap));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
        // Uploads the whole bitmap on each frame, which also defines the texture's storage at the
        // bitmap's size.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, overlayBitmap, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE on the source matches premultiplied colour, which is how Android bitmaps hold
        // ARGB_8888 pixels when GLUtils uploads them.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The identity MVP fills the viewport, and flipY turns the bitmap's top-down rows upright.
        drawQuad(overlayProgram, GLES20.GL_TEXTURE_2D, overlayTexture, identity, flipY);
        // Turned off again so the next frame's video pass overwrites the target instead of
        // blending with it.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Binds the texture to unit 0, which the unset sTexture sampler reads by default. It looks up
     * attribute and uniform locations by name on each call and draws the four quad vertices as a
     * triangle strip.
     */
    private void drawQuad(int program, int target, int texture, float[] mvpMatrix, float[] textureMatrix) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(position);
        // The buffer position sets where GL starts reading: texture coordinates begin at float 3
        // of each 20-byte vertex.
        quad.position(3);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, textureMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Compiles through AnimeUtils.compileShader and links the pair; the constructor calls it once
     * for each fragment shader.
     */
    private static int createProgram(String vertex, String fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, AnimeUtils.compileShader(vertex, GLES20.GL_VERTEX_SHADER));
        GLES20.glAttachShader(program, AnimeUtils.compileShader(fragment, GLES20.GL_FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    /**
     * The overlay texture is deleted only when the bitmap exists, since the two are created
     * together.
     */
    public void release() {
        GLES20.glDeleteProgram(videoProgram);
        GLES20.glDeleteProgram(overlayProgram);
        if (overlayBitmap != null) {
            GLES20.glDeleteTextures(1, new int[]{overlayTexture}, 0);
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
    }
}
