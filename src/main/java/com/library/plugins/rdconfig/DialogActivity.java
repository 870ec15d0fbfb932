/*
 * Shows a two-button layout where each button starts the SDK's video trim with a different return
 * type and then closes this activity.
 */
package com.library.plugins.rdconfig;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.library.plugins.R;
import com.rd.veuisdk.SdkEntry;

public class DialogActivity extends Activity {

    //裁剪返回类型：返回选择的路径
    private final int RETURN_TRIM_VIDEO = 0;

    //裁剪返回类型：返回选择的路径和开始、结束时间
    private final int RETURN_TRIM_TIME = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);
    }

    /**
     * Any view id other than the two trim buttons does nothing and leaves the dialog open.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnTrimVideo) {
            SdkEntry.videoTrim(this, RETURN_TRIM_VIDEO);
            finish();
        } else if (id == R.id.btnTrimVideoTime) {
            SdkEntry.videoTrim(this, RETURN_TRIM_TIME);
            finish();
        }
    }
}
