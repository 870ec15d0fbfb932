// Stand-in for iknow Android-Utils' DeviceUtil (iknow.android.utils, JitPack; not served): display facts.
package iknow.android.utils;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** The display width in pixels. */
    public static int getDeviceWidth() {
        return BaseUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
