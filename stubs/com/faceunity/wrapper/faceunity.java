// Stand-in for FaceUnity's nama engine (com.faceunity.wrapper.faceunity; a licensed vendor engine with native code
// for devices, not served): a plain stand-in. There is no face tracking here: setup is refused (no licence key is
// made for the authpack data), no item is ever created (handle 0) and frames pass through unchanged.
package com.faceunity.wrapper;

public final class faceunity {
    private faceunity() {
    }

    /** Returns non-zero on failure; without the vendor engine the licence check always fails. */
    public static int fuSetup(byte[] v3data, byte[] ardata, byte[] authdata) {
        return -1;
    }

    public static void fuSetMaxFaces(int maxFaces) {
    }

    /** 0: no item was created. */
    public static int fuCreateItemFromPackage(byte[] data) {
        return 0;
    }

    public static void fuDestroyItem(int item) {
    }

    public static int fuItemSetParam(int item, String name, double value) {
        return 0;
    }

    /** Returns the input texture: nothing is drawn on it. */
    public static int fuDualInputToTexture(byte[] img, int texture, int flags, int w, int h, int frameId, int[] items) {
        return texture;
    }

    public static void fuOnCameraChange() {
    }

    public static void fuOnDeviceLost() {
    }
}
