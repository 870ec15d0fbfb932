package com.library.common.data;

/**
 * Title and link of a share.
 */
public class ShareInfo {
    /**
     * Each field is null when the reply leaves it out, so check before sharing.
     */
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
