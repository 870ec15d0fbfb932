/*
 * Stores on/off flags for each screen's guide overlay in a private SharedPreferences file, with an
 * in-memory map caching every flag read or written. getEnable checks the cache first, then the
 * preference, defaulting to true, so guides show until disabled. updateEnable writes both the
 * cache and the preference. enableAll sets ENABLE_ALL and each listed screen flag to one value.
 * The singleton is created on the first getInstance call, which needs AppUtil's context.
 */
package com.ixlevel.baseui.widget.guideview;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlevel.core.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class GuideManager {

    public static final String ENABLE_ALL = "enableAll";
    public static final String ENABLE_HOME = "enableHome";
    public static final String ENABLE_AE = "enableAe";
    public static final String ENABLE_MAKE_STORY_VIDEO = "enableMakeStoryVideo";
    public static final String ENABLE_LOGIN = "enableLogin";
    public static final String ENABLE_AE_DETAIL = "enableAeDetail";
    public static final String ENABLE_SELECT_MEDIA = "enableSelectMedia";
    public static final String ENABLE_AE_PREVIEW = "enableAePreview";
    public static final String ENABLE_VIDEO_EDIT = "enableVideoEdit";
    public static final String ENABLE_IXLEVEL_PLAYER = "enableIxlevelPlayer";

    private static final String SETTING_NAME = "guide_setting";

    private static GuideManager instance;
    private static final byte[] lock = new byte[0];
    /**
     * Once a key is loaded, getEnable answers from this map alone and never re-reads the
     * preference for that key.
     */
    private Map<String, Boolean> enableMap = new HashMap<>();
    private SharedPreferences preference;

    private GuideManager() {
        preference = AppUtil.getInstance().getContext().getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
    }


    public static GuideManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GuideManager();
                }
            }
        }
        return instance;
    }

    public void enableAll(boolean enable) {
        updateEnable(ENABLE_ALL, enable);
        updateEnable(ENABLE_HOME, enable);
        updateEnable(ENABLE_AE, enable);
        updateEnable(ENABLE_MAKE_STORY_VIDEO, enable);
        updateEnable(ENABLE_LOGIN, enable);
        updateEnable(ENABLE_AE_DETAIL, enable);
        updateEnable(ENABLE_SELECT_MEDIA, enable);
        updateEnable(ENABLE_AE_PREVIEW, enable);
        updateEnable(ENABLE_VIDEO_EDIT, enable);
        updateEnable(ENABLE_IXLEVEL_PLAYER, enable);
    }

    public void updateEnable(String key, boolean enable) {
        enableMap.put(key, enable);
        // commit writes synchronously and blocks the caller until the write finishes; its result
        // is ignored.
        preference.edit().putBoolean(key,enable).commit();
    }

    public boolean getEnable(String key){
        if (enableMap.containsKey(key)) {
            // Unboxing here cannot meet null, because this class only puts boxed primitive
            // booleans into the map.
            return enableMap.get(key);
        } else {
            boolean enable = preference.getBoolean(key,true);
            enableMap.put(key,enable);
            return enable;
        }
    }


}
