// Stand-in for the video-editing SDK (RD VEUISdk): unit helpers.
package com.rd.veuisdk.utils;

public class Utils {
    public static int s2ms(float seconds) {
        return Math.round(seconds * 1000);
    }

    public static float ms2s(int ms) {
        return ms / 1000f;
    }
}
