package com.ixlevel.http.ixlevel;

/**
 * Builds API URLs; pathName must begin with "/".
 */
public class UrlUtil {

    private static final String BASE_URL = "https://api.open.backend.example";

    public static String getUrl(String pathName) {
        return BASE_URL + pathName;
    }

}
