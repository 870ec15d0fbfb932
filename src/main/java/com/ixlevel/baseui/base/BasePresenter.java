/*
 * Presenter base that holds the view passed at construction.
 */
package com.ixlevel.baseui.base;

public class BasePresenter<V extends BaseView> {
    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }
}
