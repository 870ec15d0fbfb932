// Stand-in for Umeng share's UMImage (com.umeng.socialize, vendor share SDK; not served): an image file to share.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage extends BaseMediaObject {
    private final File file;

    public UMImage(Context context, File file) {
        this.file = file;
    }
}
