/*
 * Defines the contract every result handler here implements, one onActivityResult call per
 * returned screen result. It also holds the request codes that handlers pass when they launch the
 * next SDK screen.
 */
package com.library.plugins.rd.resulthandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ActivityResultHandler {
    int SHORTVIDEO_CAMERA_REQUEST_CODE = 110;
    int SHORTVIDEO_ALBUM_REQUEST_CODE = 111;
    int SHORTVIDEO_TRIM_REQUEST_CODE = 112;
    int EDIT_REQUEST_CODE = 102;
    int TRIM_REQUEST_CODE = 103;
    int ALBUM_COMPRESS_REQUEST_CODE = 1011;
    int ALBUM_QUIK_REQUEST_CODE = 1050;
    int ALBUM_SOUND_EFFECT_REQUEST_CODE = 1016;
    /**
     * Copies Activity.RESULT_OK so implementing handlers can compare against it directly.
     */
    int RESULT_OK = Activity.RESULT_OK;
    int ANIMATION_RESULT_CODE = 1015;

    int ALBUM_AE_LIST_REQUEST_CODE = 2019;
    int ALBUM_AE_IMAGE_REQUEST_CODE = 1018;
    int ALBUM_AE_DAFAULE_REQUEST_CODE = 1019;

    int ALBUM_SILHOUETT_REQUEST_CODE = 1017;

    void onActivityResult(Context context, int resultCode, Intent data);
}
