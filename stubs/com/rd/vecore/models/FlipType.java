// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): how a media is mirrored.
package com.rd.vecore.models;

public enum FlipType {
    FLIP_TYPE_NONE, FLIP_TYPE_HORIZONTAL, FLIP_TYPE_VERTICAL, FLIP_TYPE_VERTICAL_HORIZONTAL
}
