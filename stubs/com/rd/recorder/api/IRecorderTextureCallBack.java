// Stand-in for the RD recorder API (com.rd.recorder.api): lets the app draw over each camera
// texture.
package com.rd.recorder.api;

public interface IRecorderTextureCallBack {
    /** @return the texture to show */
    int onDrawFrame(int texture, float[] matrix, int cameraId);
}
