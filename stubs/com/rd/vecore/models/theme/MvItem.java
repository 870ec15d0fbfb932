// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): an MV with the theme it plays.
package com.rd.vecore.models.theme;

import com.rd.vecore.models.MVInfo;

public class MvItem extends MVInfo {
    private ThemeInfo theme;

    public ThemeInfo getTheme() {
        return theme;
    }

    public void setTheme(ThemeInfo theme) {
        this.theme = theme;
        if (theme != null) {
            setName(theme.getName());
        }
    }

    /** The theme's id, 0 without a theme. */
    public int getId() {
        return theme == null ? 0 : theme.getId();
    }
}
