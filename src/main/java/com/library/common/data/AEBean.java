/*
 * Read-only holder for one template entry; field names with underscores match their getters, such
 * as use_condition and getUse_condition.
 */
package com.library.common.data;

/**
 * One AE (jianying) template of the server list.
 */
public class AEBean {
    /**
     * No setters or constructors exist, so each field keeps its default of null or 0 unless filled
     * reflectively, for example by a JSON parser.
     */
    private String name;
    private String cover;
    private String file;
    private String video;
    private long updatetime;
    private int use_condition;
    private int picture_need;
    private int text_need;
    private int video_need;
    private int width;
    private int height;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getFile() {
        return file;
    }

    public String getVideo() {
        return video;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    /**
     * 3: members only; 2: unlocked by sharing; other values: free.
     */
    public int getUse_condition() {
        return use_condition;
    }

    public int getPicture_need() {
        return picture_need;
    }

    public int getText_need() {
        return text_need;
    }

    public int getVideo_need() {
        return video_need;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
