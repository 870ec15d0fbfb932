/*
 * Returns the app's external files subfolder rdve and creates it when missing. AppUtil's context
 * must be set first.
 */
package com.ixlevel.core.utils;

import java.io.File;

public class RdMediaFileUtil {

    public static File getMediaRootDir() {
        File parent = AppUtil.getInstance().getContext().getExternalFilesDir("rdve");
        if (!parent.exists()) {
            parent.mkdir();
        }
        return parent;
    }
}
