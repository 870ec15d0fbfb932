// Stand-in for the video-editing SDK (RD VEUISdk): its editor screen, which opens a saved draft
// ("intent_extra_short_id"). Editing needs the SDK licence, which the stand-in refuses.
package com.rd.veuisdk;

import android.app.Activity;
import android.os.Bundle;

public class VideoEditActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkEntry.refused(this, "edit draft " + getIntent().getIntExtra("intent_extra_short_id", 0));
        finish();
    }
}
