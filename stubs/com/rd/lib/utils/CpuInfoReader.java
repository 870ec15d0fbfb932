// Stand-in for the video-editing SDK (RD), its common library (com.rd.lib): whether the device's CPU is one the SDK's
// native libraries are built for.
package com.rd.lib.utils;

import android.os.Build;

public class CpuInfoReader {
    private static String[] abis = new String[0];

    public static void readCpuAllInfo() {
        abis = Build.SUPPORTED_ABIS;
    }

    public static boolean isSupportedCPU() {
        for (String abi : abis) {
            if (abi.startsWith("arm") || abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }
}
