/*
 * Writes Audio objects into the ObjectBox store field by field. put reads each getter and sends
 * the strings in batches through collect400000 calls. It ends with one collect313311 call that
 * adds the remaining strings, the counters, the flags and the current key, then copies the
 * returned key into the object. Property ids come from Audio_, and the nested Factory lets the
 * store build this cursor for a transaction.
 */
package com.ixlevel.objectbox.opus;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class  AudioCursor extends Cursor<Audio> {
    /**
     * Reads _id through Audio_'s getter, so getId and put agree on which field is the key.
     */
    private final static Audio_.AudioIdGetter ID_GETTER = Audio_.__ID_GETTER;

    private final static int __ID_Id = Audio_.Id.id;

    private final static int __ID_UserId = Audio_.UserId.id;

    private final static int __ID_UserName = Audio_.UserName.id;

    private final static int __ID_Headimg = Audio_.Headimg.id;

    private final static int __ID_OpusId = Audio_.OpusId.id;

    private final static int __ID_OpusTitle = Audio_.OpusTitle.id;

    private final static int __ID_CoverMap = Audio_.CoverMap.id;

    private final static int __ID_OpusUrl = Audio_.OpusUrl.id;

    private final static int __ID_OpusTotal = Audio_.OpusTotal.id;

    private final static int __ID_UseTotal = Audio_.UseTotal.id;

    private final static int __ID_CollectTotal = Audio_.CollectTotal.id;

    private final static int __ID_AudioName = Audio_.AudioName.id;

    private final static int __ID_AudioUrl = Audio_.AudioUrl.id;

    private final static int __ID_audioPath = Audio_.audioPath.id;

    private final static int __ID_isAudioDownloaded = Audio_.isAudioDownloaded.id;

    private final static int __ID_IsCollect = Audio_.IsCollect.id;

    public AudioCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, Audio_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Audio entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Audio entity) {
        String Id = entity.getId();
        // A null string gets property id 0, so the collect call skips that slot; with only
        // UserName set, the first batch carries __ID_UserName and three zeros.
        int __id1 = Id != null ? __ID_Id : 0;

        String UserId = entity.getUserId();
        int __id2 = UserId != null ? __ID_UserId : 0;

        String UserName = entity.getUserName();
        int __id3 = UserName != null ? __ID_UserName : 0;

        String Headimg = entity.getHeadimg();
        int __id4 = Headimg != null ? __ID_Headimg : 0;

        // Flag 1 marks the first call of this put and the middle call passes 0; neither passes a
        // key, so only the last call finishes the row.
        collect400000(cursor, 0, 1, __id1, Id, __id2, UserId, __id3, UserName, __id4, Headimg);

        String OpusId = entity.getOpusId();
        int __id5 = OpusId != null ? __ID_OpusId : 0;

        String OpusTitle = entity.getOpusTitle();
        int __id6 = OpusTitle != null ? __ID_OpusTitle : 0;

        String CoverMap = entity.getCoverMap();
        int __id7 = CoverMap != null ? __ID_CoverMap : 0;

        String OpusUrl = entity.getOpusUrl();
        int __id8 = OpusUrl != null ? __ID_OpusUrl : 0;

        collect400000(cursor, 0, 0, __id5, OpusId, __id6, OpusTitle, __id7, CoverMap, __id8, OpusUrl);

        String AudioName = entity.getAudioName();
        int __id9 = AudioName != null ? __ID_AudioName : 0;

        String AudioUrl = entity.getAudioUrl();
        int __id10 = AudioUrl != null ? __ID_AudioUrl : 0;

        String audioPath = entity.getAudioPath();
        int __id11 = audioPath != null ? __ID_audioPath : 0;

        // Flag 2 completes the put with entity.get_id() as the key and returns the stored id;
        // booleans go as 1 or 0, and each unused slot is id 0 with null or 0.
        long id = collect313311(cursor, entity.get_id(), 2, __id9, AudioName, __id10, AudioUrl, __id11, audioPath, 0, null, __ID_OpusTotal, entity.getOpusTotal(), __ID_UseTotal, entity.getUseTotal(), __ID_CollectTotal, entity.getCollectTotal(), __ID_isAudioDownloaded, entity.isAudioDownloaded() ? 1 : 0, __ID_IsCollect, entity.getIsCollect() ? 1 : 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back means a later put of the same object updates this row instead of
        // adding a new one.
        entity.set_id(id);
        return id;
    }

    @Internal
    static final class Factory implements CursorFactory<Audio> {
        @Override
        public Cursor<Audio> createCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
            return new AudioCursor(tx, rawCursor, boxStore);
        }
    }
}
