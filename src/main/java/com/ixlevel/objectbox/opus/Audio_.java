/*
 * Describes the Audio entity to ObjectBox: its entity id and name, the class, one Property
 * descriptor per field, the key property, the key getter and the cursor factory. Each interface
 * method returns one of these static constants, and AudioCursor reads the property ids from here
 * when it writes a row.
 */
package com.ixlevel.objectbox.opus;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Audio_ implements EntityInfo<Audio> {

    // Leave the next fields unchanged - they are needed for ObjectBox to work with entities.
    public static final String __DB_NAME = "Audio";

    /**
     * The number getEntityId reports to the store for Audio.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "Audio";

    public static final Class<Audio> __ENTITY_CLASS = Audio.class;

    /**
     * Hands the store AudioCursor.Factory, which is how puts of Audio objects reach
     * AudioCursor.put.
     */
    public static final CursorFactory<Audio> __CURSOR_FACTORY = new AudioCursor.Factory();

    @Internal
    static final AudioIdGetter __ID_GETTER = new AudioIdGetter();

    /**
     * Declared before the properties because each Property takes __INSTANCE during class
     * initialisation; if it were placed after them, it would still be null at that point.
     */
    public final static Audio_ __INSTANCE = new Audio_();

    /**
     * Arguments are the entity, ordinal, property id, type and name; only _id adds true and a db
     * name to mark it as the key. Each property id is its ordinal plus one, for example Id is
     * ordinal 1 with id 2.
     */
    public final static Property<Audio> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

    public final static Property<Audio> Id = new Property<>(__INSTANCE, 1, 2, String.class, "Id");

    public final static Property<Audio> UserId = new Property<>(__INSTANCE, 2, 3, String.class, "UserId");

    public final static Property<Audio> UserName = new Property<>(__INSTANCE, 3, 4, String.class, "UserName");

    public final static Property<Audio> Headimg = new Property<>(__INSTANCE, 4, 5, String.class, "Headimg");

    public final static Property<Audio> OpusId = new Property<>(__INSTANCE, 5, 6, String.class, "OpusId");

    public final static Property<Audio> OpusTitle = new Property<>(__INSTANCE, 6, 7, String.class, "OpusTitle");

    public final static Property<Audio> CoverMap = new Property<>(__INSTANCE, 7, 8, String.class, "CoverMap");

    public final static Property<Audio> OpusUrl = new Property<>(__INSTANCE, 8, 9, String.class, "OpusUrl");

    public final static Property<Audio> OpusTotal = new Property<>(__INSTANCE, 9, 10, long.class, "OpusTotal");

    public final static Property<Audio> UseTotal = new Property<>(__INSTANCE, 10, 11, long.class, "UseTotal");

    public final static Property<Audio> CollectTotal = new Property<>(__INSTANCE, 11, 12, long.class, "CollectTotal");

    public final static Property<Audio> AudioName = new Property<>(__INSTANCE, 12, 13, String.class, "AudioName");

    public final static Property<Audio> AudioUrl = new Property<>(__INSTANCE, 13, 14, String.class, "AudioUrl");

    public final static Property<Audio> audioPath = new Property<>(__INSTANCE, 14, 15, String.class, "audioPath");

    /**
     * Both flags are typed boolean.class here, while AudioCursor passes their values as 1 or 0.
     */
    public final static Property<Audio> isAudioDownloaded = new Property<>(__INSTANCE, 15, 16, boolean.class, "isAudioDownloaded");

    public final static Property<Audio> IsCollect = new Property<>(__INSTANCE, 16, 17, boolean.class, "IsCollect");

    /**
     * Ordered by ordinal from 0 to 16, so each Property's position in the array matches its
     * ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Audio>[] __ALL_PROPERTIES = new Property[]{
        _id,
        Id,
        UserId,
        UserName,
        Headimg,
        OpusId,
        OpusTitle,
        CoverMap,
        OpusUrl,
        OpusTotal,
        UseTotal,
        CollectTotal,
        AudioName,
        AudioUrl,
        audioPath,
        isAudioDownloaded,
        IsCollect
    };

    public final static Property<Audio> __ID_PROPERTY = _id;

    @Override
    public Class<Audio> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<Audio>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Audio> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Audio> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public CursorFactory<Audio> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads _id directly; AudioCursor.getId uses this same instance through __ID_GETTER.
     */
    @Internal
    static final class AudioIdGetter implements IdGetter<Audio> {
        @Override
        public long getId(Audio object) {
            return object.get_id();
        }
    }
}
