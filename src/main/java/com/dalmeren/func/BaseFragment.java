/*
 * In onCreate, records the class's simple name as tag and casts the host activity to BaseActivity,
 * so the host must be one; title is only stored and returned.
 */
package com.dalmeren.func;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public BaseActivity activity;
    protected String tag;
    private String title;
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tag = getClass().getSimpleName();
        this.activity = (BaseActivity) getActivity();
    }

    public String getTitle() {
        return this.title;
    }
}
