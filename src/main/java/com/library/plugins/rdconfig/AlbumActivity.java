/*
 * Lets the user pick one item from the collection given by the launching intent's data URI, turns
 * the chosen URI into a file path, and passes it to SdkEntry.onCustomizeAlbum. onCreate starts the
 * picker and onActivityResult handles the answer, so the two always run in that order.
 */
package com.library.plugins.rdconfig;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;

public class AlbumActivity extends Activity {
    // 跳转至系统相册界面请求码
    private final int REQUESTCODE_FOR_SYSTEM_ALBUM = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller's data URI is reused as the collection to pick from, so whoever starts this
        // activity decides what is offered.
        final Intent intent = new Intent(Intent.ACTION_PICK, getIntent().getData());
        startActivityForResult(intent, REQUESTCODE_FOR_SYSTEM_ALBUM);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_FOR_SYSTEM_ALBUM) {
                if (data != null) {
                    final ArrayList<String> paths = new ArrayList<String>();
                    final Uri uri = data.getData();
                    // A file URI already holds the path; any other scheme, such as content, is
                    // resolved through the MediaStore DATA column.
                    if ("file".equals(uri.getScheme())) {
                        paths.add(uri.getPath());
                    } else {
                        final String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        final Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                        // With no matching row the list stays empty, and the empty list is still
                        // passed to the SDK.
                        if (cursor.moveToFirst()) {
                            final int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            paths.add(cursor.getString(columnIndex));
                        }
                    }

                    //将选中的文件路径数组传给SDK
                    SdkEntry.onCustomizeAlbum(AlbumActivity.this, paths);
                }
            }
        }

        // This sits outside every check, so the activity closes after a pick, a cancel, a foreign
        // request code or a null result alike.
        finish();
    }
}
