/*
 * Room database for the audio_id_records table, with helpers built on the DAO: an existence check,
 * a file-readiness check, a lookup and an insert-or-update save. Each helper fetches the DAO
 * through getAudioIdDao and runs synchronously on the calling thread.
 */
package com.ixlevel.core.audiodb;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.util.Log;

import java.io.File;

@Database(entities = {AudioIdInfo.class}, version = 1)
public abstract class AudioIdDatabase extends RoomDatabase {

    private static final String TAG = AudioIdDatabase.class.getSimpleName();
    public abstract AudioIdDao getAudioIdDao();

    public boolean hasRecord(String id){
        AudioIdInfo audioIdInfo = getAudioIdDao().getRecord(id);
        return audioIdInfo != null;
    }

    // Returns false when there is no record. Otherwise the stored success flag and the file's
    // current presence on disk must both be true.
    public boolean isFileReady(String id){
        AudioIdInfo info = getAudioIdDao().getRecord(id);
        if (info == null) {
            return false;
        }

        boolean downloadSuccessful = info.isDownloadSuccessful();
        boolean fileExist = new File(info.getFilePath()).exists();
        Log.d(TAG, "isFileReady: " + info.toString());
        Log.d(TAG, "is download successful : "+downloadSuccessful+"     file ready : "+fileExist);
        // The file must exist and its download must have completed successfully.
        return downloadSuccessful && fileExist;
    }

    public AudioIdInfo getAudioIdInfo(String id){
        return getAudioIdDao().getRecord(id);
    }

    // The check and the write run as two separate transactions. An existing audioId is sent to
    // update because the insert uses OR ABORT and would fail on the duplicate key.
    public void saveAudioInfo(AudioIdInfo audioIdInfo) {
        if (!hasRecord(audioIdInfo.getAudioId())) {
            getAudioIdDao().addRecord(audioIdInfo);
        } else {
            getAudioIdDao().updateRecord(audioIdInfo);
        }
    }


}
