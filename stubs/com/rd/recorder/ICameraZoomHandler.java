// Stand-in for the RD recorder (com.rd.recorder): handles pinch zoom on the camera preview.
package com.rd.recorder;

public interface ICameraZoomHandler {
}
