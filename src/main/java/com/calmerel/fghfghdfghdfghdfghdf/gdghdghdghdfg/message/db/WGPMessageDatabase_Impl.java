package com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.message.db;

import app.notify.core.message.local.db.NotificationDao;
import app.notify.core.message.local.db.NotificationDaoImpl;

import c.s.g_2;
import c.s.j_2;
import c.s.l_2;
import c.s.s.e_2;

import java.util.HashMap;
import java.util.HashSet;

public final class WGPMessageDatabase_Impl extends WGPMessageDatabase {
    /**
     * Volatile so the unlocked check in getNotificationDao sees a DAO fully built by another
     * thread.
     */
    public volatile NotificationDao notificationDao;

    @Override
    public NotificationDao getNotificationDao() {
        NotificationDao notificationDao;
        // Fast path: once created, the DAO is returned without taking the lock.
        if (this.notificationDao != null) {
            return this.notificationDao;
        }
        synchronized (this) {
            // Checked again under the lock so two threads racing past the first check still build
            // only one DAO.
            if (this.notificationDao == null) {
                this.notificationDao = new NotificationDaoImpl(this);
            }
            notificationDao = this.notificationDao;
        }
        return notificationDao;
    }

    @Override
    public g_2 e() {
        // Lists T_NOTIFICATION as the only table this database tracks; both maps are empty.
        return new g_2(this, new HashMap(0), new HashMap(0), "T_NOTIFICATION");
    }

    @Override
    public c.u.a.c_2 a(c.s.a_2 configuration) {
        // Schema version 1; changing the table below needs a version bump and matching identity
        // hash, or the open-time check fails.
        l_2 openHelper = new l_2(configuration, new l_2.a_2(1) {
            @Override
            public void a(c.u.a.b_2 db) {
                // Column names and NOT NULL rules must match the map in g exactly, or validation
                // on open reports a mismatch.
                db.c("CREATE TABLE IF NOT EXISTS `T_NOTIFICATION` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `nid` INTEGER NOT NULL, `msg_class` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `expire_time` INTEGER NOT NULL, `received_time` INTEGER NOT NULL, `title` TEXT NOT NULL, `remark` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `h5_url` TEXT NOT NULL, `jump` TEXT NOT NULL, `box` INTEGER NOT NULL, `pop_type` INTEGER NOT NULL, `show_frequency` INTEGER NOT NULL, `frequency` INTEGER NOT NULL, `sticky` INTEGER NOT NULL, `sticky_expire` INTEGER NOT NULL, `msg_type` TEXT NOT NULL, `wsid` INTEGER NOT NULL, `client_sign` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `ext` TEXT NOT NULL, `ad_position_id` INTEGER NOT NULL)");
                db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema identity hash in row 42 so a later open can detect a changed
                // schema; it must equal the hash passed to the helper.
                db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0392c53891f66bacee6a75cb9b483bcc')");
            }

            @Override
            public void b(c.u.a.b_2 db) {
                // Drops the notification table, losing all stored rows, before the registered
                // callbacks run.
                db.c("DROP TABLE IF EXISTS `T_NOTIFICATION`");
                if (WGPMessageDatabase_Impl.this.g != null) {
                    int size = WGPMessageDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((j_2.b_2) WGPMessageDatabase_Impl.this.g.get(i)).b(db);
                    }
                }
            }

            @Override
            public void c(c.u.a.b_2 db) {
                if (WGPMessageDatabase_Impl.this.g != null) {
                    int size = WGPMessageDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((j_2.b_2) WGPMessageDatabase_Impl.this.g.get(i)).a(db);
                    }
                }
            }

            @Override
            public void d(c.u.a.b_2 db) {
                // Keeps the opened database before the callbacks run, so they see it already set.
                WGPMessageDatabase_Impl.this.a = db;
                WGPMessageDatabase_Impl.this.a(db);
                if (WGPMessageDatabase_Impl.this.g != null) {
                    int size = WGPMessageDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        ((j_2.b_2) WGPMessageDatabase_Impl.this.g.get(i)).c(db);
                    }
                }
            }

            @Override
            public void e(c.u.a.b_2 db) {
            }

            @Override
            public void f(c.u.a.b_2 db) {
                // Runs after the table check in g has passed, before the database is handed out.
                c.s.s.c_2.a(db);
            }

            @Override
            public l_2.b_2 g(c.u.a.b_2 db) {
                // Expected layout, 23 columns; only id is nullable and is marked as primary key
                // position 1.
                HashMap hashMap = new HashMap(23);
                hashMap.put("id", new e_2.a_2("id", "INTEGER", false, 1, null, 1));
                hashMap.put("nid", new e_2.a_2("nid", "INTEGER", true, 0, null, 1));
                hashMap.put("msg_class", new e_2.a_2("msg_class", "TEXT", true, 0, null, 1));
                hashMap.put("create_time", new e_2.a_2("create_time", "INTEGER", true, 0, null, 1));
                hashMap.put("expire_time", new e_2.a_2("expire_time", "INTEGER", true, 0, null, 1));
                hashMap.put("received_time", new e_2.a_2("received_time", "INTEGER", true, 0, null, 1));
                hashMap.put("title", new e_2.a_2("title", "TEXT", true, 0, null, 1));
                hashMap.put("remark", new e_2.a_2("remark", "TEXT", true, 0, null, 1));
                hashMap.put("icon_url", new e_2.a_2("icon_url", "TEXT", true, 0, null, 1));
                hashMap.put("h5_url", new e_2.a_2("h5_url", "TEXT", true, 0, null, 1));
                hashMap.put("jump", new e_2.a_2("jump", "TEXT", true, 0, null, 1));
                hashMap.put("box", new e_2.a_2("box", "INTEGER", true, 0, null, 1));
                hashMap.put("pop_type", new e_2.a_2("pop_type", "INTEGER", true, 0, null, 1));
                hashMap.put("show_frequency", new e_2.a_2("show_frequency", "INTEGER", true, 0, null, 1));
                hashMap.put("frequency", new e_2.a_2("frequency", "INTEGER", true, 0, null, 1));
                hashMap.put("sticky", new e_2.a_2("sticky", "INTEGER", true, 0, null, 1));
                hashMap.put("sticky_expire", new e_2.a_2("sticky_expire", "INTEGER", true, 0, null, 1));
                hashMap.put("msg_type", new e_2.a_2("msg_type", "TEXT", true, 0, null, 1));
                hashMap.put("wsid", new e_2.a_2("wsid", "INTEGER", true, 0, null, 1));
                hashMap.put("client_sign", new e_2.a_2("client_sign", "TEXT", true, 0, null, 1));
                hashMap.put("is_read", new e_2.a_2("is_read", "INTEGER", true, 0, null, 1));
                hashMap.put("ext", new e_2.a_2("ext", "TEXT", true, 0, null, 1));
                hashMap.put("ad_position_id", new e_2.a_2("ad_position_id", "INTEGER", true, 0, null, 1));
                e_2 expected = new e_2("T_NOTIFICATION", hashMap, new HashSet(0), new HashSet(0));
                e_2 existing = e_2.a(db, "T_NOTIFICATION");
                // Any difference in column name, type, nullability or key makes the open fail with
                // both layouts in the message.
                if (!expected.equals(existing)) {
                    return new l_2.b_2(false, "T_NOTIFICATION(com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.message.db.DBNotification).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new l_2.b_2(true, null);
            }
        }, "0392c53891f66bacee6a75cb9b483bcc", "ba5c17ca807a436343bc3ea60cd4a1ec");
        // Builds the open helper config from the configuration's values, then opens through the
        // configured factory.
        c.u.a.c_2.b_2.a_2 builder = c.u.a.c_2.b_2.a(configuration.b);
        builder.a(configuration.c);
        builder.a(openHelper);
        return configuration.a.a(builder.a());
    }
}
