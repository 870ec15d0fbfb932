/*
 * Callback contract through which the page presenter hands parsed results back to the page
 * fragment.
 */
package com.library.jianying.ui.jianyingpage;

import com.ixlevel.baseui.base.BaseView;
import com.library.jianying.entities.JianyingData;

import java.util.List;

public interface JianyingPageView extends BaseView {
    /**
     * isRefresh selects replacing the list over appending to it; the presenter always passes a
     * list, which may be empty.
     */
    void onJianyingResult(boolean isSuccess, boolean isRefresh, List<JianyingData> data);
}
