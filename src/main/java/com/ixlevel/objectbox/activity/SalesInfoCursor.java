/*
 * Writes a SalesInfo into the store. put reads all eight string fields and the id, sends the
 * strings to the native cursor four at a time in two calls, and stores the id returned by the
 * second call back on the object. Property ids are copied once from SalesInfo_, and Factory builds
 * one cursor per transaction for the store.
 */
package com.ixlevel.objectbox.activity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * SaleInfoBox 增删改查需要用到这个类
 */
public final class SalesInfoCursor extends Cursor<SalesInfo> {
    private final static SalesInfo_.SalesInfoIdGetter ID_GETTER = SalesInfo_.__ID_GETTER;

    private final static int __ID_bannerUrl = SalesInfo_.bannerUrl.id;
    private final static int __ID_title = SalesInfo_.title.id;
    private final static int __ID_introduceTitle = SalesInfo_.introduceTitle.id;
    private final static int __ID_introduce = SalesInfo_.introduce.id;
    private final static int __ID_detailTitle = SalesInfo_.detailTitle.id;
    private final static int __ID_detail = SalesInfo_.detail.id;
    private final static int __ID_startTime = SalesInfo_.startTime.id;
    private final static int __ID_endTime = SalesInfo_.endTime.id;

    public SalesInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SalesInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SalesInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * See {@link io.objectbox.Box#put(Object)};
     */
    @Override
    public final long put(SalesInfo entity) {
        String bannerUrl = entity.getBannerUrl();
        // A null string goes out with property id 0, so its slot names no property. For a
        // SalesInfo with only title set, __id2 is 3 and the other three ids here are 0.
        int __id1 = bannerUrl != null ? __ID_bannerUrl : 0;
        String title = entity.getTitle();
        int __id2 = title != null ? __ID_title : 0;
        String introduceTitle = entity.getIntroduceTitle();
        int __id3 = introduceTitle != null ? __ID_introduceTitle : 0;
        String introduce = entity.getIntroduce();
        int __id4 = introduce != null ? __ID_introduce : 0;

        // This opening call uses id 0 and PUT_FLAG_FIRST, and its return value is ignored.
        collect400000(cursor, 0, Cursor.PUT_FLAG_FIRST,
                __id1, bannerUrl, __id2, title, __id3, introduceTitle, __id4,
                introduce);
        String detailTitle = entity.getDetailTitle();
        int __id5 = detailTitle != null ? __ID_detailTitle : 0;
        String detail = entity.getDetail();
        int __id6 = detail != null ? __ID_detail : 0;
        String startTime = entity.getStartTime();
        int __id7 = startTime != null ? __ID_startTime : 0;
        String endTime = entity.getEndTime();
        int __id8 = endTime != null ? __ID_endTime : 0;
        // The closing call sends the real _id, which is 0 for a new object, together with the
        // remaining four strings; it returns the id the store kept.
        long _id = collect400000(cursor, entity.get_id(),
                Cursor.PUT_FLAG_COMPLETE,
                __id5, detailTitle, __id6, detail, __id7, startTime, __id8,
                endTime);
        // Writing the id back lets a later put of the same object update its row instead of adding
        // a new one.
        entity.set_id(_id);
        return _id;
    }

    static final class Factory implements CursorFactory<SalesInfo> {
        @Override
        public Cursor<SalesInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SalesInfoCursor(tx, cursor, boxStore);
        }
    }
}
