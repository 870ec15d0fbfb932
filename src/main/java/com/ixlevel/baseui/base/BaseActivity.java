/*
 * Base activity that runs a fixed setup sequence in onCreate and offers shared progress-dialog and
 * banned-user handling. onCreate optionally makes the window full screen, asks the subclass for
 * its presenter, calls super.onCreate, sets the layout from getLayout, then calls findViews,
 * initData and setListener in that order. The dialog helpers post to the UI thread and reuse one
 * dialog instance. Each onResume checks a banned flag off the main thread and may end the
 * activity.
 */
package com.ixlevel.baseui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.core.thread.ThreadPoolUtil;

/**
 * 基类Activity
 */

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {

    protected P presenter;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, so these window changes happen
        // ahead of the layout being set.
        if (generateFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The presenter is obtained before super.onCreate and before any hook, so findViews,
        // initData and setListener can all use it.
        presenter = getPresenter();

        super.onCreate(savedInstanceState);

        setContentView(getLayout());

        // Views are looked up before initData runs, so initData can fill them; listeners are
        // attached last.
        findViews();

        initData();

        setListener();
    }

    protected void findViews() {
    }

    protected void initData() {

    }

    protected void setListener() {

    }

    protected abstract int getLayout();

    protected boolean generateFullScreen() {
        return false;
    }


    protected abstract P getPresenter();

    /**
     * 展示对话框
     */
    protected void showProgressDialog(final String title, final String message, final boolean
            cancelable) {
        // Safe to call from any thread; a repeated call only retitles and reshows the single
        // cached dialog.
        runOnUiThread(() -> {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BaseActivity.this);
            }

            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        });
    }

    /**
     * 隐藏对话框
     */
    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 被禁用的用户提示后关闭页面
        ThreadPoolUtil.getInstance().execInCached(() -> {
            boolean banned = SettingManager.getInstance().getBanned();
            if (banned) {
                runOnUiThread(() -> new AlertDialog.Builder(BaseActivity.this).setTitle("温馨提示")
                                                                              .setMessage("您因发布违规内容，已被系统禁止使用")
                                                                              .setPositiveButton("确定", (dialog, which) -> {
                                                                                  dialog.dismiss();
                                                                                  finish();
                                                                              })
                                                                              .show());
            }
        });
    }
}
