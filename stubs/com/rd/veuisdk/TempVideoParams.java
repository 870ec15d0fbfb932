// Stand-in for the video-editing SDK (RD VEUISdk): the parameters of the video being edited.
package com.rd.veuisdk;

public class TempVideoParams {
    private static TempVideoParams instance;
    private int editingVideoDuration;

    public static synchronized TempVideoParams getInstance() {
        if (instance == null) {
            instance = new TempVideoParams();
        }
        return instance;
    }

    /** @param duration in milliseconds */
    public void setEditingVideoDuration(int duration) {
        editingVideoDuration = duration;
    }

    public void recycle() {
        editingVideoDuration = 0;
    }
}
