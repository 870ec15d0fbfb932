/*
 * Hosts a FunctionCenterFragment built with newInstance(true) directly in the window's content
 * view.
 */
package com.ixlevel.clip.ui.functioncenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 单独打开的功能中心：整页放一个 FunctionCenterFragment（带关闭按钮）
 */
public class FunctionCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FunctionCenterFragment.newInstance(true))
                    .commit();
        }
    }
}
