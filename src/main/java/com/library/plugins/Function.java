/*
 * Lists each editing feature with its display label, cover drawable, target view id, a type code,
 * a VIP flag and a draft flag. FunctionScheduler passes an entry's type and view id to
 * MainActivity.onFunction. FunctionControl copies an entry's VIP flag into FunctionTemp when that
 * entry becomes current.
 */
package com.library.plugins;

public enum Function {
    /**
     * FUN_ALL is FunctionControl's starting and reset value. It is one of only two entries with
     * showDraft true; the other is FUN_FOLLOW_CAMERA.
     */
    FUN_ALL("故事视频", R.drawable.f_v_item0, R.id.selectMediaAndEdit, 0, true, true),

    /**
     * These three entries and FUN_MV store -1 as rdViewId, and FUN_FOLLOW_CAMERA stores -1 as
     * coverId. Code that reads these ids must allow for -1 in place of a resource id.
     */
    FUN_TEXT_VIDEO("文字视频", R.drawable.f_v_item1, -1, 1, true, false),
    FUN_TEXT_ZIMU_VIDEO("字幕视频", R.drawable.f_v_item1, -1, 1, true, false),
    FUN_JIANYING_VIP("剪影特效", R.drawable.f_v_item2, -1, 1, true, false),
    FUN_CHANGE_VOICE("变声特效", R.drawable.f_v_item4, R.id.btnVideoSoundEffect, 1, true, false),

    /**
     * isVip is false only for FUN_COMPRESS, FUN_SUBTITLE, FUN_STICKER and FUN_FILTERS. Every other
     * entry is marked VIP.
     */
    FUN_COMPRESS("视频压缩", R.drawable.f_h_item0, R.id.compress, 0, false, false),
    FUN_REMOVE_WATER_PRINT("去水印", R.drawable.f_h_item1, R.id.btnVideoOsd, 1, true, false),
    FUN_EFFECTS("特效", R.drawable.f_h_item2, R.id.btnVideoEffect, 1, true, false),
    FUN_SUBTITLE("字幕", R.drawable.f_h_item3, R.id.btnVideoWord, 1, false, false),
    FUN_STICKER("贴纸", R.drawable.f_h_item4, R.id.btnVideoSticker, 1, false, false),
    FUN_FILTERS("滤镜", R.drawable.f_h_item5, R.id.btnVideoFilter, 1, false, false),
    FUN_CUT("视频截取", R.drawable.f_h_item6, R.id.btnVideoCrop, 1, true, false),
    /**
     * Several entries share one drawable: f_h_item5 is also used by FUN_FILTERS, FUN_VIDEO_COVER
     * and FUN_VIDEO_GRAFFITI. So coverId cannot identify an entry.
     */
    FUN_PART_EDIT("片段编辑", R.drawable.f_h_item5, R.id.btnVideoClip, 1, true, false),

    FUN_SLICE_VIDEO("多格视频", R.drawable.f_v_item5, R.id.btnSplice, 0, true, false),

    FUN_VIDEO_COVER("封面", R.drawable.f_h_item5, R.id.btnVideoCover, 1, true, false),
    FUN_VIDEO_REVERSE("倒放", R.drawable.f_h_item0, R.id.btnVideoReverse, 1, true, false),
    FUN_VIDEO_TRANSITION("转场动画", R.drawable.f_h_item1, R.id.btnVideoTransition, 1, true, false),
    FUN_VIDEO_CHANGE_COLOR("调色", R.drawable.f_h_item2, R.id.btnVideoTon, 1, true, false),
    FUN_VIDEO_CHANGE_SPEED("变速", R.drawable.f_h_item3, R.id.btnVideoSpeed, 1, true, false),
    FUN_VIDEO_COLLAGE("画中画", R.drawable.f_h_item4, R.id.btnVideoCollage, 1, true, false),
    FUN_VIDEO_GRAFFITI("涂鸦", R.drawable.f_h_item5, R.id.btnVideoGraffiti, 1, true, false),
    FUN_FOLLOW_CAMERA("跟拍", -1, R.id.record_wide, 0, true, true),
    /**
     * FUN_MV is the only entry with type 2. FUN_ALL, FUN_COMPRESS, FUN_SLICE_VIDEO and
     * FUN_FOLLOW_CAMERA use 0, and the rest use 1.
     */
    FUN_MV("MV", R.drawable.f_h_item0, -1, 2, true, false)
    ;


    /**
     * Display label. getName returns it, which differs from Enum.name(), which returns the
     * constant's identifier.
     */
    private String name;
    private int coverId;
    private int rdViewId;
    /**
     * Type code that FunctionScheduler forwards to MainActivity.onFunction together with rdViewId.
     */
    private int type;
    private boolean isVip;
    private boolean showDraft;

    Function(String name, int coverId, int rdViewId, int type, boolean isVip, boolean showDraft) {
        this.name = name;
        this.coverId = coverId;
        this.rdViewId = rdViewId;
        this.type = type;
        this.isVip = isVip;
        this.showDraft = showDraft;
    }

    public String getName() {
        return name;
    }

    public int getCoverId() {
        return coverId;
    }

    public int getRdViewId() {
        return rdViewId;
    }

    public int getType() {
        return type;
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean isShowDraft() {
        return showDraft;
    }
}
