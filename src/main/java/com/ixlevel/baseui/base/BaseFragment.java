/*
 * Base fragment whose onCreateView builds a main-thread handler and the presenter, inflates
 * getLayoutRes, then calls findViews, setListener and initData. Unlike the activity, listeners are
 * set before data is loaded. Dialog helpers go through its own runOnUiThread, and destroying the
 * view clears Glide's memory cache.
 */
package com.ixlevel.baseui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

/**
 * 基类Fragment
 */

public abstract class BaseFragment<P extends BasePresenter> extends Fragment {

    private final static String TAG = BaseFragment.class.getName();
    public P presenter;
    protected Handler mainHandler;
    protected   ProgressDialog progressDialog;
    protected View parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // runOnUiThread and both dialog helpers depend on this handler, so they work only after
        // onCreateView has run.
        mainHandler = new Handler(Looper.getMainLooper());
        presenter = getPresenter();
        parentView = inflater.inflate(getLayoutRes(), null);
        findViews(parentView);
        setListener();
        initData();

        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w(TAG, "onResume: " + getClass().getName());
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView: " + getClass().getName());
        super.onDestroyView();
        try {
            // Failures here are printed and swallowed so view teardown still completes.
            Glide.get(getActivity()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onManHide() {
    }

    public void onManShow() {
    }

    protected abstract int getLayoutRes();

    protected void findViews(View parentView) {

    }

    protected void setListener() {
    }

    protected void initData() {

    }

    /**
     * Always posts, so the runnable runs later even when the caller is already on the main thread.
     */
    public void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }



    protected abstract P getPresenter();

    /**
     * 展示对话框
     */
    protected void showProgressDialog(final String title, final String message, final boolean
            cancelable) {
        runOnUiThread(() -> {
            // A detached fragment has no context for the dialog, so the request is dropped.
            if (getActivity() == null) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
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
        runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });

    }
}
