/*
 * Converts one theme effect's settings into an M for the editor, choosing the kind of object from
 * the filter and filter type strings. A png filter, or an image filter type outside screen mode,
 * becomes an SEO image sequence. Screen mode becomes a BlendVisualM built from a video or a single
 * image, and acv becomes another BlendVisualM; the mask variant also handles mask. The two
 * conversion methods differ only in the frame file name pattern and the extra mask branch.
 * ThemeInfo calls them and passes itself, so its start offset and total duration can shape the
 * timeline range.
 */
package com.rd.vecore.models.theme;

import android.graphics.BitmapFactory;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.BlendVisualM;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MediaInfo;
import com.rd.xpk.editor.modal.SEO;

import java.io.File;
import java.util.Locale;

class ThemeEffect {

    /**
     * Returns 1 only when the filter type is buildin and the filter is gray, compared
     * case-insensitively, and 0 otherwise. ThemeTrack uses this value as the filter type on its
     * animations.
     */
    public int getGrayFlag() {
        if ("buildin".equalsIgnoreCase(filterType) && "gray".equalsIgnoreCase(filter)) {
            return 1;
        }
        return 0;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String value) {
        this.filter = value;
    }

    public void setPath(String value) {
        path = value;
    }

    public void setMaskPath(String value) {
        maskPath = value;
    }

    public void setBeginTime(int value) {
        beginTime = value;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int value) {
        duration = value;
    }

    public void setRepeat(boolean value) {
        repeat = value;
    }

    public void setRepeatStartIndex(int value) {
        repeatStartIndex = value;
    }

    public void setRepeatEndIndex(int value) {
        repeatEndIndex = value;
    }

    public void setImageCount(int value) {
        imageCount = value;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String value) {
        filterType = value;
    }


    @Override
    public String toString() {
        return "ThemeEffectInfo [filter=" + filter + ", path=" + path + ", begintime=" + beginTime
                + ", duration=" + duration + ", repeat=" + repeat + ", images=" + imageCount + ", imageName="
                + imageName + ", filterType=" + filterType + "]";
    }

    private String filter;
    private String path;
    private String maskPath;
    private int beginTime;
    private int duration;
    private boolean repeat;
    /**
     * The default -1 means no repeat start index. A value of zero or above makes the sequence loop
     * from that frame even when repeat is false.
     */
    private int repeatStartIndex = -1;
    private int repeatEndIndex = -1;
    private int imageCount;
    private String imageName;
    private String filterType;
    /**
     * Passed to enableForceSW on the BlendVisualM objects built from video paths in the screen and
     * mask branches.
     */
    private boolean forceSoftware;

    /**
     * Returns null when no branch matches or when a needed file, image size or media info check
     * fails. Frame files are named imageName plus an unpadded index, so imageName "f" gives
     * f0.png, f1.png and so on. A zero duration is written back to the field, so later getDuration
     * calls see the derived value.
     */
    public M toMediaObject(ThemeInfo theme) {
        M m = null;
        if ("png".equalsIgnoreCase(getFilter())
                || ("image".equalsIgnoreCase(filterType) && !"screen".equalsIgnoreCase(getFilter()))) {
            // Only frame 0 is checked for existence and size. Its dimensions size the whole
            // sequence, and the other frame files are added without checks.
            File file = new File(path, String.format(Locale.getDefault(), "%s%d.png", imageName, 0));
            if (file.exists() && imageCount > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile reads only the width and height, so no
                // pixel data is loaded for this check.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    // A zero duration defaults to 100 per image, so 12 images give 1200.
                    if (duration == 0)
                        duration = imageCount * 100;
                    // Integer division spaces the frames evenly. Duration 1000 with 3 images gives
                    // a step of 333, so the frames start at 0, 333 and 666.
                    long s = duration / imageCount;
                    m = new SEO(options.outWidth, options.outHeight);
                    // The effect never starts before the theme's start offset. An offset of 500
                    // and a beginTime of 200 give t = 500 and a range from 500 to 500 plus
                    // duration.
                    int t = Math.max(theme.getStartOffset(), beginTime);
                    m.setTimelineRange(t, t + duration);
                    for (int i = 0; i < imageCount; i++) {
                        ((SEO) m).addMediaFilePath(i * s, new File(path,
                                String.format(Locale.getDefault(), "%s%d.png", imageName, i)).getAbsolutePath());
                    }
                    m.setIntrinsicDuration(duration);
                    // Repeating replaces the end with the negated theme duration and loops from
                    // frame 0. A non-negative repeatStartIndex does the same from that frame, with
                    // an optional end frame.
                    if (repeat) {
                        m.setTimelineRange(t, -theme.getDuration());
                        ((SEO) m).setRepeatStartIndex(0);
                    } else if (repeatStartIndex >= 0) {
                        ((SEO) m).setRepeatStartIndex(repeatStartIndex);
                        m.setTimelineRange(t, -theme.getDuration());
                        if (repeatEndIndex >= 0)
                            ((SEO) m).setRepeatEndIndex(repeatEndIndex);

                    }
                }

            }
        } else if ("screen".equalsIgnoreCase(getFilter())) {
            // A positive value from getMediaInfo is used as the object's length, and the intrinsic
            // duration is the larger of that value and the configured duration. A result of zero
            // or less yields null.
            if ("video".equalsIgnoreCase(filterType)) {
                MediaInfo info = new MediaInfo();
                int ret = EnhanceVideoEditor.getMediaInfo(path, info, null);
                if (ret > 0) {
                    BlendVisualM bm = new BlendVisualM(path, ret, info.getVideoWidth(), info.getVideoHeight());
                    bm.enableForceSW(forceSoftware);
                    m = bm;
                    m.setIntrinsicDuration(Math.max(duration, ret));
                    // With repeat, the end is the negated theme duration. Otherwise the range is
                    // beginTime to beginTime plus duration, without the start offset clamp that
                    // the image sequence uses.
                    m.setTimelineRange(beginTime, repeat ? -theme.getDuration() : beginTime + duration);
                }
            } else if ("image".equalsIgnoreCase(filterType)) {
                File file = new File(path, String.format(Locale.getDefault(), "%s%d.png", imageName, 0));
                // Screen mode accepts exactly one image; a count of zero or of more than one
                // yields null.
                if (file.exists() && imageCount == 1) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        // Math.max keeps the length at least 1 when duration is 0.
                        BlendVisualM bm = new BlendVisualM(new File(path, String.format(Locale.getDefault(), "%s%d.png", imageName, 0)).getAbsolutePath(), Math.max(duration, 1), options.outWidth, options.outHeight);
                        m = bm;
                        m.setTimelineRange(beginTime, repeat ? -theme.getDuration() : beginTime + duration);
                    }
                }
            }
        } else if ("acv".equalsIgnoreCase(getFilter())) {
            // An acv effect needs a positive duration; without one, null is returned.
            if (getDuration() > 0) {
                BlendVisualM bm = new BlendVisualM(path, getDuration(), 0, 0, 256 * 256, null);
                m = bm;
                m.setTimelineRange(beginTime, beginTime + getDuration());
            }
        }
        return m;
    }

    /**
     * Works like toMediaObject but names frames with a five-digit zero-padded index, so imageName
     * "f" and frame 7 give f00007.png. It also adds a mask branch.
     */
    public M toMediaObjectWithMask(ThemeInfo theme) {
        M m = null;
        if ("png".equalsIgnoreCase(getFilter())
                || ("image".equalsIgnoreCase(filterType) && !"screen".equalsIgnoreCase(getFilter()))) {
            File file = new File(path, String.format(Locale.getDefault(), "%s%05d.png", imageName, 0));
            if (file.exists() && imageCount > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    if (duration == 0)
                        duration = imageCount * 100;
                    long s = duration / imageCount;
                    m = new SEO(options.outWidth, options.outHeight);
                    int t = Math.max(theme.getStartOffset(), beginTime);
                    m.setTimelineRange(t, t + duration);
                    for (int i = 0; i < imageCount; i++) {
                        ((SEO) m).addMediaFilePath(i * s, new File(path,
                                String.format(Locale.getDefault(), "%s%05d.png", imageName, i)).getAbsolutePath());
                    }
                    m.setIntrinsicDuration(duration);
                    if (repeat) {
                        m.setTimelineRange(t, -theme.getDuration());
                        ((SEO) m).setRepeatStartIndex(0);
                    } else if (repeatStartIndex >= 0) {
                        ((SEO) m).setRepeatStartIndex(repeatStartIndex);
                        m.setTimelineRange(t, -theme.getDuration());
                        if (repeatEndIndex >= 0)
                            ((SEO) m).setRepeatEndIndex(repeatEndIndex);

                    }
                }

            }
        } else if ("screen".equalsIgnoreCase(getFilter())) {
            if ("video".equalsIgnoreCase(filterType)) {
                MediaInfo info = new MediaInfo();
                int ret = EnhanceVideoEditor.getMediaInfo(path, info, null);
                if (ret > 0) {
                    BlendVisualM bm = new BlendVisualM(path, ret, info.getVideoWidth(), info.getVideoHeight());
                    m = bm;
                    bm.enableForceSW(forceSoftware);
                    m.setIntrinsicDuration(Math.max(duration, ret));
                    m.setTimelineRange(beginTime, repeat ? -theme.getDuration() : beginTime + duration);
                }
            } else if ("image".equalsIgnoreCase(filterType)) {
                File file = new File(path, String.format(Locale.getDefault(), "%s%05d.png", imageName, 0));
                if (file.exists() && imageCount == 1) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        BlendVisualM bm = new BlendVisualM(new File(path, String.format(Locale.getDefault(), "%s%05d.png", imageName, 0)).getAbsolutePath(), Math.max(duration, 1), options.outWidth, options.outHeight);
                        m = bm;
                        m.setTimelineRange(beginTime, repeat ? -theme.getDuration() : beginTime + duration);
                    }
                }
            }
        } else if ("acv".equalsIgnoreCase(getFilter())) {
            if (getDuration() > 0) {
                BlendVisualM bm = new BlendVisualM(path, getDuration(), 0, 0, 256 * 256, null);
                m = bm;
                m.setTimelineRange(beginTime, beginTime + getDuration());
            }
        } else if ("mask".equalsIgnoreCase(getFilter())) {
            MediaInfo info = new MediaInfo();
            int ret = EnhanceVideoEditor.getMediaInfo(path, info, null);
            if (ret > 0) {
                BlendVisualM bm = new BlendVisualM(path, ret, info.getVideoWidth(), info.getVideoHeight(), 4, maskPath);
                m = bm;
                bm.enableForceSW(forceSoftware);
                m.setIntrinsicDuration(Math.max(duration, ret));
                m.setTimelineRange(beginTime, repeat ? -theme.getDuration() : beginTime + duration);
            }
        }
        return m;
    }

    public void setForceSoftware(boolean forceSoftware) {
        this.forceSoftware = forceSoftware;
    }
}
