// Stand-in for Chuanglan Shanyan one-key login's OneKeyLoginManager (com.chuanglan.shanyan_sdk, vendor SDK; not
// served): a plain stand-in. Signing in with the SIM's number needs the carrier's gateway and the vendor
// service, which are not here, so every step reports through the caller's own listener that it is not
// available (never a success, never a token): init, the number prefetch and opening the sign-in page.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** The failure code of every step here. */
    public static final int NOT_AVAILABLE = 1023;
    private static final String NOT_AVAILABLE_MESSAGE = "one-key login is not available (stand-in without the carrier service)";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        listener.getInitStatus(NOT_AVAILABLE, NOT_AVAILABLE_MESSAGE);
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(NOT_AVAILABLE, NOT_AVAILABLE_MESSAGE);
    }

    /** Whether a number was prefetched: never here. */
    public boolean getPreIntStatus() {
        return false;
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    /** The page does not open, so the sign-in listener is never called. */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        openListener.getOpenLoginAuthStatus(NOT_AVAILABLE, NOT_AVAILABLE_MESSAGE);
    }

    public void finishAuthActivity() {
    }
}
