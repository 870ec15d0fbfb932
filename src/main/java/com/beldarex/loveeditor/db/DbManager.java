/*
 * Lazily builds the one DaoSession on the first getInstance call, opening the database through
 * MigrationDbOpenHelper with AppUtils' context, so AppUtils must be initialised first.
 */
package com.beldarex.loveeditor.db;

import com.beldarex.loveeditor.db.entity.DaoMaster;
import com.beldarex.loveeditor.db.entity.DaoSession;
import com.library.common.utils.AppUtils;

/**
 * Holds the one greenDAO session of the app's database.
 */
public class DbManager {
    private static final String DB_NAME = "loveeditor.db";
    private static DbManager instance;
    private final DaoSession session;

    private DbManager() {
        MigrationDbOpenHelper helper = new MigrationDbOpenHelper(AppUtils.getInstance().getContext(), DB_NAME);
        // getWritableDb opens or creates the file on the calling thread, running the helper's
        // create or upgrade hook.
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
