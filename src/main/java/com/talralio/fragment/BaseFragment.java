/*
 * Base fragment that keeps the host activity in mContext from onCreate and marks itself showing
 * from onStart until onDestroyView. It also gives subclasses toast helpers, second and millisecond
 * conversions and a back-press hook.
 */
package com.talralio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.talralio.utils.SysAlertDialog;

public class BaseFragment extends Fragment {

    protected String TAG = this.toString();

    protected boolean isShowing = false;

    protected Context mContext = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        mContext = getActivity();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onStart() {
        super.onStart();
        isShowing = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShowing = false;
    }

    public void onToast(int msg) {
        onToast(getString(msg));
    }

    public void onToast(String msg) {
        // Shown as an auto-hiding dialog with no title for the short toast duration.
        SysAlertDialog.showAutoHideDialog(getContext(), null, msg, Toast.LENGTH_SHORT);
    }

    protected float ms2s(float time) {
        return (time / 1000F);
    }

    /**
     * Truncates toward zero: 1.2345 s gives 1234.5, which is cast to 1234 ms; in the other
     * direction, ms2s(1500) gives 1.5 s.
     */
    protected int s2ms(float time) {
        return (int) (time * 1000);
    }

    /**
     * 按返回键时所触发的动作
     *
     * @return 默认返回0
     */
    public int onBackPressed() {
        return 0;
    }
}
