/*
 * Static file helpers built on java.io.File: path checks, base-name extraction, directory
 * creation, size lookup, copying and recursive deletion. Blank paths are screened by isBlank.
 * deleteFile goes through deleteRecursively so that directories are emptied before removal. Most
 * helpers report failure only by printing the exception and returning a default such as false, 0
 * or the unchanged File.
 */
package app.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils2 {
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // The compared string is the value of Environment.MEDIA_MOUNTED; a read-only mount and
        // every other state give false.
        if (state.equals("mounted")) {
            return true;
        }
        return false;
    }

    public static void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                Logger.logError("" + filePath);
                deleteRecursively(file);
            }
        }
    }

    public static File toFile(String filename) {
        return isBlank(filename) ? null : new File(filename);
    }

    /**
     * Strips the directory part up to the last separator, then everything from the last dot. For
     * example, a/song.mp3 gives song, archive.tar.gz gives archive.tar, and .hidden gives an empty
     * string. Null or blank input comes back unchanged.
     */
    public static String getFileNameWithoutExtension(String filename) {
        int sep;
        if (isBlank(filename)) {
            return filename;
        }
        int lastUnixPos = filename.lastIndexOf(File.separator);
        if (lastUnixPos != -1) {
            sep = lastUnixPos + 1;
        } else {
            sep = 0;
        }
        String filename2 = filename.substring(sep);
        int extpos = filename2.lastIndexOf(".");
        return extpos != -1 ? filename2.substring(0, extpos) : filename2;
    }

    public static boolean isFileExists(String filePath) {
        return exists(toFile(filePath));
    }

    /**
     * True for null, for the empty string and for strings made only of whitespace.
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static File createDirectory(String path) {
        File iofile = null;
        try {
            iofile = new File(path);
            if (!iofile.exists()) {
                // The File is returned even when mkdirs fails, so callers must check that it
                // exists.
                boolean result = iofile.mkdirs();
                Logger.logDebug("" + iofile.getAbsolutePath() + "--" + result);
            } else {
                Log.i("", "文件夹已存在：" + iofile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("error:", e + "");
        }
        return iofile;
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Uses available as the size, which for a local file is its length in bytes. A missing file
     * gives 0, and the argument must not be null.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                size = (long) fis.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return size;
    }

    public static boolean copyFile(String fromFile, String toFile) {
        try {
            File outFile = new File(toFile);
            // Missing parent directories are created; otherwise an existing destination file is
            // deleted first, and createNewFile then leaves an empty file either way.
            if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            } else if (outFile.isFile() && outFile.exists()) {
                outFile.delete();
            }

            outFile.createNewFile();
            FileInputStream inputStream = new FileInputStream(fromFile);
            FileOutputStream fileOutputStream = new FileOutputStream(toFile);
            byte[] bs = new byte[8192];

            while (true) {
                int r = inputStream.read(bs);
                // read returns -1 at end of stream, which closes both streams and returns true;
                // any exception along the way returns false.
                if (r <= 0) {
                    inputStream.close();
                    fileOutputStream.close();
                    return true;
                }
                fileOutputStream.write(bs, 0, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            Logger.logError("" + file.getAbsolutePath());
            // Children are deleted first because File.delete removes a directory only when it is
            // empty.
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File file2 : children) {
                        deleteRecursively(file2);
                    }
                }
            } else {
                file.delete();
            }
            file.delete();
        }
    }
}
