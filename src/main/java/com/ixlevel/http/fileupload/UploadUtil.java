/*
 * Builds upload URLs by joining a base and a path with no separator added.
 */
package com.ixlevel.http.fileupload;

public class UploadUtil {

    private static final String BASE_URL = "https://api.file.backend.example";

    /** 系统属性 ixlevel.upload.baseUrl 可指向本地服务器 **/
    public static String getUrl(String pathName) {
        return System.getProperty("ixlevel.upload.baseUrl", BASE_URL) + pathName;
    }
}
