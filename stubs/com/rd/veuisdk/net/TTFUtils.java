// Stand-in for the video-editing SDK (RD VEUISdk): the font downloader. Nothing is downloaded, so nothing is held.
package com.rd.veuisdk.net;

public class TTFUtils {
    /** Drops the fonts loaded for a screen. */
    public static void recycle() {
    }
}
