// Stand-in for the video-editing SDK (RD), its recorder API (com.rd.recorder.api): the camera recorder's events.
package com.rd.recorder.api;

public interface IRecorderCallBack {
    /** @param status 1 when the camera is ready, else an error */
    void onPrepared(int status, String msg);

    void onCamera(int status, String msg);

    void onPermissionFailed(int status, String msg);

    void onRecordBegin(int status, String msg);

    void onRecordEnd(int status, String msg);

    void onRecordFailed(int status, String msg);

    void onGetRecordStatus(int progress, int fps, int status);
}
