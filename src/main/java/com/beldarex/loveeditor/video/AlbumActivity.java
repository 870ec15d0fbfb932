/*
 * Custom album step for the video SDK. It opens the system picker on the URI it was launched with,
 * turns the picked item into a file path and hands the path list to SdkEntry.onCustomizeAlbum. It
 * finishes itself after any result, including a cancel.
 */
package com.beldarex.loveeditor.video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;

/**
 * 自定义相册
 */
public class AlbumActivity extends Activity {

    /**
     * Matched in onActivityResult so that only the picker's own result is handled.
     */
    private final int REQUESTCODE_FOR_SYSTEM_ALBUM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //打开系统相册
        startActivityForResult(new Intent(Intent.ACTION_PICK, getIntent().getData()), REQUESTCODE_FOR_SYSTEM_ALBUM);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent skips the SDK callback, but the activity still
        // finishes below.
        if ((resultCode == RESULT_OK) && (requestCode == REQUESTCODE_FOR_SYSTEM_ALBUM) && (data != null)) {
            ArrayList<String> pathList = new ArrayList<>();//选中的媒体文件路径集合
            Uri selectedImage = data.getData();
            // A file: URI already carries the path, so no content query is needed.
            if ("file".equals(selectedImage.getScheme())) {//选中的是一个单独文件
                pathList.add(selectedImage.getPath());
            } else {
                String[] filePathColumn = {MediaStore.Video.VideoColumns.DATA};
                // Other URIs, such as content: ones, are resolved through the media DATA column.
                // If the query returns null, the list stays empty and the SDK still receives it.
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // Only the first row is read, so at most one path is passed on.
                    if (cursor.moveToFirst()) {
                        String picturePath = cursor.getString(columnIndex);
                        pathList.add(picturePath);
                    }
                    cursor.close();
                }
            }
            SdkEntry.onCustomizeAlbum(AlbumActivity.this, pathList);
        }
        this.finish();
    }
}
