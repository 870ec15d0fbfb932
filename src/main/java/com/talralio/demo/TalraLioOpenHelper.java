/*
 * Opens the app's greenDAO database, building the DAO tables on first creation and again whenever
 * the schema version changes.
 */
package com.talralio.demo;

import android.content.Context;
import android.util.Log;

import com.talralio.model.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class TalraLioOpenHelper extends DaoMaster.OpenHelper{

    public TalraLioOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onCreate(Database db) {
        // The true flag makes greenDAO skip tables that already exist instead of raising an error.
        DaoMaster.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        if(oldVersion != newVersion){
            onCreate(db);
        }
    }
}
