/*
 * Accepts file names that begin with a given prefix; AppDirs.clearCacheByPrefix uses it to pick
 * the cache entries to delete.
 */
package com.dalmeren.api;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 文件名过滤器:根据指定前缀过滤文件
 */
 class FileNamePrefixFilter implements FilenameFilter{
    final AppDirs appDirs;
    final String prefix;
    FileNamePrefixFilter(AppDirs appDirs,String prefix){
        this.appDirs = appDirs;
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String name) {

        // A null prefix makes startsWith throw, which is caught, so the name is rejected.
        try{
            return name.startsWith(prefix);
        }catch(Exception ignored){

        }
        return false;
    }
}
