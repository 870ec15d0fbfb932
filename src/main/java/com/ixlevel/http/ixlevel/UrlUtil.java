/*
 * Builds API URLs by joining a base and a path with no separator added.
 */
package com.ixlevel.http.ixlevel;

public class UrlUtil {

    private static final String BASE_URL = "https://api.open.backend.example";

    /** 系统属性 ixlevel.api.baseUrl 可指向本地服务器 **/
    public static String getUrl(String pathName) {
        return System.getProperty("ixlevel.api.baseUrl", BASE_URL) + pathName;
    }

}
