package com.library.plugins.rd;

/**
 * FaceUnity licence data for the camera's face effects. The app has no FaceUnity key, so the pack
 * is empty and face effects stay unlicensed.
 */
public class authpack {
    public static byte[] A() {
        // The array is empty, so FaceHandler passes no licence data to the SDK.
        return new byte[0];
    }
}
