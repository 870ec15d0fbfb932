// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): builds a custom sound filter's settings.
package com.rd.vecore.utils.canvas;

import com.rd.vecore.models.MusicFilterType.MusicReverbOption;
import com.rd.xpk.editor.modal.AudioObject;

public class AudioFilterFactory {
    public static AudioObject.AudioFilterSettings create(float strength, MusicReverbOption[] echo, MusicReverbOption[] reverb) {
        return new AudioObject.AudioFilterSettings(strength, echo, reverb);
    }
}
