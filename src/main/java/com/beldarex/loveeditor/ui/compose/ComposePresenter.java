/*
 * Presenter for ComposeActivity that holds the Context passed to its public constructor. The
 * two-argument constructor is private, so outside callers must supply a Context.
 */
package com.beldarex.loveeditor.ui.compose;

import android.content.Context;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.RxSwitcher;

public class ComposePresenter extends BasePresenter<ComposeView> {

    private Context context;

    private ComposePresenter(ComposeView view, RxSwitcher switcher) {
        super(view, switcher);
    }

    public ComposePresenter(ComposeView view, RxSwitcher switcher, Context context) {
        super(view, switcher);
        this.context = context;
    }
}
