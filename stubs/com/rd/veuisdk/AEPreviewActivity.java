// Stand-in for the video-editing SDK (RD VEUISdk): the screen that renders an effect (AE)
// template with the picked media. Rendering needs the SDK licence, which the stand-in refuses: the
// screen shows the refusal and returns RESULT_CANCELED.
package com.rd.veuisdk;

import android.app.Activity;
import android.os.Bundle;

import com.rd.veuisdk.ae.model.AETemplateInfo;

import java.util.ArrayList;

public class AEPreviewActivity extends Activity {
    private static final String EXTRA_TEMPLATE = "ae_template";
    private static final String EXTRA_MEDIA = "ae_media";

    @SuppressWarnings("rawtypes")
    public static void gotoAEPreview(Activity activity, AETemplateInfo info, ArrayList medias, int requestCode) {
        activity.startActivityForResult(new android.content.Intent(activity, AEPreviewActivity.class)
                .putExtra(EXTRA_TEMPLATE, info)
                .putExtra(EXTRA_MEDIA, medias), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkEntry.refused(this, "AE preview");
        setResult(RESULT_CANCELED);
        finish();
    }
}
