/*
 * Writes an AppActivityInfo into the store for ObjectBox. put reads every field through the
 * getters, streams them to the native cursor in two calls, and then stores the assigned id back on
 * the object. The property ids it sends are copied once from AppActivityInfo_. The nested Factory
 * lets the store create a cursor for each transaction.
 */
package com.ixlevel.objectbox.activity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AppActivityInfoCursor extends Cursor<AppActivityInfo> {
    private final static AppActivityInfo_.AppActivityInfoIdGetter ID_GETTER = AppActivityInfo_.__ID_GETTER;

    private final static int __ID_Package = AppActivityInfo_.Package.id;
    private final static int __ID_Title = AppActivityInfo_.Title.id;
    private final static int __ID_Content = AppActivityInfo_.Content.id;
    private final static int __ID_IsOpen = AppActivityInfo_.IsOpen.id;
    private final static int __ID_StartTime = AppActivityInfo_.StartTime.id;
    private final static int __ID_EndTime = AppActivityInfo_.EndTime.id;
    private final static int __ID_Image = AppActivityInfo_.Image.id;

    public AppActivityInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AppActivityInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AppActivityInfo entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AppActivityInfo entity) {
        String Package = entity.getPackage();
        // A null string is sent with property id 0 instead of its real id, so that slot names no
        // property; with Title null, __id2 is 0.
        int __id1 = Package != null ? __ID_Package : 0;
        String Title = entity.getTitle();
        int __id2 = Title != null ? __ID_Title : 0;
        String Content = entity.getContent();
        int __id3 = Content != null ? __ID_Content : 0;
        String StartTime = entity.getStartTime();
        int __id4 = StartTime != null ? __ID_StartTime : 0;

        // This first call carries four of the six strings with id 0 and PUT_FLAG_FIRST, opening a
        // put that the next call finishes.
        collect400000(cursor, 0, Cursor.PUT_FLAG_FIRST,
                __id1, Package, __id2, Title, __id3, Content, __id4, StartTime);

        String EndTime = entity.getEndTime();
        int __id5 = EndTime != null ? __ID_EndTime : 0;
        String Image = entity.getImage();
        int __id6 = Image != null ? __ID_Image : 0;
        // The completing call passes the real id, which is 0 for a new object, the last two
        // strings, and IsOpen under its property id as 1 or 0. Every other slot is zero or null
        // and so names no property.
        long id = collect313311(cursor, entity.getId(), Cursor.PUT_FLAG_COMPLETE,
                __id5, EndTime, __id6, Image, 0, null, 0, null,
                __ID_IsOpen, entity.isIsOpen() ? 1 : 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0);
        entity.setId(id);
        return id;
    }

    static final class Factory implements CursorFactory<AppActivityInfo> {
        @Override
        public Cursor<AppActivityInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AppActivityInfoCursor(tx, cursor, boxStore);
        }
    }
}
