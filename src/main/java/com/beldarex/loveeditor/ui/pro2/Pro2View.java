/*
 * Callbacks the purchase presenter drives: the progress dialog, the purchase outcome, and the
 * choice between login and purchase.
 */
package com.beldarex.loveeditor.ui.pro2;

import com.library.arch.mvp.BaseView;

public interface Pro2View extends BaseView {
    void buySucc(String result);

    void buyFailed(String tip);

    void showDialog();

    void dismissDialog();

    void onProceedPurchase(int type);

    void onGoLoginPage();
}
