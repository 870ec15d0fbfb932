/*
 * Callbacks that HomeFragmentPresenter uses to hand home data to its view: banners, a theme page,
 * whether more theme pages exist, the free-user flag and new version info.
 */
package com.beldarex.loveeditor.ui.home;

import com.library.arch.mvp.BaseView;
import com.beldarex.loveeditor.db.entity.BannerInfo;
import com.beldarex.loveeditor.data.NewVersion;
import com.library.common.data.ThemeInfo;

import java.util.List;

public interface HomeFragmentView extends BaseView {

    void onBannerUpdated(List<BannerInfo> bannerInfos);

    void onThemeUpdated(List<ThemeInfo> themes);


    /**
     * 是否是免费用户
     */
    void isFreeUser(boolean result);

    void canLoadMoreTheme(boolean canLoadMore);

    void checkNewVersion(NewVersion newVersion);
}
