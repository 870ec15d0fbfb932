package com.beldarex.loveeditor.ui.jianying;

import com.library.arch.mvp.BaseView;
import com.library.common.data.AEBean;
import com.library.common.data.PageInfo;
import com.library.common.data.ShareInfo;

public interface JianyingView extends BaseView {

    /**
     * Receives one page, which the fragment appends to its list.
     */
    void onSuccess(PageInfo<AEBean> pageInfo);

    /**
     * The code passed in is always -1.
     */
    void onFailed(int code, String errorMsg);

    void onShareInfoObtain(ShareInfo shareInfo);

}
