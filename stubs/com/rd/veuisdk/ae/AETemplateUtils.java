// Stand-in for the video-editing SDK (RD VEUISdk): unpacks a downloaded effect (AE) template.
package com.rd.veuisdk.ae;

import com.rd.lib.utils.FileUtils;
import com.rd.veuisdk.ae.model.AETemplateInfo;
import com.rd.veuisdk.utils.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

    /**
     * Reads an unpacked template folder: its config.json.
     *
     * @return the template, with the folder as its data path; null when the folder has no config
     */
    public static AETemplateInfo getConfig2(String folder) throws JSONException {
        File config = new File(folder, "config.json");
        if (!config.isFile()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
            AETemplateInfo info = new AETemplateInfo();
            info.setName(json.optString("name", null));
            info.setDataPath(folder);
            return info;
        } catch (IOException e) {
            return null;
        }
    }
}
