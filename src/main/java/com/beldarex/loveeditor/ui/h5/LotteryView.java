/*
 * Callbacks the lottery presenter uses for purchase progress and results.
 */
package com.beldarex.loveeditor.ui.h5;

import com.library.arch.mvp.BaseView;

public interface LotteryView extends BaseView {
    void buySucc(String data);

    void buyFailed(String err);

    void showProgressDialog();
}
