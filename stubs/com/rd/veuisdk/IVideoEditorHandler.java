// Stand-in for the video-editing SDK (RD VEUISdk): the editor's preview callbacks.
package com.rd.veuisdk;

public interface IVideoEditorHandler {
    interface EditorPreivewPositionListener {
        void onEditorPrepred();

        void onEditorGetPosition(int position, int duration);

        void onEditorPreviewComplete();
    }
}
