/*
 * Process-wide access point to the audio id database. getInstance lazily builds a single Room
 * database stored in the file audio_id.db, using the app context, and the other methods forward to
 * AudioIdDatabase. Main-thread queries are allowed, so callers may run these lookups and saves on
 * the UI thread.
 */
package com.ixlevel.core.audiodb;

import android.arch.persistence.room.Room;

import com.ixlevel.core.utils.AppUtil;

public class AudioIdManager {


    private static AudioIdManager instance;
    /**
     * An empty array used only as the lock object while the instance is created.
     */
    private static final byte[] lock = new byte[0];

    private AudioIdDatabase audioIdDatabase;

    /**
     * Private so that instances come only from getInstance.
     */
    private AudioIdManager() {
        audioIdDatabase = Room.databaseBuilder(AppUtil.getInstance().getContext(), AudioIdDatabase.class, "audio_id.db")
                .allowMainThreadQueries()
                .build();
    }

    public static AudioIdManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AudioIdManager();
                }
            }
        }
        return instance;
    }

    public boolean hasRecord(String id){
        return audioIdDatabase.hasRecord(id);
    }

    public boolean isFileReady(String id){
        return audioIdDatabase.isFileReady(id);
    }

    public AudioIdInfo getAudioIdInfo(String id) {
        return audioIdDatabase.getAudioIdInfo(id);
    }


    /**
     * Inserts a new record, or overwrites the existing record with the same audioId.
     */
    public void saveAudioIdInfo(AudioIdInfo audioIdInfo){
        audioIdDatabase.saveAudioInfo(audioIdInfo);
    }


}
