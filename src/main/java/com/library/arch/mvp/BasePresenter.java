package com.library.arch.mvp;

import com.library.arch.rx.RxSwitcher;

/**
 * Holds the view and the switcher that ends the presenter's streams with its screen.
 */
public class BasePresenter<V extends BaseView> {

    /**
     * Both fields are set only from the constructor arguments, with no null check, and subclasses
     * read them directly.
     */
    protected V view;
    protected RxSwitcher rxSwitcher;

    public BasePresenter(V view, RxSwitcher rxSwitcher) {
        this.view = view;
        this.rxSwitcher = rxSwitcher;
    }
}
