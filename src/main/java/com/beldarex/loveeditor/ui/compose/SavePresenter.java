/*
 * Presenter for SaveActivity that only passes its view and RxSwitcher to BasePresenter.
 */
package com.beldarex.loveeditor.ui.compose;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.RxSwitcher;

public class SavePresenter extends BasePresenter<SaveView> {

    public SavePresenter(SaveView view, RxSwitcher switcher) {
        super(view, switcher);
    }
}
