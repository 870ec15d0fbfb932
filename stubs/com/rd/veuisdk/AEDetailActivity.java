// Stand-in for the video-editing SDK (RD VEUISdk): the screen that shows an effect (AE) template
// and makes a video with it. Making needs the SDK licence, which the stand-in refuses: the screen
// shows the refusal and returns RESULT_CANCELED.
package com.rd.veuisdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rd.veuisdk.ae.model.AETemplateInfo;

public class AEDetailActivity extends Activity {
    private static final String EXTRA_TEMPLATE = "ae_template";
    private static final String EXTRA_ID = "ae_template_id";

    public static void gotoAEDetail(Activity activity, AETemplateInfo info, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AEDetailActivity.class).putExtra(EXTRA_TEMPLATE, info), requestCode);
    }

    /** @param favorite whether the app lists it as a favourite (no difference here) */
    public static void gotoAEDetail(Activity activity, AETemplateInfo info, String id, boolean favorite, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AEDetailActivity.class)
                .putExtra(EXTRA_TEMPLATE, info).putExtra(EXTRA_ID, id), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkEntry.refused(this, "AE detail");
        setResult(RESULT_CANCELED);
        finish();
    }
}
