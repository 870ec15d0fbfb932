/*
 * Maps each media kind to an integer flag and back, returning UNKNOWN or -1 when nothing matches.
 */
package com.library.opus.database.enumeric;

public enum  OpusMediaType {

    UNKNOWN(-1), TXT(1), IMAGE(2), VIDEO(3), IMAGE_TEXT(4), VIDEO_TEXT(5);

    public int flag;

    private OpusMediaType(int flag) {
        this.flag = flag;
    }



    public static OpusMediaType convert(int integer) {
        OpusMediaType[] values = values();
        for (OpusMediaType value : values) {
            if (value.flag == integer) {
                return value;
            }
        }
        return UNKNOWN;
    }

    /**
     * A null type matches no constant and yields -1, which is also the flag of UNKNOWN, so a
     * caller cannot tell the two cases apart.
     */
    public static int convert(OpusMediaType type) {
        OpusMediaType[] values = values();
        for (OpusMediaType value : values) {
            if (type == value) {
                return value.flag;
            }
        }
        return -1;
    }
}
