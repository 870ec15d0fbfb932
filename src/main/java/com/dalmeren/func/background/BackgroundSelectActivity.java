/*
 * Builds its layout in code: a pick-from-device text row above a container that takes the
 * remaining height and holds the server grid fragment. Subclasses swap the pick listener, the
 * fragment and the result key through the three factory methods, so the same flow returns either
 * an image path or a video path. Both the grid and the device picker end in finishWithPath, which
 * sets RESULT_OK with the path under resultKey() and closes.
 */
package com.dalmeren.func.background;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeren.func.BaseActivity;
import com.zhihu.matisse.Matisse;

import java.util.List;

/**
 * Picks a background image, from the server's grid or from the device, and returns its path as
 * "image_path" (request code 409).
 */
public class BackgroundSelectActivity extends BaseActivity {
    /**
     * Only results carrying this request code are read as device-picker results.
     */
    static final int PICK_REQUEST_CODE = 513;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, BackgroundSelectActivity.class), 409);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView pickText = new TextView(this);
        pickText.setText("从相册选择");
        pickText.setPadding(30, 30, 30, 30);
        pickText.setOnClickListener(createPickListener());
        root.addView(pickText);
        FrameLayout container = new FrameLayout(this);
        // With no layout XML, a generated id is what lets the fragment transaction target this
        // container.
        container.setId(View.generateViewId());
        // Height 0 with weight 1 makes the grid fill whatever height the pick row leaves.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), createFragment()).commit();
    }

    View.OnClickListener createPickListener() {
        return new BackgroundPickClickListener(this);
    }

    BackgroundFragment createFragment() {
        return new BackgroundFragment();
    }

    String resultKey() {
        return "image_path";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Only the first path is used; a null or empty list leaves the activity open.
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths != null && !paths.isEmpty()) {
                finishWithPath(paths.get(0));
            }
        }
    }

    void finishWithPath(String path) {
        setResult(RESULT_OK, new Intent().putExtra(resultKey(), path));
        finish();
    }
}
