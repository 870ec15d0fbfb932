/*
 * Static metadata describing how SalesInfo maps to the stored SalesInfo entity: its names, entity
 * id 3, one Property per column, the id property, the cursor factory and an id getter. Every
 * member is a constant built once on class load, and the interface methods just return them.
 * SalesInfoCursor reads __ID_GETTER and each property's id, and MyObjectBox.builder registers
 * __INSTANCE.
 */
package com.ixlevel.objectbox.activity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SalesInfo_ implements EntityInfo<SalesInfo> {

    public final static String __DB_NAME = "SalesInfo";
    /**
     * Same value as the SalesInfo entity id in MyObjectBox.getModel.
     */
    public final static int __ENTITY_ID = 3;
    public final static String __ENTITY_NAME = "SalesInfo";
    public final static Class<SalesInfo> __ENTITY_CLASS = SalesInfo.class;
    public final static CursorFactory<SalesInfo> __CURSOR_FACTORY = new SalesInfoCursor.Factory();
    /**
     * Initialized before __INSTANCE; SalesInfoCursor copies it into its ID_GETTER.
     */
    final static SalesInfoIdGetter __ID_GETTER = new SalesInfoIdGetter();
    // Must be initialized before the properties, which reference it.
    public final static SalesInfo_ __INSTANCE = new SalesInfo_();

    /**
     * The first number is the position in __ALL_PROPERTIES and the second is the model property
     * id, here 1, matching _id's id in getModel. The true argument marks this as the id property,
     * and the last argument is its stored name.
     */
    public final static Property<SalesInfo> _id =
            new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");
    public final static Property<SalesInfo> bannerUrl =
            new Property<>(__INSTANCE, 1, 2, String.class, "bannerUrl");
    public final static Property<SalesInfo> title =
            new Property<>(__INSTANCE, 2, 3, String.class, "title");
    public final static Property<SalesInfo> introduceTitle =
            new Property<>(__INSTANCE, 3, 4, String.class, "introduceTitle");
    public final static Property<SalesInfo> introduce =
            new Property<>(__INSTANCE, 4, 5, String.class, "introduce");
    public final static Property<SalesInfo> detailTitle =
            new Property<>(__INSTANCE, 5, 6, String.class, "detailTitle");
    public final static Property<SalesInfo> detail =
            new Property<>(__INSTANCE, 6, 7, String.class, "detail");
    public final static Property<SalesInfo> startTime =
            new Property<>(__INSTANCE, 7, 8, String.class, "startTime");
    /**
     * endTime has position 8 and id 9, the last property id that MyObjectBox.getModel records for
     * SalesInfo.
     */
    public final static Property<SalesInfo> endTime =
            new Property<>(__INSTANCE, 8, 9, String.class, "endTime");
    /**
     * Array order follows the position numbers, from 0 for _id through 8 for endTime.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SalesInfo>[] __ALL_PROPERTIES = new Property[]{
            _id,
            bannerUrl,
            title,
            introduceTitle,
            introduce,
            detailTitle,
            detail,
            startTime,
            endTime
    };
    public final static Property<SalesInfo> __ID_PROPERTY = _id;

    @Override
    public Class<SalesInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public CursorFactory<SalesInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SalesInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SalesInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SalesInfo> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the key through get_id; SalesInfoCursor.getId delegates here.
     */
    static final class SalesInfoIdGetter implements IdGetter<SalesInfo> {
        @Override
        public long getId(SalesInfo object) {
            return object.get_id();
        }
    }

}
