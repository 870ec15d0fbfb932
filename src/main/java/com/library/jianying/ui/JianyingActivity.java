/*
 * Hosts JianyingMainFragment, created with newInstance(false), in the fl_container of a generic
 * empty-container layout.
 */
package com.library.jianying.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.library.jianying.R;
import com.library.jianying.ui.jianyingmain.JianyingMainFragment;

public class JianyingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_container);

        // Adding only on a fresh start avoids stacking a second fragment after recreation, when
        // the FragmentManager restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, JianyingMainFragment.newInstance(false))
                    .commit();
        }
    }
}
