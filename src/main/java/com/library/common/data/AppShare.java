package com.library.common.data;

/**
 * Whether the feature is open, and its page URL.
 */
public class AppShare {
    /**
     * This is false when the reply leaves it out, so the feature stays closed.
     */
    private boolean open;
    private String url;

    public boolean isOpen() {
        return open;
    }

    public String getUrl() {
        return url;
    }
}
