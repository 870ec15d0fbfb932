/*
 * Voice-changing presets, each with a display name, an icon resource, a type flag, and pitch, rate
 * and tempo values. getByTypeName finds a preset by its flag and falls back to VT_NONE for unknown
 * or null input. toString returns the display name.
 */
package com.dalmeren.func.entity;

import com.dalmeren.func.R;

public enum VoiceType {
    VT_NONE("无变声", R.drawable.edit_voice_nor, "_origin_",
            1.0f, 1.0f, 0.0f),
    VT_XIAOWANZI("可爱", R.drawable.edit_voice_nor1, "_keai_",
            7.0f, 0.0f, 0.0f),
    VT_DASHU("浑厚", R.drawable.edit_voice_nor2, "_hunhou_",
            -6.0f, -20.0f, 35.0f),
    VT_TIANMEI("甜美", R.drawable.edit_voice_nor3, "_tianmei_",
            1.0f, 30.0f, -20.0f);

    public String name;//显示名字

    public String typeFlag;//声音类型名
    public int res;//图标

    public float pitchSemi = 1.f;//音高
    public float tempoChange = 1.f;//音速
    public float rateChange = 0.f;//速率

    /**
     * The arguments run pitch, rate, tempo, so for VT_DASHU rateChange is -20 and tempoChange is
     * 35.
     */
    private VoiceType(String name, int resId, String type, float pitchSemi, float rateChange, float tempoChange) {
        this.name = name;
        this.typeFlag = type;
        this.res = resId;
        this.pitchSemi = pitchSemi;
        this.tempoChange = tempoChange;
        this.rateChange = rateChange;
    }

    public static VoiceType getByTypeName(String type) {
        for (VoiceType voiceType : VoiceType.values()) {
            if (voiceType.typeFlag.equals(type)) {
                return voiceType;
            }
        }
        return VT_NONE;
    }

    /**
     * True only for VT_NONE, whose flag is "_origin_".
     */
    public boolean isOrigin() {
        return "_origin_".equals(typeFlag);
    }

    @Override
    public String toString() {
        return name;
    }
}
