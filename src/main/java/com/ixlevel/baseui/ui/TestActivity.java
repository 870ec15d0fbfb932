/*
 * Activity whose onCreate only inflates the layout_empty_test layout and does no other setup.
 */
package com.ixlevel.baseui.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixlevel.baseui.R;
import com.ixlevel.baseui.view.stateview.StateLayout;

public class TestActivity extends AppCompatActivity {
    StateLayout stateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty_test);
    }
}
