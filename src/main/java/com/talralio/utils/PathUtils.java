/*
 * Builds and hands out the app's storage paths. initialize must run first: on API 23+ it checks
 * write permission, picks a root (the given directory, or a talralio folder under StorageUtils'
 * storage directory), and creates the log, Videos, temp, asset and draft folders under it. It also
 * prepares the DCIM Camera folder and a private data log folder, caching every path in a static
 * field. The getters and file-name builders read those fields, so before initialize they return
 * null or build on null. The remaining helpers move, delete and clean up files.
 */
package com.talralio.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;

/**
 * 可写的文件的目录结构
 * <pre>
 * /sdcard-|
 * | - talralio
 *     | - draft/
 *     | - Videos/
 *     | - asset/
 *     | - temp/
 *     | - log/
 * </pre>
 * <ul>
 * <li>log，日志的输出</li>
 * <li>temp，临时文件存放</li>
 * <li>asset，用户素材，需要永久保存的文件</li>
 * </ul>
 */
public final class PathUtils {
    /**
     * 缓存根目录
     */
    private static String m_sRootPath;

    /**
     * runtime日志输出
     */
    private static String m_sLogPath;

    /**
     * runtime日志输出
     */
    private static String m_sDataLogPath;

    /** 临时文件目录，存放临时文件 **/
    private static String m_sTempPath;

    /**
     * 视频的存放的路径
     */
    private static String m_sVideosPath;

    /**
     * 系统视频的
     */
    private static String m_sSystemVideosPath;

    /**
     * 视频草稿的存放路径
     */
    private static String m_sDraftPath;

    /** 用户素材目录，不能清理 **/
    private static String m_sAssetPath;

    public static final String TEMP_EDIT_VIDEO = "temp_edit_item";

    /**
     * 返回软件根目录
     */
    public static final String getRootPath() {
        return PathUtils.m_sRootPath;
    }

    /**
     * 返回缓存目录,文件夹temp
     */
    public static final String getTempPath() {
        return PathUtils.m_sTempPath;
    }

    /**
     * 返回视频目录,文件夹Videos
     */
    public static final String getVideoPath() {
        return PathUtils.m_sVideosPath;
    }

    /**
     * 返回LOG目录
     */
    public static final String getLogPath() {
        // Defaults to the private data-dir log folder and switches to the external log folder only
        // when StorageUtils.isAvailable(false) is true. checkPath then recreates the chosen folder
        // and its .nomedia in case either was removed after initialize.
        String path = PathUtils.m_sDataLogPath;
        if (StorageUtils.isAvailable(false)) {
            path = PathUtils.m_sLogPath;
        }

        PathUtils.checkPath(new File(path));
        return path;
    }

    /**
     * 获取草稿箱路径
     *
     * @return String
     */
    public static String getDraftPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return m_sDraftPath;
        } else {
            File file = new File(m_sDraftPath, path);
            checkPath(file);
            return file.getAbsolutePath();
        }
    }

    /** 初始化SD卡缓存目录 **/
    public static void initialize(Context context, File destPath) throws IllegalAccessException {
        // On API 23 and above, a missing WRITE_EXTERNAL_STORAGE grant throws before any field is
        // set, so every path stays null.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasWriteExternalStoragePermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                throw new IllegalAccessException("Can`t get READ_EXTERNAL_STORAGE permission. ");
            }
        }

        // Runs before getStorageDirectory is consulted; its return value is not used here.
        StorageUtils.getAllStorageLocations(context);

        File dir = destPath;
        // With no destPath the root defaults to a "talralio" folder on the storage directory.
        if (null == dir) {
            dir = new File(StorageUtils.getStorageDirectory(), "talralio");
        }
        checkPath(dir);
        m_sRootPath = dir.toString();

        // Each folder below follows the same order: checkPath creates it first, and only then is
        // its path stored in the matching field.
        File file = new File(m_sRootPath, "log/");
        checkPath(file);
        m_sLogPath = file.toString();

        file = new File(m_sRootPath, "Videos");
        checkPath(file);
        m_sVideosPath = file.toString();

        //系统相册目录路径
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/");
        // The public Camera folder is passed nomedia=false, so a .nomedia left there is deleted
        // and saved videos stay visible to the media scanner.
        checkPath(file, false);
        m_sSystemVideosPath = file.toString();

        file = new File(m_sRootPath, "temp/");
        checkPath(file);
        m_sTempPath = file.toString();

        file = new File(m_sRootPath, "asset/");
        checkPath(file);
        m_sAssetPath = file.toString();

        //应用data目录下的日志目录
        file = context.getDir("log", Context.MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdirs();
        }
        m_sDataLogPath = file.toString();

        file = new File(m_sRootPath, "draft/");
        checkPath(file);
        m_sDraftPath = file.toString();
    }

    /**
     * 移动文件到新的目录
     *
     * @param oldPathFile 原有文件
     * @param newPath     目标目录
     * @return 是否移动成功
     */
    public static boolean moveFile(String oldPathFile, String newPath) {
        File file = new File(oldPathFile);
        // Only an existing regular file is moved, keeping its name. For example, moving /a/x.mp4
        // to /b gives /b/x.mp4, and /b is created if missing. The result of renameTo is returned
        // as is, so on false the source stays where it was.
        if (file.exists() && file.isFile()) {
            File myPath = new File(newPath);
            if (!myPath.exists()) {
                myPath.mkdirs();
            }
            //生成新的路径
            File newFile = new File(newPath + File.separator + file.getName());
            //移动文件
            return file.renameTo(newFile);
        } else {
            return false;
        }
    }

    public static void checkPath(File abs_path) {
        // Shorthand for the common case: create the folder and make sure it holds a .nomedia
        // marker.
        checkPath(abs_path, true);
    }

    /** 创建目录，并建立或删除.nomedia文件 **/
    public static void checkPath(File abs_path, boolean nomedia) {
        if (!abs_path.exists()) {
            // mkdirs also creates any missing parent folders.
            abs_path.mkdirs();
        }

        if (nomedia) {
            File f = new File(abs_path, ".nomedia");
            if (!f.exists()) {
                try {
                    // An IOException here is ignored; the folder itself already exists without the
                    // marker.
                    f.createNewFile();
                } catch (IOException e) {
                }
            }
        } else {
            File f = new File(abs_path, ".nomedia");
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * 获取视频保存路径
     *
     * @param isSaveToAlbum true 输出到系统相册目录，false，输出至Videos目录
     * @return 视频保存路径
     */
    public static String getMp4FileNameForSdcard(boolean isSaveToAlbum) {
        if (isSaveToAlbum) {
            // Both branches pass nomedia=false. Writing to Videos therefore also deletes the
            // .nomedia that initialize placed there, so finished videos can be indexed.
            return getTempFileNameForSdcard(m_sSystemVideosPath, "VIDEO", "mp4", false);
        }

        return getTempFileNameForSdcard(m_sVideosPath, "VIDEO", "mp4", false);
    }

    /**
     * 获取录制使用的文件名，未指定目录时生成至temp临时目录
     */
    public static String getRecordMp4FileName(String recordPath) {
        if (TextUtils.isEmpty(recordPath)) {
            // Recordings go to temp by default; a caller-given folder is created and also receives
            // a .nomedia marker.
            return getTempFileNameForSdcard(m_sTempPath, "record", "mp4", true);
        }

        return getTempFileNameForSdcard(recordPath, "record", "mp4", true);
    }

    /**
     * 获取录音使用的M4a文件名，未指定目录时生成至temp临时目录
     */
    public static String getRecordM4aFileName(String recordPath) {
        if (TextUtils.isEmpty(recordPath)) {
            return getTempFileNameForSdcard(m_sTempPath, "record", "m4a", true);
        }

        return getTempFileNameForSdcard(recordPath, "record", "m4a", true);
    }

    /**
     * 获取临时文件名，生成规则yyyyMMdd_kkmmss
     */
    public static String getTempFileNameForSdcard(String prefix, String suffix) {
        // Uses the temp folder with a .nomedia marker, the same as the recording helpers.
        return getTempFileNameForSdcard(m_sTempPath, prefix, suffix, true);
    }

    public static String getTempFileNameForSdcard(String path, String prefix, String suffix, boolean nomedia) {
        File fdir = new File(path);
        PathUtils.checkPath(fdir, nomedia);

        // Builds prefix_timestamp.suffix. For example, prefix "record" and suffix "mp4" at
        // 14:05:09 give record_<yyyyMMdd>_140509.mp4. Two calls in the same second with the same
        // prefix and suffix return the same name.
        File out = new File(fdir, String.format("%s_%s.%s",
                prefix,
                DateFormat.format("yyyyMMdd_kkmmss", new Date()),
                suffix));
        return out.toString();
    }

    /**
     * 获取用户素材文件路径，不会被自动清理。
     * <p>
     * 同名素材生成的路径相同，是否覆盖由调用方自行确定。
     */
    public static String getAssetFileNameForSdcard(String packageName, String outputName) {
        // The file goes directly in the root folder, not in asset/. For example, packageName "p"
        // and outputName "a.png" give <root>/p_a.png, while an empty packageName gives
        // <root>/a.png.
        File fdir = new File(m_sRootPath);
        PathUtils.checkPath(fdir);

        if (TextUtils.isEmpty(packageName)) {
            File out = new File(fdir, outputName);
            return out.toString();
        } else {
            File out = new File(fdir, String.format("%s_%s", packageName, outputName));
            return out.toString();
        }
    }

    public static String getExtensionName(String filename) {
        // The result keeps the dot: "clip.mp4" gives ".mp4", and a name with no dot gives "".
        int dot = filename.lastIndexOf(".");
        if (dot >= 0) {
            return filename.substring(dot);
        }
        return "";
    }

    public static void forceDelete(File file) {
        // Deletion is depth-first: children are removed before their directory, because
        // File.delete fails on a non-empty directory. A null listFiles result is treated like an
        // empty folder.
        if (file.isFile()) {
            file.delete();
            return;
        }

        // A path that is neither a file nor a directory, such as a missing one, is left alone.
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            if (null == subFiles || 0 == subFiles.length) {
                file.delete();
                return;
            }

            for (int i = 0; i < subFiles.length; i++) {
                PathUtils.forceDelete(subFiles[i]);
            }
            file.delete();
        }
    }

    public static void cleanTempFilesByPrefix(final String strPrefix) {
        File filetemp = new File(m_sTempPath);
        // Only entries directly inside temp whose names start with strPrefix are matched; an empty
        // prefix matches every entry. A non-empty subdirectory that matches is not removed, since
        // plain delete fails on it.
        File[] files = filetemp.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(strPrefix);
            }
        });

        if (files != null && files.length > 0) {
            for (File delFile : files) {
                if (delFile.exists()) {
                    delFile.delete();
                }
            }
        }
    }
}
