/*
 * Shows a two-button dialog. Each button starts the SDK's video trim with a different return mode,
 * then the dialog closes.
 */
package com.beldarex.loveeditor.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.beldarex.loveeditor.R;
import com.rd.veuisdk.SdkEntry;

public class DialogActivity extends Activity {

    private final int RETURN_TRIM_VIDEO = 0;
    private final int RETURN_TRIM_TIME = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
    }

    /**
     * Any other view id falls through without starting a trim or finishing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTrimVideo:
                // Mode 0 and mode 1 differ only in the value passed to the SDK.
                SdkEntry.videoTrim(this, RETURN_TRIM_VIDEO);
                finish();
                break;
            case R.id.btnTrimVideoTime:
                SdkEntry.videoTrim(this, RETURN_TRIM_TIME);
                finish();
                break;
        }
    }

}
