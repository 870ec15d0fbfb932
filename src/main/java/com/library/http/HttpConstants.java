package com.library.http;

import okhttp3.HttpUrl;

public class HttpConstants {
    /**
     * The system property "loveeditor.api.base" points the app at another server (e.g. a local one).
     */
    public static final String BASE_URL = System.getProperty("loveeditor.api.base", "http://api.app.example/");

    /**
     * A full URL of the older API's other hosts; with "loveeditor.api.base" set, its path and query
     * go to that server instead.
     */
    public static String resolve(String url) {
        String base = System.getProperty("loveeditor.api.base");
        HttpUrl parsed = HttpUrl.parse(url);
        // URLs that cannot be parsed are returned unchanged.
        if (base == null || parsed == null) {
            return url;
        }
        String query = parsed.encodedQuery();
        return base.replaceAll("/+$", "") + parsed.encodedPath() + (query == null ? "" : "?" + query);
    }
}
