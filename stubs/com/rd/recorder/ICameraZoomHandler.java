// Stand-in for the video-editing SDK (RD), its recorder (com.rd.recorder): handles pinch zoom on the camera preview.
package com.rd.recorder;

public interface ICameraZoomHandler {
}
