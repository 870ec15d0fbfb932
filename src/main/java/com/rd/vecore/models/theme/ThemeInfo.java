/*
 * Holds a theme's parsed parts (videos, titles, tracks, effects and music) and converts them into
 * one list of M objects for the editor. toMediaObjects walks these parts in a fixed order. It
 * passes itself to tracks, effects and music so they can read the start offset, the total duration
 * and the effect list. The list getters create empty lists on first use, so callers can fill a
 * theme through them. The icon path is cached and reset when the folder changes.
 */
package com.rd.vecore.models.theme;

import android.util.Log;

import com.rd.xpk.editor.modal.M;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public
class ThemeInfo {
    private long time;
    private String folder;
    private ArrayList<ThemeTitle> titles;
    private ArrayList<ThemeVideo> videos;
    private ArrayList<ThemeEffect> effects;
    private ArrayList<ThemeTrack> tracks;
    private ArrayList<ThemeMusic> musics;
    private String name;
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    private ArrayList<String> imagePaths;

    public void setTime(long value) {
        time = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String value) {
        folder = value;
        // Clears the cached icon path so the next getIconPath call builds it from the new folder.
        iconPath = null;
    }

    public void setDescription(String des) {
        description = des;
    }

    public String getDescription() {
        return description;
    }

    private String description;
    private String iconPath;

    public String getIconPath() {
        // Built once from the folder plus icon.png, and cached until setFolder runs.
        if (iconPath == null) {
            iconPath = new File(getFolder(), "icon.png").getAbsolutePath();
        }
        return iconPath;
    }

    /**
     * Output order is videos, titles, track animations and effects, then music unless skipMusic is
     * set. Parts that fail to convert are logged and left out, except music, which is dropped
     * silently.
     */
    public ArrayList<M> toMediaObjects(boolean needMask, boolean skipMusic) {
        ArrayList<M> list = new ArrayList<>();

        if (videos != null) {
            // Top videos get rising negative sort weights in list order. With three top videos,
            // the first gets -3, the next -2 and the last -1.
            int topCount = 0;
            for (ThemeVideo videoInfo : videos) {
                if (videoInfo.isTop())
                    topCount++;
            }
            for (ThemeVideo videoInfo : videos) {
                M videoObject = videoInfo.toMediaObject();
                if (videoObject != null) {
                    if (videoInfo.isTop()) {
                        videoObject.setSortWeight(-topCount);
                        topCount--;
                    }
                    // Hidden videos are still converted, so a failure is still logged, but they
                    // are not added to the output.
                    if (!videoInfo.isHidden())
                        list.add(videoObject);
                } else {
                    Log.e("ThemeInfo", "Theme image video:" + videoInfo.toString() + ",toMediaObjects failed");
                }
            }
        }

        if (titles != null) {
            int topCount = 0;
            for (ThemeTitle titleInfo : titles) {
                // Titles on layer 0 are weighted the same way as top videos.
                if (titleInfo.getLayer() == 0)
                    topCount++;
            }
            for (ThemeTitle titleInfo : this.titles) {
                M titleObject = titleInfo.toMediaObject();
                if (titleObject != null) {
                    if (titleInfo.getLayer() == 0) {
                        titleObject.setSortWeight(-topCount);
                        topCount--;
                    }
                    list.add(titleObject);
                } else {
                    Log.e("ThemeInfo", "Theme title:" + titleInfo.toString() + ",toMediaObjects failed");
                }
            }
        }
        if (tracks != null && tracks.size() > 0) {
            for (ThemeTrack trackInfo : tracks) {
                List<M> trackEffects = trackInfo.toAnimationEffects(this);
                if (trackEffects != null)
                    list.addAll(trackEffects);
            }
        }

        if (effects != null) {
            for (ThemeEffect effectInfo : effects) {
                // Buildin effects produce no object of their own; ThemeTrack reads the gray flag
                // from them instead.
                if ("buildin".equalsIgnoreCase(effectInfo.getFilterType()))
                    continue;
                M m;
                // needMask selects the five-digit frame naming and allows mask effects.
                if (needMask)
                    m = effectInfo.toMediaObjectWithMask(this);
                else
                    m = effectInfo.toMediaObject(this);
                if (m != null) {
                    list.add(m);
                } else {
                    Log.e("ThemeInfo", "Theme effect:" + effectInfo.toString() + ",toMediaObjects failed");
                }
            }
        }

        if (!skipMusic) {
            if (musics != null && musics.size() > 0) {
                for (ThemeMusic musicInfo : musics) {
                    M musicObject = musicInfo.toMediaObject(this);
                    if (musicObject != null) {
                        list.add(musicObject);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Like the other list getters, this creates the list on the first call. The result is never
     * null, and changes to it change this theme.
     */
    public ArrayList<ThemeVideo> getVideos() {
        if (videos == null)
            videos = new ArrayList<>();
        return videos;
    }


    public List<ThemeEffect> getEffects() {
        if (effects == null)
            effects = new ArrayList<>();
        return effects;
    }

    public List<ThemeTrack> getTracks() {
        if (tracks == null) {
            tracks = new ArrayList<>();
        }
        return tracks;
    }


    public List<ThemeTitle> getTitles() {
        if (titles == null)
            titles = new ArrayList<>();
        return titles;
    }

    public List<ThemeMusic> getMusics() {
        if (musics == null)
            musics = new ArrayList<>();
        return musics;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private int startOffset;
    private int duration;

    /**
     * Returns null, not an empty list, when the theme has no music. Otherwise it returns only the
     * music entries that convert successfully.
     */
    public List<M> getMusicObjects() {
        if (musics != null && musics.size() > 0) {
            List<M> list = new ArrayList<>();
            for (ThemeMusic musicInfo : musics) {
                M musicObject = musicInfo.toMediaObject(this);
                if (musicObject != null)
                    list.add(musicObject);
            }
            return list;
        }
        return null;

    }

}
