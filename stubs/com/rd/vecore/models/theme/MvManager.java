// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): the registered themes, by folder.
package com.rd.vecore.models.theme;

import java.util.HashMap;
import java.util.Map;

public class MvManager {
    private static final MvManager instance = new MvManager();
    private final Map<String, ThemeInfo> themes = new HashMap<>();

    public static MvManager getInstance() {
        return instance;
    }

    public void register(ThemeInfo theme, String folder) {
        themes.put(folder, theme);
    }

    /** Registers the theme and sets it on the MV item. */
    public void register(ThemeInfo theme, MvItem item, String folder) {
        item.setTheme(theme);
        register(theme, folder);
    }
}
