package com.ixlevel.clip.services;

import android.Manifest;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.ixlevel.core.preference.setting.SettingManager;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class OpusCheckService extends IntentService {


    private static final String TAG = OpusCheckService.class.getName();

    public OpusCheckService() {
        super("opus_check_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // A switch on a String throws NullPointerException if the intent carries no action; any
        // other action is ignored.
        switch (action) {
            case "UPDATE_MIME_TYPE":
                updateMimeType();
        }

    }

    private void updateMimeType() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        // The flag is true only after an earlier run updated every matching row.
        boolean result = SettingManager.getInstance().getBooleanValue("update_opus_mime_type_result");
        if (result) {
            return;
        }
        File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String basePath = new File(sdcard, "rdve").getAbsolutePath();
        ContentResolver contentResolver = getContentResolver();
        // '_' matches exactly one character and '%' any rest, so only paths longer than basePath
        // match, such as basePath + "/a.mp4". The same clause is reused for the update.
        String where = MediaStore.MediaColumns.DATA + " LIKE '" + basePath + "_%' AND " + MediaStore.MediaColumns.MIME_TYPE + " = 'video/*'";
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, null, null);
        int oldCount = 0;
        if (cursor != null) {
            oldCount = cursor.getCount();
            cursor.close();
        }
        Log.d(TAG, "video/* count : " + oldCount);
        // With no matching rows the flag stays unset, so the query runs again on the next intent.
        if (oldCount == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        int count = contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, where, null);
        Log.d(TAG, "update video mime type count : " + count);
        // For example, 3 found and 3 updated stores true, while 3 found and 2 updated stores
        // false, so the next run retries.
        SettingManager.getInstance().setValue("update_opus_mime_type_result", oldCount == count);
    }


}
