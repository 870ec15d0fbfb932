/*
 * Activity whose only view, built in code, is a FrameLayout with a generated id that holds a
 * WorkShopFragment.
 */
package com.beldarex.loveeditor.ui.workshop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Hosts WorkShopFragment, opened on the page of the "page" extra (0 when absent).
 */
public class WorkshopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // Only on first creation, so that a recreated activity does not add a second fragment on
        // top of the one the FragmentManager restores.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), WorkShopFragment.newInstance(getIntent().getIntExtra("page", 0)))
                    .commit();
        }
    }
}
