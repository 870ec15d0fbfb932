/*
 * Base for MVP activities: a subclass supplies the layout id and the presenter and may fill in the
 * three empty hooks. It holds one lazily made progress dialog and an RxSwitcher that it turns off
 * in onDestroy.
 */
package com.library.arch.mvp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.library.arch.rx.RxSwitcher;

/**
 * Sets the layout, makes the presenter, then calls initView, setListener and initData in turn.
 * The streams made with rxSwitcher end when the activity is destroyed.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {

    protected P presenter;
    protected RxSwitcher rxSwitcher = new RxSwitcher();
    private ProgressDialog progressDialog;

    protected abstract int getLayoutRes();

    protected abstract P getPresenter();

    protected void initView() {
    }

    protected void setListener() {
    }

    protected void initData() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        // Set after setContentView and before initView, so every hook can use both the views and
        // the presenter.
        presenter = getPresenter();
        initView();
        setListener();
        initData();
    }

    public void showProgress() {
        // Skipped once finishing, so no dialog is opened on an activity that is closing.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing when no dialog was made or it is already hidden, so extra calls do no harm.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the streams ended before super.onDestroy, while the window
        // still exists.
        dismissProgress();
        rxSwitcher.turnDie();
        super.onDestroy();
    }
}
