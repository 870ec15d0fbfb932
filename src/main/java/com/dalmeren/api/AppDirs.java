/*
 * Builds and creates the app's storage folders under one root directory, and loads fonts from
 * them. initDirs sets the static rootDir from the app's external files directory and creates the
 * musics, fonts, cache, images and video subfolders. Each path method joins rootDir, a subfolder
 * and a file name, and first recreates the subfolder if it is missing. copyDefaultAssets copies
 * the bundled default font and background into those folders when they are absent, and
 * loadTypeface keeps loaded fonts in a static map keyed by path. rootDir stays null until initDirs
 * has run with external storage mounted.
 */
package com.dalmeren.api;

import app.util.AssetCopier;
import app.util.FileUtils2;
import app.util.Logger;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppDirs {
    /**
     * Created on the first loadTypeface call that reaches a real file. It holds only fonts that
     * loaded without an exception, so a failing path is tried again on every call.
     */
    private static Map<String, Typeface> typefaceCache;

    private final String defaultBackgroundName = "default-bg.jpg";
    private static AppDirs instance = new AppDirs();
    private static String rootDir;
    private AppDirs(){
    }

    public static AppDirs getInstance(){
        return instance;
    }

    public void clearCache(){
        // listFiles returns null when the cache folder cannot be listed, hence the null check.
        // Each entry, file or folder, is removed recursively, while the cache folder itself is
        // kept.
        File[] files = new File(getInstance().getCacheDir()).listFiles();
        if (files!=null && files.length>0){
            for(File f:files){
                FileUtils2.deleteRecursively(f);
            }
        }
    }

    /**
     * 根据文件名前缀清空缓存
     * @param prefix
     */
    public void clearCacheByPrefix(String prefix){
        // Only entries whose names start with prefix are deleted: prefix "thumb_" removes
        // "thumb_1.jpg" but keeps "a_thumb.jpg".
        File[] files = new File(getInstance().getCacheDir()).listFiles(new FileNamePrefixFilter(this,prefix));
        if (files!=null && files.length>0){
            for(File f:files){
                FileUtils2.deleteRecursively(f);
            }
        }
    }

    public String fontPath(String fileName) {
        if (!new File(rootDir + "/fonts").exists()) {
            FileUtils2.createDirectory(rootDir + "/fonts");
        }
        // For a root of "/x/files" and the name "a.ttf", this gives "/x/files/fonts/a.ttf".
        return new StringBuffer(rootDir).append("/fonts").append(File.separator).append(fileName).toString();
    }

    public String imagePath(String fileName) {
        if (!new File(rootDir + "/images").exists()) {
            FileUtils2.createDirectory(rootDir + "/images");
        }
        return new StringBuffer(rootDir).append("/images").append(File.separator).append(fileName).toString();
    }

    public String musicPath(String fileName) {
        if (!new File(rootDir + "/musics").exists()) {
            FileUtils2.createDirectory(rootDir + "/musics");
        }
        return new StringBuffer(rootDir).append("/musics").append(File.separator).append(fileName).toString();
    }

    public String videoPath(String fileName) {
        if (!new File(rootDir + "/video").exists()) {
            FileUtils2.createDirectory(rootDir + "/video");
        }
        return new StringBuffer(rootDir).append("/video").append(File.separator).append(fileName).toString();
    }

    public String getRootDir() {
        return rootDir;
    }

    public void initDirs() {
        if (FileUtils2.isExternalStorageMounted()) {
            // getExternalFilesDir needs the context stored by EasyFunction.init, so this must run
            // after that assignment.
            rootDir = EasyFunction.getContext().getExternalFilesDir(null).getAbsolutePath();
            FileUtils2.createDirectory(rootDir + "/musics");
            FileUtils2.createDirectory(rootDir + "/fonts");
            FileUtils2.createDirectory(rootDir + "/cache");
            FileUtils2.createDirectory(rootDir + "/images");
            FileUtils2.createDirectory(rootDir + "/video");
        } else {
            // When storage is not mounted, no folder is created and rootDir keeps its previous
            // value.
            System.out.println("创建文件夹失败SD卡不可用");
        }
    }

    public String cachePath(String fileName) {
        if (!new File(rootDir + "/cache").exists()) {
            FileUtils2.createDirectory(rootDir + "/cache");
        }
        return new StringBuffer(rootDir).append("/cache").append(File.separator).append(fileName).toString();
    }

    public String getCacheDir(){
        if (!new File(rootDir + "/cache").exists()) {
            FileUtils2.createDirectory(rootDir + "/cache");
        }
        // Returns the folder with no trailing separator, while cachePath adds one before the file
        // name.
        return new StringBuffer(rootDir).append("/cache").toString();
    }

    public String getDefaultBackgroundPath() {
        return imagePath(defaultBackgroundName);
    }

    public String getDefaultFontPath() {
        return fontPath("default-font.ttf");
    }

    public String getFontDir() {
        if (!new File(rootDir + "/fonts").exists()) {
            FileUtils2.createDirectory(rootDir + "/fonts");
        }
        return new StringBuffer(rootDir).append("/fonts").toString();
    }

    /**
     * Falls back to SANS_SERIF for a null or empty path, a directory, a missing file or a load
     * exception, so callers always get a usable typeface.
     */
    public static Typeface loadTypeface(String path){
        if (TextUtils.isEmpty(path)){
            return Typeface.SANS_SERIF;
        }
        File file = new File(path);
        if (file.isDirectory() || !file.exists()){
            return Typeface.SANS_SERIF;
        }
        if (typefaceCache==null){
            typefaceCache = new HashMap<>();
        }
        try{
            Typeface tf = typefaceCache.get(path);
            if (tf==null){
                tf = Typeface.createFromFile(file);
                typefaceCache.put(path,tf);
            }
            return tf;
        }catch(Exception ex){
            Logger.logThrowable(ex);
        }
        return Typeface.SANS_SERIF;
    }

    public void copyDefaultAssets(){
        AssetCopier copier = new AssetCopier(EasyFunction.getContext());
        String defaultFontPath = fontPath("default-font.ttf");
        // Copies happen only when the target is missing, so a file already on disk, even one that
        // was replaced, is never overwritten.
        if (!FileUtils2.isFileExists(defaultFontPath)){
            copier.copyAssets("default-font.ttf",defaultFontPath);
        }
        String defaultBackgroundPath = getDefaultBackgroundPath();
        if (!FileUtils2.isFileExists(defaultBackgroundPath)){
            copier.copyAssets(defaultBackgroundName,defaultBackgroundPath);
        }
    }
}
