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

    private final List<Object[]> aeFragments = new ArrayList<>();

    /** Plays an effect (AE) template's animation over the given timeline span, in seconds. */
    public void addAEFragment(AEFragmentInfo fragment, float start, float end) {
        aeFragments.add(new Object[]{fragment, start, end});
    }
}
