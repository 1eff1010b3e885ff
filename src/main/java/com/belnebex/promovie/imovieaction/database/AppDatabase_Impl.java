/*
 * Builds the app's SQLite schema for Room by hand. createOpenHelper wraps a RoomOpenHelper
 * delegate at version 8: createAllTables runs the CREATE statements and stamps room_master_table
 * with HASH, and onOpen hands the database to Room and starts its invalidation tracker. The
 * tracker, dropAllTables and clearAllTables all walk TABLES, so a new table must go into both
 * TABLES and CREATE. Each DAO getter builds its implementation once on this instance and returns
 * the cached one after that.
 */
package com.belnebex.promovie.imovieaction.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import app.activity.dao.ActiveDao;
import app.activity.dao.ActiveDao_Impl;
import app.favorite.FavoriteDao;
import app.favorite.FavoriteDao_Impl;
import app.recent.RecentlyUsedDao;
import app.recent.RecentlyUsedDao_Impl;
import app.resource.db.ResourceGroupDao;
import app.resource.db.ResourceGroupDao_Impl;
import app.subscribe2.GooglePayDao;
import app.subscribe2.GooglePayDao_Impl;

/**
 * Room implementation of AppDatabase (schema version 8): the tables of the entities and DAOs in the
 * tree, in the layout that the migrations to version 8 produce.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * These names feed the invalidation tracker and the drop and delete loops. None of the tables
     * has a foreign key, so the order of those loops doesn't matter.
     */
    static final String[] TABLES = {"google_subs", "google_inApp", "resource_group_config", "recently_used", "active_info", "favorite"};
    /**
     * The statements run in order on first creation, and IF NOT EXISTS makes them no-ops on tables
     * that already exist. When an insert leaves out resource_group_config.version or
     * active_info.count, the column starts at 0.
     */
    static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS `google_subs` (`sku` TEXT NOT NULL, `purchase_state` INTEGER NOT NULL, `purchase_time` INTEGER NOT NULL, `is_auto_renew` INTEGER NOT NULL, `is_acknowledge` INTEGER NOT NULL, `purchase_token` TEXT, `only_key` TEXT, PRIMARY KEY(`sku`))",
            "CREATE TABLE IF NOT EXISTS `google_inApp` (`sku` TEXT NOT NULL, PRIMARY KEY(`sku`))",
            "CREATE TABLE IF NOT EXISTS `resource_group_config` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `id` TEXT, `level` INTEGER NOT NULL, `path` TEXT, `source` INTEGER NOT NULL, `source_data` TEXT, `download_user` TEXT, `create_time` INTEGER NOT NULL, `extra` TEXT, `version` INTEGER NOT NULL DEFAULT 0, `fs_version` TEXT, `slug` TEXT)",
            "CREATE TABLE IF NOT EXISTS `recently_used` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT, `path` TEXT, `thumbnail` TEXT, `duration` INTEGER NOT NULL, `user` TEXT, `date` INTEGER NOT NULL, `extra` TEXT)",
            "CREATE TABLE IF NOT EXISTS `active_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT , `count` INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS `favorite` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `id` TEXT, `user` TEXT, `date` INTEGER NOT NULL, `extra` TEXT)"};
    static final String HASH = "8f3c6a1e2b7d4c9a0e5f1b2c3d4e5f60";

    private volatile GooglePayDao googlePayDao;
    private volatile ResourceGroupDao resourceGroupDao;
    private volatile RecentlyUsedDao recentlyUsedDao;
    private volatile ActiveDao activeDao;
    private volatile FavoriteDao favoriteDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 8 is written to the file. Opening an older file goes through the migrations in
        // the configuration, and HASH is passed as both the identity hash and the legacy hash.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                for (String sql : CREATE) {
                    db.execSQL(sql);
                }
                // Room checks the hash in row 42 of room_master_table against the one given to
                // RoomOpenHelper. Writing HASH here makes a newly created file pass that check,
                // and INSERT OR REPLACE keeps a single row.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used when Room rebuilds the schema, for example in a destructive migration.
                // room_master_table is not dropped here; createAllTables later overwrites its row.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks are the callbacks added on the database builder. Here they run right
                // after the tables are first created.
                if (mCallbacks != null) {
                    for (androidx.room.RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase and the tracker must be set up before the user callbacks run, so those
                // callbacks can already use the DAOs.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (androidx.room.RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, HASH, HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(openHelper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The shadow-table and view maps are empty because every tracked name is a real table in
        // TABLES.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Deletes the rows but keeps the tables. AUTOINCREMENT counters are not reset here.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        for (String table : TABLES) {
            db.execSQL("DELETE FROM `" + table + "`");
        }
    }

    /**
     * Returns the GooglePayDao. The synchronized method and the volatile field make concurrent
     * first callers share one GooglePayDao_Impl.
     */
    @Override
    public synchronized GooglePayDao getResourceGroupConfigDao() {
        if (googlePayDao == null) {
            googlePayDao = new GooglePayDao_Impl(this);
        }
        return googlePayDao;
    }

    /**
     * Returns the ResourceGroupDao, built once and cached like the others.
     */
    @Override
    public synchronized ResourceGroupDao getResourceDao() {
        if (resourceGroupDao == null) {
            resourceGroupDao = new ResourceGroupDao_Impl(this);
        }
        return resourceGroupDao;
    }

    /**
     * Returns the RecentlyUsedDao, built once and cached.
     */
    @Override
    public synchronized RecentlyUsedDao getResourceItemDao() {
        if (recentlyUsedDao == null) {
            recentlyUsedDao = new RecentlyUsedDao_Impl(this);
        }
        return recentlyUsedDao;
    }

    /**
     * Returns the ActiveDao, built once and cached.
     */
    @Override
    public synchronized ActiveDao getActiveInfoDao() {
        if (activeDao == null) {
            activeDao = new ActiveDao_Impl(this);
        }
        return activeDao;
    }

    /**
     * Returns the FavoriteDao, built once and cached.
     */
    @Override
    public synchronized FavoriteDao getGoogleSubsDao() {
        if (favoriteDao == null) {
            favoriteDao = new FavoriteDao_Impl(this);
        }
        return favoriteDao;
    }
}
