/*
 * Callbacks through which the home presenter delivers banners, a page of themes with its load-more
 * flag, the free-user status and version info.
 */
package com.beldarex.loveeditor.ui.home;

import com.beldarex.loveeditor.data.NewVersion;
import com.library.common.data.ThemeInfo;
import com.beldarex.loveeditor.db.entity.BannerInfo;
import com.library.arch.mvp.BaseView;

import java.util.List;

public interface HomeView extends BaseView {

    void onBannerUpdated(List<BannerInfo> banners);

    void onThemeUpdated(List<ThemeInfo> themes);

    void isFreeUser(boolean isFree);

    void canLoadMoreTheme(boolean canLoad);
    void checkNewVersion(NewVersion newVersion);
}
