/*
 * Writes Opus objects into the ObjectBox store. put reads every getter and sends the thirteen
 * strings in three collect400000 batches plus the first of two collect313311 calls, which also
 * carry the numeric fields. A final collect004000 call with the object's key completes the row,
 * and its returned id is written back through setId. Property ids come from Opus_, and the nested
 * Factory lets the store create this cursor for a transaction.
 */
package com.ixlevel.objectbox.opus;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class  OpusCursor extends Cursor<Opus> {
    /**
     * Reads the key through Opus_'s getter, so getId and put use the same field.
     */
    private final static Opus_.OpusIdGetter ID_GETTER = Opus_.__ID_GETTER;

    private final static int __ID_opusId = Opus_.opusId.id;

    private final static int __ID_title = Opus_.title.id;

    private final static int __ID_content = Opus_.content.id;

    private final static int __ID_mediaType = Opus_.mediaType.id;

    private final static int __ID_effectType = Opus_.effectType.id;

    private final static int __ID_effectId = Opus_.effectId.id;

    private final static int __ID_isPublic = Opus_.isPublic.id;

    private final static int __ID_length = Opus_.length.id;

    private final static int __ID_width = Opus_.width.id;

    private final static int __ID_height = Opus_.height.id;

    private final static int __ID_userPost = Opus_.userPost.id;

    private final static int __ID_videoOriginalPath = Opus_.videoOriginalPath.id;

    private final static int __ID_videoCompressPath = Opus_.videoCompressPath.id;

    private final static int __ID_videoServerPath = Opus_.videoServerPath.id;

    private final static int __ID_videoUploadProgress = Opus_.videoUploadProgress.id;

    private final static int __ID_coverOriginalPath = Opus_.coverOriginalPath.id;

    private final static int __ID_coverCompressPath = Opus_.coverCompressPath.id;

    private final static int __ID_coverServerPath = Opus_.coverServerPath.id;

    private final static int __ID_coverUploadProgress = Opus_.coverUploadProgress.id;

    private final static int __ID_audioId = Opus_.audioId.id;

    private final static int __ID_audioUrl = Opus_.audioUrl.id;

    private final static int __ID_audioFilePath = Opus_.audioFilePath.id;

    private final static int __ID_isAuthor = Opus_.isAuthor.id;

    private final static int __ID_createTime = Opus_.createTime.id;

    private final static int __ID_posted = Opus_.posted.id;

    private final static int __ID_phase = Opus_.phase.id;

    private final static int __ID_delete = Opus_.delete.id;

    private final static int __ID_comment = Opus_.comment.id;

    public OpusCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, Opus_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Opus entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Opus entity) {
        String title = entity.getTitle();
        // A null string gets property id 0 and is skipped; an opus with only title set sends
        // __ID_title and three zeros in this batch.
        int __id1 = title != null ? __ID_title : 0;

        String content = entity.getContent();
        int __id2 = content != null ? __ID_content : 0;

        String effectId = entity.getEffectId();
        int __id3 = effectId != null ? __ID_effectId : 0;

        String videoOriginalPath = entity.getVideoOriginalPath();
        int __id4 = videoOriginalPath != null ? __ID_videoOriginalPath : 0;

        // Flag 1 opens the put; every call after it passes flag 0 and no key until the last one.
        collect400000(cursor, 0, 1, __id1, title, __id2, content, __id3, effectId, __id4, videoOriginalPath);

        String videoCompressPath = entity.getVideoCompressPath();
        int __id5 = videoCompressPath != null ? __ID_videoCompressPath : 0;

        String videoServerPath = entity.getVideoServerPath();
        int __id6 = videoServerPath != null ? __ID_videoServerPath : 0;

        String coverOriginalPath = entity.getCoverOriginalPath();
        int __id7 = coverOriginalPath != null ? __ID_coverOriginalPath : 0;

        String coverCompressPath = entity.getCoverCompressPath();
        int __id8 = coverCompressPath != null ? __ID_coverCompressPath : 0;

        // Each batch carries at most four strings, so the twelve strings before comment take three
        // calls.
        collect400000(cursor, 0, 0, __id5, videoCompressPath, __id6, videoServerPath, __id7, coverOriginalPath, __id8, coverCompressPath);

        String coverServerPath = entity.getCoverServerPath();
        int __id9 = coverServerPath != null ? __ID_coverServerPath : 0;

        String audioId = entity.getAudioId();
        int __id10 = audioId != null ? __ID_audioId : 0;

        String audioUrl = entity.getAudioUrl();
        int __id11 = audioUrl != null ? __ID_audioUrl : 0;

        String audioFilePath = entity.getAudioFilePath();
        int __id12 = audioFilePath != null ? __ID_audioFilePath : 0;

        collect400000(cursor, 0, 0, __id9, coverServerPath, __id10, audioId, __id11, audioUrl, __id12, audioFilePath);

        String comment = entity.getComment();
        int __id13 = comment != null ? __ID_comment : 0;

        // Carries comment plus opusId, length, videoUploadProgress, mediaType, effectType and
        // isPublic; unused string slots are id 0 with null, and the trailing zero pairs are unused
        // slots.
        collect313311(cursor, 0, 0, __id13, comment, 0, null, 0, null, 0, null, __ID_opusId, entity.getOpusId(), __ID_length, entity.getLength(), __ID_videoUploadProgress, entity.getVideoUploadProgress(), __ID_mediaType, entity.getMediaType(), __ID_effectType, entity.getEffectType(), __ID_isPublic, entity.getIsPublic(), 0, 0, 0, 0);

        // Carries no strings, only the remaining numeric fields: both longs and the four ints from
        // width to phase.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_coverUploadProgress, entity.getCoverUploadProgress(), __ID_createTime, entity.getCreateTime(), __ID_width, entity.getWidth(), __ID_height, entity.getHeight(), __ID_userPost, entity.getUserPost(), __ID_phase, entity.getPhase(), 0, 0, 0, 0);

        // Flag 2 and entity.getId() complete the put, so this must stay the last call; delete goes
        // with isAuthor and posted as 1 or 0, and the returned id is the stored key.
        long id = collect004000(cursor, entity.getId(), 2, __ID_delete, entity.getDelete(), __ID_isAuthor, entity.isAuthor() ? 1 : 0, __ID_posted, entity.isPosted() ? 1 : 0, 0, 0);
        // Writing the key back lets a later put of the same object update this row instead of
        // adding another.
        entity.setId(id);
        return id;
    }

    /**
     * The store calls createCursor with the transaction and the native cursor handle to get an
     * OpusCursor bound to that transaction.
     */
    @Internal
    static final class Factory implements CursorFactory<Opus> {
        @Override
        public Cursor<Opus> createCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
            return new OpusCursor(tx, rawCursor, boxStore);
        }
    }
}
