/*
 * Static helpers that turn a local file into a shareable Uri and hand it to other apps through
 * ACTION_SEND intents. Both send paths get their Uri from getUriCompat, which returns a
 * FileProvider content Uri on API 24 and above and a plain file Uri below it. One path sends video
 * to a fixed package and activity. The other sends audio through a system chooser.
 * getImageContentUri works on its own: it looks up an image in the MediaStore, or inserts it, and
 * returns its content Uri.
 */
package com.library.sharecore;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ixlevel.core.utils.AppUtil;

import java.io.File;
import java.util.List;

/**
 * 文件分享辅助类
 */
public class FileShareUtils {

    /**
     * 分享视频给抖音客户端
     */
    public static void share2Douyin(Context context, String path) {
        // Wraps the path in a File without checking that it exists; the File overload does the
        // work.
        share2Douyin(context, new File(path));
    }

    /**
     * 分享视频给抖音客户端
     */
    public static void share2Douyin(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The Uri comes from getUriCompat, like share(), and the target is granted read access.
            intent.putExtra(Intent.EXTRA_STREAM, getUriCompat(context, file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("video/mp4");
            intent.setPackage("com.ss.android.ugc.aweme");
            // Setting both package and class makes the intent explicit, so no chooser appears; if
            // that activity is absent, startActivity throws ActivityNotFoundException.
            intent.setClassName("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.share.SystemShareActivity");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception is caught and printed; only the missing-activity case also shows a
            // toast to the user.
            if (e instanceof ActivityNotFoundException) {
                Toast.makeText(context, "您还没有安装抖音呢", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 分享文件
     */
    public static void share(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = getUriCompat(context, path);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("audio/*");
        // From API 24 the Uri is a content Uri, so each activity that matches this intent is
        // granted read and write access before the chooser opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        context.startActivity(Intent.createChooser(intent, "share"));
    }

    /**
     * 获取文件的Uri
     */
    private static Uri getUriCompat(Context context, String path) {
        File file = new File(path);
        return getUriCompat(context, file);
    }

    /**
     * 获取文件Uri
     *
     * @see #share(Context, String)
     */
    private static Uri getUriCompat(Context context, File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority comes from generateAction and must name a FileProvider declared for
            // this app whose configured paths cover the file.
            uri = FileProvider.getUriForFile(context, AppUtil.getInstance().generateAction("file_provider"), file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 获取图片文件在媒体库中的content:// URI，未入库时插入媒体库
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks for a row whose DATA column equals the absolute path; only the first match is
        // used.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // With no matching row, an existing file is inserted with only its path and the Uri
            // returned by insert is passed back; a missing file yields null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

}
