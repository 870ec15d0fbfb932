package com.ixlevel.http.fileupload;

/**
 * Builds file-service URLs; pathName must begin with "/".
 */
public class UploadUtil {

    private static final String BASE_URL = "https://api.file.backend.example";

    public static String getUrl(String pathName) {
        return BASE_URL + pathName;
    }
}
