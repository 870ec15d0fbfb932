/*
 * Presenter for the main fragment that adds nothing beyond BasePresenter and is bound to a
 * JianyingMainView.
 */
package com.library.jianying.ui.jianyingmain;

import com.ixlevel.baseui.base.BasePresenter;

public class JianyingMainPresenter extends BasePresenter<JianyingMainView> {
    public JianyingMainPresenter (JianyingMainView view){
        super(view);
    }
}
