package com.library.plugins.rdconfig;

import android.content.Context;

import com.library.plugins.rd.authpack;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.SdkService;
import com.rd.veuisdk.manager.CameraConfiguration;

/**
 * 人脸识别: turns on the SDK camera's face effects with the app's FaceUnity licence data.
 */
public class FaceHandler {
    public static void initialize(Context context) {
        SdkService sdkService = SdkEntry.getSdkService();
        // This is null until the SDK is set up. In that case nothing is configured and no error is
        // raised.
        if (sdkService != null) {
            sdkService.initConfiguration(new CameraConfiguration.Builder()
                    .enableFaceu(true)
                    .setPack(authpack.A())
                    .get());
        }
    }
}
