package com.library.arch.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.library.arch.rx.RxSwitcher;

/**
 * Inflates the layout, makes the presenter, then calls initView, setListener and initData in
 * turn. The streams made with rxSwitcher end when the fragment is destroyed.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {

    protected P presenter;
    protected RxSwitcher rxSwitcher = new RxSwitcher();

    protected abstract int getLayoutRes();

    protected abstract P getPresenter();

    protected void initView(View view) {
    }

    protected void setListener() {
    }

    protected void initData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        // onCreateView can run again for the same fragment, for example after it returns from the
        // back stack. The presenter is kept, but all three hooks run again on the new view.
        if (presenter == null) {
            presenter = getPresenter();
        }
        initView(view);
        setListener();
        initData();
        return view;
    }

    /**
     * Runs the action on the main thread while the fragment is attached; it is dropped otherwise.
     */
    protected void runOnUiThread(Runnable action) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }

    @Override
    public void onDestroy() {
        // Streams end in onDestroy, not when the view goes away, so they outlive a recreated view.
        rxSwitcher.turnDie();
        super.onDestroy();
    }
}
