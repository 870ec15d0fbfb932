// Stand-in for the video-editing SDK (RD), its common library (com.rd.lib): device, screen, network and asset helpers.
package com.rd.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CoreUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static DisplayMetrics getMetrics() {
        return (appContext != null ? appContext.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int dpToPixel(float dp) {
        return Math.round(dp * getMetrics().density);
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** @return NETWORK_NONE (0) when not connected, else NETWORK_WIFI or NETWORK_MOBILE */
    public static int checkNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** Opens the system settings page of an app. */
    public static void gotoAppInfo(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        context.startActivity(intent);
    }

    /**
     * Copies an asset to a file.
     *
     * @return whether it was copied
     */
    public static boolean assetRes2File(AssetManager assets, String assetName, String destPath) {
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        try (InputStream in = assets.open(assetName); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
