/*
 * Callbacks that ThemePresenter uses to pass loaded themes and membership status to the screen.
 */
package com.beldarex.loveeditor.ui.theme;

import com.library.arch.mvp.BaseView;
import com.library.common.data.ThemeInfo;

import java.util.List;

public interface ThemeView extends BaseView {
    void onThemeLoad(List<ThemeInfo> items);
    void isVip(boolean isVip);
}
