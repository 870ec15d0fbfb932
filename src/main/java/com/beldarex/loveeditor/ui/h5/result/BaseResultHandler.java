/*
 * Abstract base for lottery result handlers: each subclass fixes its type code in the constructor,
 * keeps a data code, and reacts in handleResult using the activity and presenter.
 */
package com.beldarex.loveeditor.ui.h5.result;

import android.support.v7.app.AppCompatActivity;

import com.beldarex.loveeditor.ui.h5.LotteryPresenter;

public abstract class BaseResultHandler {

    protected int type;
    protected int data;


    public BaseResultHandler(int type, int data) {
        this.type = type;
        this.data = data;
    }

    public abstract void handleResult(AppCompatActivity activity, LotteryPresenter presenter);
}
