// Stand-in for the video-editing SDK (RD VEUISdk): unpacks a downloaded effect (AE) template.
package com.rd.veuisdk.ae;

import com.rd.lib.utils.FileUtils;
import com.rd.veuisdk.ae.model.AETemplateInfo;
import com.rd.veuisdk.utils.PathUtils;

import java.io.File;
import java.io.IOException;

public class AETemplateUtils {
    /**
     * Unpacks the template zip into a folder of the AE folder named after it.
     *
     * @return the template, with that folder as its data path
     */
    public static AETemplateInfo parseAE(String zipPath) throws IOException {
        String name = new File(zipPath).getName();
        if (name.endsWith(".zip")) {
            name = name.substring(0, name.length() - 4);
        }
        File folder = new File(PathUtils.getRdAEPath(), name);
        FileUtils.deleteAll(folder);
        FileUtils.unzip(zipPath, folder.getAbsolutePath());
        AETemplateInfo info = new AETemplateInfo();
        info.setDataPath(folder.getAbsolutePath());
        return info;
    }
}
