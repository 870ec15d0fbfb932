/*
 * Shows two buttons, one for left-right and one for top-bottom mixing; a tap stores that mode and
 * opens the system chooser for a video. When the picked item resolves to a file path and TalraLio
 * is initialized, onMix starts a mix session and MixRecordActivity opens with the mode and path as
 * extras.
 */
package com.talralio.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talralio.TalraLioImpl;
import com.talralio.demo.mix.ModeUtils;
import com.talralio.demo.utils.Utils;

/**
 * 视频同框：选左右或上下同框，再选一段视频，进入同框录制
 */
public class SelectModeActivity extends Activity {
    private static final int REQUEST_VIDEO = 1;
    /**
     * Holds the mode from the button tap until onActivityResult; left-right by default.
     */
    private int mMode = ModeUtils.MODE_LEFT_RIGHT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addMode(layout, "左右同框", ModeUtils.MODE_LEFT_RIGHT);
        addMode(layout, "上下同框", ModeUtils.MODE_TOP_BOTTOM);
        setContentView(layout);
    }

    private void addMode(LinearLayout layout, String title, final int mode) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the chooser opens, because the result only carries the picked URI.
                mMode = mode;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(Intent.createChooser(intent, null), REQUEST_VIDEO);
            }
        });
        layout.addView(button);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null) {
            // The URI has to resolve to a file path. If Utils cannot resolve it, or TalraLio is
            // not initialized, nothing happens.
            String path = Utils.getAbsolutePath(this, data.getData());
            if (path != null && TalraLioImpl.isInitialized()) {
                // Called before MixRecordActivity starts, which then reads getShortVideoInfo from
                // the same instance.
                TalraLioImpl.getInstance().onMix(this, null);
                startActivity(new Intent(this, MixRecordActivity.class)
                        .putExtra(MixRecordActivity.EXTRA_MODE, mMode)
                        .putExtra(MixRecordActivity.EXTRA_PATH, path));
            }
        }
    }
}
