// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): the time effects, then the special effects
// (TREMBLE to SPOTLIGHT, kept together: callers loop over that ordinal range).
package com.rd.vecore.models;

public enum EffectType {
    NONE, SLOW, REPEAT, REVERSE, TREMBLE, AWAKENE, HEARTBEAT, SPOTLIGHT
}
