/*
 * Two static file helpers: one copies an asset to a path on disk, the other turns a picker Uri
 * into a file path, each reporting failure by return value instead of throwing.
 */
package com.talralio.demo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * demo的文件工具
 */
public class Utils {

    /**
     * 把assets中的文件复制到savePath
     *
     * @return 是否成功
     */
    public static boolean assetRes2File(AssetManager assets, String assetName, String savePath) {
        File file = new File(savePath);
        if (file.getParentFile() != null) {
            // Parent folders are created first so the FileOutputStream can open; the mkdirs result
            // is not checked, so a failure shows up as the IOException below.
            file.getParentFile().mkdirs();
        }
        try (InputStream in = assets.open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream, which ends the loop; the try block closes both
            // streams whether the copy succeeds or fails.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 选择器返回的Uri对应的文件路径
     */
    public static String getAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // A null cursor, an empty result or a RuntimeException from the query all lead to a
            // null return.
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            path = null;
        }
        return path;
    }
}
