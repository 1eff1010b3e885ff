/*
 * Room's concrete database for a single table, T_NOTIFICATION, at schema version 1.
 * createOpenHelper wraps a delegate in a RoomOpenHelper and hands it to the configured SQLite
 * open-helper factory. That delegate creates the table and Room's master table, checks an existing
 * table column by column, and passes create, open and destructive-migration events on to the
 * registered callbacks. getNotificationDao lazily builds one NotificationDaoImpl that every caller
 * shares. clearAllTables deletes every row but keeps the schema.
 */
package com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.message.db;

import notification.store.dao.NotificationDao;
import notification.store.dao.NotificationDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class WGPMessageDatabase_Impl extends WGPMessageDatabase {
    /**
     * Volatile, so the unlocked first read in getNotificationDao sees a fully built instance that
     * another thread published.
     */
    public volatile NotificationDao notificationDao;

    @Override
    public NotificationDao getNotificationDao() {
        NotificationDao notificationDao;
        // Fast path: once the DAO exists, it is returned without taking the lock.
        if (this.notificationDao != null) {
            return this.notificationDao;
        }
        synchronized (this) {
            // Checked again under the lock, so two threads that both saw null still create only
            // one DAO.
            if (this.notificationDao == null) {
                this.notificationDao = new NotificationDaoImpl(this);
            }
            notificationDao = this.notificationDao;
        }
        return notificationDao;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The shadow-table and view maps are empty; only T_NOTIFICATION is tracked for
        // invalidation.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "T_NOTIFICATION");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version. The two hash strings passed after the delegate are what
        // RoomOpenHelper compares with the identity hash stored in room_master_table.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Every column except id is NOT NULL, so each row needs a value for each of them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `T_NOTIFICATION` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `nid` INTEGER NOT NULL, `msg_class` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `expire_time` INTEGER NOT NULL, `received_time` INTEGER NOT NULL, `title` TEXT NOT NULL, `remark` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `h5_url` TEXT NOT NULL, `jump` TEXT NOT NULL, `box` INTEGER NOT NULL, `pop_type` INTEGER NOT NULL, `show_frequency` INTEGER NOT NULL, `frequency` INTEGER NOT NULL, `sticky` INTEGER NOT NULL, `sticky_expire` INTEGER NOT NULL, `msg_type` TEXT NOT NULL, `wsid` INTEGER NOT NULL, `client_sign` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `ext` TEXT NOT NULL, `ad_position_id` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the same identity hash that is passed to RoomOpenHelper, so later opens
                // recognise this schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0392c53891f66bacee6a75cb9b483bcc')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops the table, and all stored notifications with it, before telling callbacks
                // that a destructive migration happened.
                db.execSQL("DROP TABLE IF EXISTS `T_NOTIFICATION`");
                if (WGPMessageDatabase_Impl.this.mCallbacks != null) {
                    int size = WGPMessageDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) WGPMessageDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (WGPMessageDatabase_Impl.this.mCallbacks != null) {
                    int size = WGPMessageDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) WGPMessageDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the invalidation tracker is set up before the
                // callbacks run, so callbacks see an initialised database.
                WGPMessageDatabase_Impl.this.mDatabase = db;
                WGPMessageDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (WGPMessageDatabase_Impl.this.mCallbacks != null) {
                    int size = WGPMessageDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) WGPMessageDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Runs after every migration to remove FTS sync triggers.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // One entry per column, 23 in all. The Column arguments are name, type, not-null
                // flag, primary-key position, default value and where it was created. Only id has
                // not-null false and key position 1.
                HashMap hashMap = new HashMap(23);
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                hashMap.put("nid", new TableInfo.Column("nid", "INTEGER", true, 0, null, 1));
                hashMap.put("msg_class", new TableInfo.Column("msg_class", "TEXT", true, 0, null, 1));
                hashMap.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
                hashMap.put("expire_time", new TableInfo.Column("expire_time", "INTEGER", true, 0, null, 1));
                hashMap.put("received_time", new TableInfo.Column("received_time", "INTEGER", true, 0, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap.put("remark", new TableInfo.Column("remark", "TEXT", true, 0, null, 1));
                hashMap.put("icon_url", new TableInfo.Column("icon_url", "TEXT", true, 0, null, 1));
                hashMap.put("h5_url", new TableInfo.Column("h5_url", "TEXT", true, 0, null, 1));
                hashMap.put("jump", new TableInfo.Column("jump", "TEXT", true, 0, null, 1));
                hashMap.put("box", new TableInfo.Column("box", "INTEGER", true, 0, null, 1));
                hashMap.put("pop_type", new TableInfo.Column("pop_type", "INTEGER", true, 0, null, 1));
                hashMap.put("show_frequency", new TableInfo.Column("show_frequency", "INTEGER", true, 0, null, 1));
                hashMap.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0, null, 1));
                hashMap.put("sticky", new TableInfo.Column("sticky", "INTEGER", true, 0, null, 1));
                hashMap.put("sticky_expire", new TableInfo.Column("sticky_expire", "INTEGER", true, 0, null, 1));
                hashMap.put("msg_type", new TableInfo.Column("msg_type", "TEXT", true, 0, null, 1));
                hashMap.put("wsid", new TableInfo.Column("wsid", "INTEGER", true, 0, null, 1));
                hashMap.put("client_sign", new TableInfo.Column("client_sign", "TEXT", true, 0, null, 1));
                hashMap.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, 1));
                hashMap.put("ext", new TableInfo.Column("ext", "TEXT", true, 0, null, 1));
                hashMap.put("ad_position_id", new TableInfo.Column("ad_position_id", "INTEGER", true, 0, null, 1));
                // The two empty sets mean no foreign keys and no indices are expected.
                TableInfo expected = new TableInfo("T_NOTIFICATION", hashMap, new HashSet(0), new HashSet(0));
                TableInfo existing = TableInfo.read(db, "T_NOTIFICATION");
                // Any difference in column set, type, nullability or key position fails
                // validation. The message then shows both the expected and the found table
                // description.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "T_NOTIFICATION(com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.message.db.DBNotification).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0392c53891f66bacee6a75cb9b483bcc", "ba5c17ca807a436343bc3ea60cd4a1ec");
        // The helper keeps the context and file name from the configuration. Using openHelper as
        // the callback routes create, open and migrate through the delegate above.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public void clearAllTables() {
        // Uses the writable database and removes rows only; the table and master-table entry stay
        // in place.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `T_NOTIFICATION`");
    }
}
