/*
 * Calls HomeFragmentPresenter directly, with a view that records each callback into fields, then
 * waits for the asynchronous replies. Banners, version and ad are requested together. The ad has
 * no view callback, so its start and end dates are checked in preferences. Themes are then fetched
 * as pages 1 and 2 with page size 2. The server's three themes give two, then one, with
 * canLoadMore reported as true, then false.
 */
package com.beldarex.loveeditor.ui.home;

import static org.junit.Assert.assertEquals;

import com.beldarex.loveeditor.OldServerTestBase;
import com.beldarex.loveeditor.data.NewVersion;
import com.beldarex.loveeditor.db.entity.BannerInfo;
import com.library.arch.rx.RxSwitcher;
import com.library.common.data.ThemeInfo;
import com.library.common.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Home: what HomeFragment shows comes through its presenter from the server (banners, themes page by
 * page, the ad's promotion dates the splash shows, the newest version).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDataTest extends OldServerTestBase {

    private final List<BannerInfo> banners = new ArrayList<>();
    private final List<ThemeInfo> themes = new ArrayList<>();
    /**
     * One entry per theme page reply, in arrival order, so index 0 belongs to page 1.
     */
    private final List<Boolean> more = new ArrayList<>();
    private NewVersion version;

    @Test
    public void bannersThemesByPageAdAndVersion() throws Exception {
        registerUser("home-1");
        HomeFragmentPresenter presenter = new HomeFragmentPresenter(new HomeFragmentView() {
            public void onBannerUpdated(List<BannerInfo> list) { banners.addAll(list); }
            public void onThemeUpdated(List<ThemeInfo> list) { themes.addAll(list); }
            public void isFreeUser(boolean result) { }
            public void canLoadMoreTheme(boolean canLoadMore) { more.add(canLoadMore); }
            public void checkNewVersion(NewVersion newVersion) { version = newVersion; }
        }, new RxSwitcher());

        presenter.getBannerAndUpdate(0);
        presenter.checkVersion();
        presenter.getAd();
        // The ad's arrival is detected by ad_end_date becoming non-empty, since no callback
        // reports it.
        waitFor(() -> banners.size() == 2 && version != null
                && !PreferenceManager.getInstance().getString("ad_end_date").isEmpty());
        assertEquals("春日模板", banners.get(0).getK_title());
        assertEquals("1.0.0", version.getK_edition());
        assertEquals("4月12日", PreferenceManager.getInstance().getString("ad_start_date"));
        assertEquals("4月14日", PreferenceManager.getInstance().getString("ad_end_date"));

        presenter.getTheme(1, 2);
        // Each page is awaited before the next request, so the more list holds the pages in order.
        waitFor(() -> themes.size() == 2);
        presenter.getTheme(2, 2);
        waitFor(() -> themes.size() == 3);
        // Index 2 is the single theme on page 2, after the two from page 1.
        assertEquals("生日", themes.get(2).getK_title());
        assertEquals(true, more.get(0));
        assertEquals(false, more.get(1));
    }
}
