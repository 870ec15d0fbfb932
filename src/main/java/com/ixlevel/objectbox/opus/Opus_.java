/*
 * Describes the Opus entity to ObjectBox: one static Property per persisted field, plus the
 * entity's name, numeric model id, cursor factory and id getter. Query code uses the static
 * Property fields, while the EntityInfo getters hand the same static objects to the ObjectBox
 * runtime. All state is static and final, built once during class initialization in declaration
 * order, so every call returns a shared instance rather than a new one.
 */
package com.ixlevel.objectbox.opus;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Opus". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Opus_ implements EntityInfo<Opus> {

    // Leave INSTANCE first to make it accessible for the properties below
    public static final Opus_ __INSTANCE = new Opus_();

    /**
     * Id property: the true argument marks it as the entity id, and the last argument sets its
     * database name explicitly to "id". It is the same object later exposed as __ID_PROPERTY, so
     * the two are interchangeable by reference.
     */
    public static final Property<Opus> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * The second argument is the property's position in __ALL_PROPERTIES and the third its
     * property id in the model. The two are equal for most entries, but not here: position 1
     * carries id 29, and id above has position 0 with id 1, so neither number can be derived from
     * the other.
     */
    public static final Property<Opus> opusId = new Property<>(__INSTANCE, 1, 29, long.class, "opusId");
    public static final Property<Opus> title = new Property<>(__INSTANCE, 2, 2, String.class, "title");
    public static final Property<Opus> content = new Property<>(__INSTANCE, 3, 3, String.class, "content");
    public static final Property<Opus> mediaType = new Property<>(__INSTANCE, 4, 4, int.class, "mediaType");
    public static final Property<Opus> effectType = new Property<>(__INSTANCE, 5, 5, int.class, "effectType");
    public static final Property<Opus> effectId = new Property<>(__INSTANCE, 6, 6, String.class, "effectId");
    public static final Property<Opus> isPublic = new Property<>(__INSTANCE, 7, 7, int.class, "isPublic");
    public static final Property<Opus> length = new Property<>(__INSTANCE, 8, 8, long.class, "length");
    public static final Property<Opus> width = new Property<>(__INSTANCE, 9, 9, int.class, "width");
    public static final Property<Opus> height = new Property<>(__INSTANCE, 10, 10, int.class, "height");
    public static final Property<Opus> userPost = new Property<>(__INSTANCE, 11, 11, int.class, "userPost");
    public static final Property<Opus> videoOriginalPath = new Property<>(__INSTANCE, 12, 12, String.class, "videoOriginalPath");
    public static final Property<Opus> videoCompressPath = new Property<>(__INSTANCE, 13, 13, String.class, "videoCompressPath");
    public static final Property<Opus> videoServerPath = new Property<>(__INSTANCE, 14, 14, String.class, "videoServerPath");
    public static final Property<Opus> videoUploadProgress = new Property<>(__INSTANCE, 15, 15, long.class, "videoUploadProgress");
    public static final Property<Opus> coverOriginalPath = new Property<>(__INSTANCE, 16, 16, String.class, "coverOriginalPath");
    public static final Property<Opus> coverCompressPath = new Property<>(__INSTANCE, 17, 17, String.class, "coverCompressPath");
    public static final Property<Opus> coverServerPath = new Property<>(__INSTANCE, 18, 18, String.class, "coverServerPath");
    public static final Property<Opus> coverUploadProgress = new Property<>(__INSTANCE, 19, 19, long.class, "coverUploadProgress");
    public static final Property<Opus> audioId = new Property<>(__INSTANCE, 20, 20, String.class, "audioId");
    public static final Property<Opus> audioUrl = new Property<>(__INSTANCE, 21, 21, String.class, "audioUrl");
    /**
     * Another entry whose position (22) and property id (30) differ, like opusId above.
     */
    public static final Property<Opus> audioFilePath = new Property<>(__INSTANCE, 22, 30, String.class, "audioFilePath");
    public static final Property<Opus> isAuthor = new Property<>(__INSTANCE, 23, 23, boolean.class, "isAuthor");
    public static final Property<Opus> createTime = new Property<>(__INSTANCE, 24, 24, long.class, "createTime");
    public static final Property<Opus> posted = new Property<>(__INSTANCE, 25, 25, boolean.class, "posted");
    public static final Property<Opus> phase = new Property<>(__INSTANCE, 26, 26, int.class, "phase");
    public static final Property<Opus> delete = new Property<>(__INSTANCE, 27, 27, int.class, "delete");
    public static final Property<Opus> comment = new Property<>(__INSTANCE, 28, 28, String.class, "comment");

    /**
     * Array order must match each property's second constructor argument: entry i holds the
     * property with position i, from id at 0 to comment at 28, giving 29 entries. The suppression
     * covers assigning the raw Property array to the generic array type.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Opus>[] __ALL_PROPERTIES = new Property[]{
        id,
        opusId,
        title,
        content,
        mediaType,
        effectType,
        effectId,
        isPublic,
        length,
        width,
        height,
        userPost,
        videoOriginalPath,
        videoCompressPath,
        videoServerPath,
        videoUploadProgress,
        coverOriginalPath,
        coverCompressPath,
        coverServerPath,
        coverUploadProgress,
        audioId,
        audioUrl,
        audioFilePath,
        isAuthor,
        createTime,
        posted,
        phase,
        delete,
        comment,
    };

    /**
     * Aliases the id field rather than building a second Property, so getIdProperty() and queries
     * on Opus_.id use one object.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Opus> __ID_PROPERTY = id;

    /**
     * Each EntityInfo getter returns a static constant of this class, so any Opus_ instance,
     * including __INSTANCE, reports identical metadata.
     */
    @Override
    public Class<Opus> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<Opus>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Opus> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Opus> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Opus> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
    /**
     * The database name and the entity name are both "Opus"; getDbName() and getEntityName()
     * return them separately.
     */
    public static final String __DB_NAME = "Opus";

    public static final String __ENTITY_NAME = "Opus";

    public static final int __ENTITY_ID = 1;

    public static final Class<Opus> __ENTITY_CLASS = Opus.class;

    /**
     * A single Factory instance, returned by getCursorFactory() for every request.
     */
    public static final CursorFactory<Opus> __CURSOR_FACTORY = new OpusCursor.Factory();

    static final OpusIdGetter __ID_GETTER = new OpusIdGetter();

    /**
     * Reads the id through the entity's own getter; passing a null Opus throws
     * NullPointerException.
     */
    final static class OpusIdGetter implements IdGetter<Opus> {
        @Override
        public long getId(Opus object) {
            return object.getId();
        }
    }

}
