/*
 * Read-only holder for one advertisement's image path, link, target number and start and end date
 * strings; nothing here parses the dates or checks that the current time falls between them.
 */
package com.library.common.data;

/**
 * A splash advertisement; the dates are "yyyy-MM-dd HH:mm:ss".
 */
public class Advertisement {
    private String k_imgPath;
    private String k_url;
    private int k_target;
    private String k_startDate;
    private String k_endDate;

    public String getK_imgPath() {
        return k_imgPath;
    }

    public String getK_url() {
        return k_url;
    }

    public int getK_target() {
        return k_target;
    }

    public String getK_startDate() {
        return k_startDate;
    }

    public String getK_endDate() {
        return k_endDate;
    }
}
