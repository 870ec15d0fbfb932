/*
 * Copies files out of the app's bundled assets into the file system. copyAssets treats a source
 * that lists children as a directory and recurses into each entry. A source that lists none is
 * treated as a file and streamed to the destination, unless hasContent finds a non-empty file
 * already there, so existing copies are never overwritten. IO errors are printed and swallowed,
 * leaving the caller no sign of failure.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {
    private Context context;

    public AssetCopier(Context context) {
        this.context = context;
    }

    public void copyAssets(String src, String dst) {
        Logger.logDebugTagged("", "AssetFile copy:" + src + "-->" + dst);
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            String[] files = assetManager.list(src);
            // AssetManager.list returns an empty array for a plain file, which is how the two
            // cases are told apart; an empty listing of any kind takes the file branch.
            if (files.length > 0) {
                for (String file : files) {
                    copyAssets(src + "" + file, dst + "" + file);
                }
            } else {
                File outFile = new File(dst);
                if (!outFile.getParentFile().exists()) {
                    outFile.getParentFile().mkdirs();
                }

                // A zero-length destination counts as empty and is rewritten.
                if (!hasContent(outFile)) {
                    outFile.createNewFile();
                    in = assetManager.open(src);
                    out = new FileOutputStream(outFile);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here so they are released whether the copy finished or
            // failed part way.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Judges content by FileInputStream.available, which for a local file reports the bytes left
     * to read. It gives true only for a non-empty file; a missing or unopenable file gives false.
     */
    public boolean hasContent(File file) {
        boolean hasContent = false;
        if (file.exists()) {
            try {
                FileInputStream fin = new FileInputStream(file);
                if (fin.available() > 0) {
                    hasContent = true;
                }
                fin.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            System.out.println();
        }

        return hasContent;
    }
}
