// Stand-in for the video-editing SDK (RD), its image reader: sets up its native side, which the stand-in does not
// have.
package com.rd.ireader;

public class ExImageReader {
    public static void native_init() {
    }
}
