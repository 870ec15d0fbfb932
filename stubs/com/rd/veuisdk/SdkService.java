// Stand-in for the video-editing SDK (RD VEUISdk): holds the screen configurations the app sets,
// and restores objects the app saved in its preferences.
package com.rd.veuisdk;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.rd.veuisdk.manager.CameraConfiguration;
import com.rd.veuisdk.manager.CompressConfiguration;
import com.rd.veuisdk.manager.ExportConfiguration;
import com.rd.veuisdk.manager.TrimConfiguration;
import com.rd.veuisdk.manager.UIConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public class SdkService {
    private UIConfiguration uiConfiguration;
    private ExportConfiguration exportConfiguration;
    private CameraConfiguration cameraConfiguration;
    private TrimConfiguration trimConfiguration;
    private CompressConfiguration compressConfiguration;

    public void initConfiguration(CameraConfiguration camera) {
        if (camera != null) {
            cameraConfiguration = camera;
        }
    }

    /** A null argument keeps the configuration set before. */
    public void initConfiguration(ExportConfiguration export, UIConfiguration ui) {
        if (export != null) {
            exportConfiguration = export;
        }
        if (ui != null) {
            uiConfiguration = ui;
        }
    }

    public void initConfiguration(ExportConfiguration export, UIConfiguration ui, CameraConfiguration camera) {
        initConfiguration(export, ui);
        initConfiguration(camera);
    }

    public void initTrimConfiguration(TrimConfiguration trim) {
        trimConfiguration = trim;
    }

    public void initCompressConfiguration(CompressConfiguration compress) {
        compressConfiguration = compress;
    }

    public UIConfiguration getUIConfig() {
        return uiConfiguration;
    }

    public CameraConfiguration getCameraConfig() {
        return cameraConfiguration;
    }

    public TrimConfiguration getTrimConfig() {
        return trimConfiguration;
    }

    public CompressConfiguration getCompressConfig() {
        return compressConfiguration;
    }

    public ExportConfiguration getExportConfig() {
        return exportConfiguration;
    }

    /**
     * Reads an object saved under key as Base64 of its Java serialized form.
     *
     * @return the saved object, or defaultValue when nothing (readable) is saved
     */
    @SuppressWarnings("unchecked")
    public static <T> T restoreObject(SharedPreferences sp, String key, T defaultValue) {
        String saved = sp.getString(key, null);
        if (TextUtils.isEmpty(saved)) {
            return defaultValue;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)))) {
            return (T) in.readObject();
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
