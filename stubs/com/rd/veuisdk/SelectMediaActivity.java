// Stand-in for the video-editing SDK (RD VEUISdk): its album screen. It has no album of its own:
// it hands over to the app's album through ISdkCallBack.onGetPhoto/onGetVideo, waits for the
// paths that come back through SdkEntry.onCustomizeAlbum, and returns them to its caller as the
// "album_result" list and as the media of "extra_media_list" (or goes on to the editor for selectMedia).
package com.rd.veuisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.MediaObject;
import com.rd.veuisdk.callback.ISdkCallBack;

import java.util.ArrayList;

public class SelectMediaActivity extends Activity {
    private static final String EXTRA_FORMAT = "album_format_type";
    private static final String EXTRA_EDIT = "album_then_edit";
    private static final int FORMAT_PHOTO = 2;

    /** The album waiting for the app's pick. */
    private static SelectMediaActivity waiting;

    static Intent newIntent(Context context, int formatType, boolean thenEdit) {
        return new Intent(context, SelectMediaActivity.class)
                .putExtra(EXTRA_FORMAT, formatType)
                .putExtra(EXTRA_EDIT, thenEdit);
    }

    /** Album for an effect template that takes picNum photos and videoNum videos. */
    public static void onAEMedia(Context context, int picNum, int videoNum, int requestCode, boolean hideText) {
        SdkEntry.startForResult(context, newIntent(context, videoNum == 0 && picNum > 0 ? FORMAT_PHOTO : 0, false), requestCode);
    }

    public static void onAEMedia(Context context, int picNum, int videoNum, int textNum, int requestCode) {
        onAEMedia(context, picNum, videoNum, requestCode, textNum == 0);
    }

    static void deliver(ArrayList<String> paths) {
        SelectMediaActivity activity = waiting;
        waiting = null;
        if (activity != null) {
            activity.onPicked(paths);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ISdkCallBack callBack = SdkEntry.getCallBack();
        if (callBack == null) {
            finish();
            return;
        }
        waiting = this;
        if (getIntent().getIntExtra(EXTRA_FORMAT, 0) == FORMAT_PHOTO) {
            callBack.onGetPhoto(this);
        } else {
            callBack.onGetVideo(this);
        }
    }

    /** Back from the app's album with no pick: cancelled. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (waiting == this) {
            waiting = null;
            finish();
        }
    }

    private void onPicked(ArrayList<String> paths) {
        if (getIntent().getBooleanExtra(EXTRA_EDIT, false)) {
            SdkEntry.editMedia(this, paths);
        } else {
            ArrayList<MediaObject> medias = new ArrayList<>();
            for (String path : paths) {
                try {
                    medias.add(new MediaObject(path));
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("album_result", paths)
                    .putParcelableArrayListExtra("extra_media_list", medias));
        }
        finish();
    }
}
