/*
 * Lazily created singleton over the ObjectBox box of Audio entities. It looks records up by their
 * string Id and saves them so that one Id maps to one stored row. isAudioReady also checks that
 * the downloaded file is still on disk.
 */
package com.library.opus;

import com.ixlevel.objectbox.BoxManager;
import com.ixlevel.objectbox.opus.Audio;
import com.ixlevel.objectbox.opus.Audio_;

import io.objectbox.Box;

import java.io.File;
import java.util.List;

public class AudioBoxManager {
    private static AudioBoxManager instance;
    private static final byte[] lock = new byte[0];
    private Box<Audio> audioBox;

    private AudioBoxManager() {
        audioBox = BoxManager.getInstance().getBoxStore().boxFor(Audio.class);
    }

    /**
     * Double-checked creation: the second null check inside the lock stops two threads that both
     * saw null from building two instances.
     */
    public static AudioBoxManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AudioBoxManager();
                }
            }
        }
        return instance;
    }

    /**
     * 读取所有音频
     */
    public List<Audio> getAll() {
        return audioBox.getAll();
    }

    public boolean hasAudio(String audioId) {
        long count = audioBox.query().equal(Audio_.Id, audioId).build().count();
        return count > 0;
    }

    public Audio getAudio(String audioId) {
        return audioBox.query().equal(Audio_.Id, audioId).build().findFirst();
    }

    /**
     * 音频已下载并且文件存在
     */
    public boolean isAudioReady(String audioId) {
        Audio audio = getAudio(audioId);
        if (audio != null && audio.isAudioDownloaded()) {
            File file = new File(audio.getAudioPath());
            return file.exists();
        }
        return false;
    }

    public void saveAudio(Audio audio) {
        if (hasAudio(audio.getId())) {
            Audio audioInDb = getAudio(audio.getId());
            // Reusing the stored row's _id makes put overwrite that row instead of adding another
            // with the same Id.
            audio.set_id(audioInDb.get_id());
        }
        audioBox.put(audio);
    }
}
