// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): one Matrix shared by the theme parsers (reset
// before each use).
package com.rd.vecore.models.theme;

import android.graphics.Matrix;

public class SharedMatrix {
    private static final SharedMatrix instance = new SharedMatrix();
    public final Matrix matrix = new Matrix();

    public static SharedMatrix getInstance() {
        return instance;
    }
}
