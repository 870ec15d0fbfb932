package com.beldarex.loveeditor.data;

import com.beldarex.loveeditor.db.entity.BannerInfo;
import com.library.common.data.ThemeInfo;

import java.util.List;

/**
 * One row of the home list: its type, and the banners or the theme it shows.
 */
public class HomeDataWrapper {
    /**
     * The type is fixed at construction. Banners and theme are set later, and either may stay
     * null.
     */
    private final int type;
    private List<BannerInfo> banners;
    private ThemeInfo themeInfo;

    public HomeDataWrapper(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<BannerInfo> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerInfo> banners) {
        this.banners = banners;
    }

    public ThemeInfo getThemeInfo() {
        return themeInfo;
    }

    public void setThemeInfo(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
    }
}
