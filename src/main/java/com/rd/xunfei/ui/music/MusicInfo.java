package com.rd.xunfei.ui.music;

/**
 * 音乐列表(MusicAdapter)的一项：标题、路径、时长(毫秒)和是否选中。
 */
public class MusicInfo {
    private String title;
    private String path;
    private long duration;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
