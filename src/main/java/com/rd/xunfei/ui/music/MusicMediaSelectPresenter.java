/*
 * Presenter for the music picker; it only passes its view and RxSwitcher to BasePresenter.
 */
package com.rd.xunfei.ui.music;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.RxSwitcher;

public class MusicMediaSelectPresenter extends BasePresenter<MusicMediaSelectView> {


    public MusicMediaSelectPresenter(MusicMediaSelectView view, RxSwitcher rxSwitcher) {
        super(view, rxSwitcher);
    }
}
