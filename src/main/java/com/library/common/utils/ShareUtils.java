/*
 * Builds share Intents for local files: a direct send of a video to one fixed app, and a
 * chooser-based send of audio. Both turn a file into a Uri through getUriCompat, which gives a
 * FileProvider content URI on API 24 and above and a file URI below that. getImageContentUri is
 * separate: it finds or creates the media-store row for an image and returns that row's content
 * URI.
 */
package com.library.common.utils;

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
import android.widget.Toast;

import com.library.common.provider.DongganProvider;

import java.io.File;
import java.util.List;

public class ShareUtils {
    /**
     * Targets one activity by explicit package and class name. If that app is not installed,
     * startActivity throws ActivityNotFoundException and a toast tells the user; any other
     * exception is only printed.
     */
    public static void share2Douyin(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Builds the URI with getUriCompat, like share(), and grants the target read access.
            Uri uri = getUriCompat(context, file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("video/mp4");
            intent.setPackage("com.ss.android.ugc.aweme");
            intent.setClassName("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.share.SystemShareActivity");
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ActivityNotFoundException) {
                Toast.makeText(context, "您还没有安装抖音呢", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void share(Context context, String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri shareUri = getUriCompat(context, path);

        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        shareIntent.setType("audio/*");

        // The chooser does not reveal which app will receive the Intent, so on API 24 and above
        // every activity that can handle it is granted read and write access to the content URI in
        // advance.
        if (Build.VERSION.SDK_INT >= 24) {
            List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(shareIntent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, shareUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

        }
        context.startActivity(Intent.createChooser(shareIntent, "share"));
    }

    private static Uri getUriCompat(Context context, String path) {
        return getUriCompat(context, new File(path));
    }

    private static Uri getUriCompat(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority string must match the provider entry in the manifest, and FileProvider
            // throws IllegalArgumentException for a file outside its configured paths.
            uri = DongganProvider.getUriForFile(context, "com.beldarex.king.androids.file_provider",
                    file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
}
