// Stand-in for the video-editing SDK (RD VEUISdk): the music files on the device, read from the media store.
package com.rd.veuisdk.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class MusicItems extends ArrayList<MusicItem> {
    private final Context context;

    public MusicItems(Context context) {
        this.context = context;
    }

    /**
     * Reloads the list from the media store's audio files; when paths are given, only those.
     */
    public void loadMusicItems(int fromType, ArrayList<String> paths) {
        clear();
        String[] cols = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION};
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                cols, null, null, MediaStore.Audio.Media.TITLE)) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && (paths == null || paths.contains(path))) {
                    add(new MusicItem(path, c.getString(1), c.getString(2), c.getLong(3)));
                }
            }
        }
    }
}
