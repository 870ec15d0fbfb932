/*
 * Entry point, created on first use, that initialises EasyFunction and opens two features. Each
 * launcher records the current function in FunctionControl before it starts that feature's screen.
 */
package com.ixlevel.dalmeren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalmeren.api.EasyFunction;
import com.dalmeren.func.TextAnimeActivity;
import com.library.plugins.Function;
import com.library.plugins.FunctionControl;

public class EasyPluginManager {

    private static EasyPluginManager instance;
    private static final byte[] lock = new byte[0];

    private EasyPluginManager() {

    }

    public static EasyPluginManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new EasyPluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Hands over the application context whatever context is passed in.
     */
    public void init(Context context) {
        EasyFunction.init(context.getApplicationContext());
    }

    public void startDalmeRenTextVideo(Activity activity) {
        // Set before the launch, so the value is already in place when the new screen starts.
        FunctionControl.getInstance().setCurrentFunction(Function.FUN_TEXT_VIDEO);
        TextAnimeActivity.start(activity, false);
    }

    public void startDalmeRenZimuVideo(Activity activity) {
        FunctionControl.getInstance().setCurrentFunction(Function.FUN_TEXT_ZIMU_VIDEO);
        // Opens the video picker proxy, which then starts the story screen.
        activity.startActivity(new Intent(activity, StoryVideoProxyActivity.class));
    }
}
