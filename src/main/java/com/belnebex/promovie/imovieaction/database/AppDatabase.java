/*
 * Room database singleton with migrations that bring schema versions 3 to 7 straight to 8. Each
 * migration repeats the steps of every later start version and adds only what its own start
 * version lacks; getDatabase builds the instance once and registers all five.
 */
package com.belnebex.promovie.imovieaction.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.activity.dao.ActiveDao;
import app.favorite.FavoriteDao;
import app.subscribe2.GooglePayDao;
import app.recent.RecentlyUsedDao;
import app.resource.db.ResourceGroupDao;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Volatile so threads see the instance fully published.
     */
    public static volatile AppDatabase INSTANCE;

    public static AppDatabase getDatabase(Context context) {
        // Locked on every call, so concurrent first callers cannot build two databases.
        synchronized (AppDatabase.class) {
            if (INSTANCE == null) {
                // 创建数据库单例并注册各版本迁移
                RoomDatabase.Builder<AppDatabase> databaseBuilder = Room.databaseBuilder(
                        context.getApplicationContext(),
                        AppDatabase.class, "FilmoraGo for phone-test5.db");
                // Room runs the migration whose start matches the stored version; a file at a
                // version with no path, such as 2, fails on open because no destructive fallback
                // is set.
                databaseBuilder.addMigrations(MIGRATION_3_8, MIGRATION_4_8, MIGRATION_5_8, MIGRATION_6_8, MIGRATION_7_8);
                INSTANCE = databaseBuilder.build();
            }
        }

        return INSTANCE;
    }

    // 从旧版本升级到版本 8 的迁移
    public static Migration MIGRATION_3_8 = new Migration(3, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Only a version-3 database lacks purchase_token, so no other migration has this step.
            database.execSQL("ALTER TABLE google_subs  ADD COLUMN purchase_token TEXT");
            //添加新字段
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "version INTEGER NOT NULL DEFAULT 0");

            // IF NOT EXISTS tolerates an existing table, but the ALTER TABLE steps throw if their
            // column already exists.
            database.execSQL("CREATE TABLE IF NOT EXISTS `active_info` (`id` " +
                    "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT , `count` INTEGER NOT NULL DEFAULT 0)");
            //添加fs version
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "fs_version TEXT");
            //添加slug
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "slug TEXT");
            // All five migrations end with this step, so any change to only_key must be made in
            // each.
            database.execSQL("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
        }
    };

    /**
     * From version 4; the NOT NULL version column needs DEFAULT 0 so SQLite can fill existing
     * rows.
     */
    public static Migration MIGRATION_4_8 = new Migration(4, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            //添加新字段
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "version INTEGER NOT NULL DEFAULT 0");

            database.execSQL("CREATE TABLE IF NOT EXISTS `active_info` (`id` " +
                    "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT , `count` INTEGER NOT NULL DEFAULT 0)");
            //添加fs version
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "fs_version TEXT");
            //添加slug
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "slug TEXT");
            database.execSQL("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
        }
    };

    public static Migration MIGRATION_5_8 = new Migration(5, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `active_info` (`id` " +
                    "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT , `count` INTEGER NOT NULL DEFAULT 0)");
            //添加fs version
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "fs_version TEXT");
            //添加slug
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "slug TEXT");
            database.execSQL("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
        }
    };

    /**
     * Example: a version-6 database runs only this block, gaining fs_version and slug, then
     * only_key, and ends at version 8.
     */
    public static Migration MIGRATION_6_8 = new Migration(6, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            //添加fs version
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "fs_version TEXT");
            //添加slug
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "slug TEXT");
            database.execSQL("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
        }
    };

    /**
     * From version 7, only the only_key column is missing.
     */
    public static Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
        }
    };

    /**
     * Room generates these getters; each returns its declared DAO type, which may differ from the
     * method name, as this one returns GooglePayDao.
     */
    public abstract GooglePayDao getResourceGroupConfigDao();

    public abstract ResourceGroupDao getResourceDao();

    public abstract RecentlyUsedDao getResourceItemDao();

    public abstract ActiveDao getActiveInfoDao();

    public abstract FavoriteDao getGoogleSubsDao();
}
