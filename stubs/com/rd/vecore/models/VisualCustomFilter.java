// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): a custom (VVF) filter made in code.
package com.rd.vecore.models;

public class VisualCustomFilter {
    /** The engine-side filter this stands for. */
    public Object getFilterInternl() {
        return this;
    }
}
