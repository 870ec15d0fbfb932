/*
 * Presenter for the extract screen that only hands its view and Rx switcher to the base presenter.
 */
package com.beldarex.loveeditor.ui.extract;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.RxSwitcher;

public class ExtractPresenter extends BasePresenter<ExtractView> {

    public ExtractPresenter(ExtractView view, RxSwitcher rxSwitcher) {
        super(view, rxSwitcher);
    }
}
