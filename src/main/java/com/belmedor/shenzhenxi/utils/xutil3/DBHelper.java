/*
 * Lazily created singleton holding one shared xUtils DaoConfig that it opens databases from.
 * getDbManager names the database, fixes version 1, installs the listeners and asks xUtils to open
 * it, while setDbDir edits the same config, so it only affects databases opened after it is
 * called.
 */
package com.belmedor.shenzhenxi.utils.xutil3;

import android.util.Log;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DBHelper {

    /**
     * Shared by all callers, so each getDbManager call replaces the name set by the previous one.
     */
    DbManager.DaoConfig m_daoConfig = new DbManager.DaoConfig();

    private DBHelper() {

    }

    public static DBHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Construction is deferred until getInstance first runs, and class initialization yields a
     * single instance even if the first calls are concurrent.
     */
    private static class SingletonHolder {
        private static DBHelper instance = new DBHelper();
    }

    public DbManager getDbManager(String dbName) {

        m_daoConfig.setDbName(dbName);
        m_daoConfig.setDbVersion(1);
        // Listeners are set again on each open and replace the earlier ones.
        addListener();

        try {
            return x.getDb(m_daoConfig);
        } catch (DbException e) {
            // xUtils 3.8 declares the failure to open; rethrown unchecked, an unopened database aborts start-up
            throw new IllegalStateException(e);
        }
    }


    public void addListener() {
        m_daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
            }
        });

        m_daoConfig.setDbOpenListener(new DbManager.DbOpenListener() {
            @Override
            public void onDbOpened(DbManager db) {
                // Write-ahead logging is switched on every time a database opens.
                db.getDatabase().enableWriteAheadLogging();
            }
        });

        m_daoConfig.setTableCreateListener(new DbManager.TableCreateListener() {
            @Override
            public void onTableCreated(DbManager db, TableEntity<?> table) {
                Log.i("JAVA", "onTableCreated：" + table.getName());
            }
        });
    }


    public void setDbDir(String path){
        m_daoConfig.setDbDir(new File(path));
    }
}
