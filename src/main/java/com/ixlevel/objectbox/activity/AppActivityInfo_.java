/*
 * Static metadata that tells ObjectBox how AppActivityInfo maps to the stored entity: its names,
 * entity id 4, one Property per column, the id property, the cursor factory and an id getter. All
 * members are constants built once on class load, and the interface methods just return them.
 * AppActivityInfoCursor reads __ID_GETTER and the property ids, and MyObjectBox.builder registers
 * __INSTANCE.
 */
package com.ixlevel.objectbox.activity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AppActivityInfo_ implements EntityInfo<AppActivityInfo> {

    public final static String __DB_NAME = "AppActivityInfo";
    /**
     * Equals the AppActivityInfo entity id that MyObjectBox.getModel declares.
     */
    public final static int __ENTITY_ID = 4;
    public final static String __ENTITY_NAME = "AppActivityInfo";
    public final static Class<AppActivityInfo> __ENTITY_CLASS = AppActivityInfo.class;
    public final static CursorFactory<AppActivityInfo> __CURSOR_FACTORY = new AppActivityInfoCursor.Factory();
    /**
     * Created before __INSTANCE; AppActivityInfoCursor copies it statically into its ID_GETTER.
     */
    final static AppActivityInfoIdGetter __ID_GETTER = new AppActivityInfoIdGetter();
    // Must be initialized before the properties, which reference it.
    public final static AppActivityInfo_ __INSTANCE = new AppActivityInfo_();

    /**
     * The first number is the property's position in __ALL_PROPERTIES and the second is its id in
     * the model, which the cursor reads as .id. Only this property passes true, which marks it as
     * the id.
     */
    public final static Property<AppActivityInfo> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<AppActivityInfo> Package =
            new Property<>(__INSTANCE, 1, 2, String.class, "Package");
    public final static Property<AppActivityInfo> Title =
            new Property<>(__INSTANCE, 2, 3, String.class, "Title");
    public final static Property<AppActivityInfo> Content =
            new Property<>(__INSTANCE, 3, 4, String.class, "Content");
    public final static Property<AppActivityInfo> IsOpen =
            new Property<>(__INSTANCE, 4, 5, boolean.class, "IsOpen");
    public final static Property<AppActivityInfo> StartTime =
            new Property<>(__INSTANCE, 5, 6, String.class, "StartTime");
    public final static Property<AppActivityInfo> EndTime =
            new Property<>(__INSTANCE, 6, 7, String.class, "EndTime");
    public final static Property<AppActivityInfo> Image =
            new Property<>(__INSTANCE, 7, 8, String.class, "Image");

    /**
     * Order follows the first constructor number, from 0 for id through 7 for Image.
     */
    @SuppressWarnings("unchecked")
    public final static Property<AppActivityInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            Package,
            Title,
            Content,
            IsOpen,
            StartTime,
            EndTime,
            Image
    };
    public final static Property<AppActivityInfo> __ID_PROPERTY = id;

    @Override
    public Class<AppActivityInfo> getEntityClass() {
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
    public CursorFactory<AppActivityInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<AppActivityInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AppActivityInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AppActivityInfo> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the id through the getter; the cursor's getId delegates here.
     */
    static final class AppActivityInfoIdGetter implements IdGetter<AppActivityInfo> {
        @Override
        public long getId(AppActivityInfo object) {
            return object.getId();
        }
    }

}
