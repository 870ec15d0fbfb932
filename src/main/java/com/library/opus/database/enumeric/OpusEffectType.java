/*
 * Maps each effect kind to an integer flag and back. UNKNOWN (-1) is the fallback in both
 * directions.
 */
package com.library.opus.database.enumeric;

public enum  OpusEffectType {
    UNKNOWN(-1), SILHOUETTE(1), THEMES(2), SUBTITLE(3);

    public int flag;

    private OpusEffectType(int flag) {
        this.flag = flag;
    }


    /**
     * Scans every constant in order. For example, convert(2) gives THEMES, and a flag with no
     * match, such as 7, gives UNKNOWN.
     */
    public static OpusEffectType convert(int flag) {
        OpusEffectType[] values = values();
        for (OpusEffectType value : values) {
            if (value.flag == flag) {
                return value;
            }
        }
        return UNKNOWN;
    }

    public static int convert(OpusEffectType type) {
        OpusEffectType[] values = values();
        for (OpusEffectType value : values) {
            if (type == value) {
                return type.flag;
            }
        }
        return -1;
    }
}
