// Stand-in for the video-editing SDK (RD), its recorder API (com.rd.recorder.api): lets the app draw over each camera
// texture.
package com.rd.recorder.api;

public interface IRecorderTextureCallBack {
    /** @return the texture to show */
    int onDrawFrame(int texture, float[] matrix, int cameraId);
}
