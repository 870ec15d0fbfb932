/*
 * Shares a file at a given path through the system chooser, sending it as an audio stream. On
 * Android N and later, the file is exposed through a FileProvider content URI, and read and write
 * access is granted to each app that can handle the intent. On older versions, a plain file URI is
 * used.
 */
package com.beldarex.loveeditor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.socks.library.KLog;

import java.io.File;
import java.util.List;

public class ShareUtils
{

    public static void share(Context context, String path)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            File file = new File(path);
            // The authority must match a FileProvider declared by the app. The path must also lie
            // in that provider's configured paths, or getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, "com.ixlevel.clip.file_providerass", file);
            KLog.d("uri : " + uri.toString());
        }
        else
        {
            uri = Uri.fromFile(new File(path));
            KLog.d("uri : " + uri.toString());
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("audio/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // The grant loop only covers apps that are resolved at this moment. Each matching
            // package gets both read and write access to the URI.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList)
            {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        context.startActivity(Intent.createChooser(intent, "share"));
    }
}
