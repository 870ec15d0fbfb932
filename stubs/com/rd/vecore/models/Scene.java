// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): a scene, the media shown together.
package com.rd.vecore.models;

import com.rd.vecore.exception.InvalidArgumentException;

import java.util.ArrayList;
import java.util.List;

public class Scene {
    private final List<MediaObject> medias = new ArrayList<>();

    public MediaObject addMedia(String mediaPath) throws InvalidArgumentException {
        MediaObject mediaObject = new MediaObject(mediaPath);
        medias.add(mediaObject);
        return mediaObject;
    }

    public void addMedia(MediaObject mediaObject) {
        medias.add(mediaObject);
    }

    public List<MediaObject> getAllMedia() {
        return medias;
    }
}
