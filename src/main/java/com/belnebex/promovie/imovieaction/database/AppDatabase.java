package com.belnebex.promovie.imovieaction.database;

import android.content.Context;

import app.common.base.data.dao.active.ActiveDao;
import app.common.base.data.dao.favorite.FavoriteDao;
import app.common.base.data.dao.googlepay.GooglePayDao;
import app.common.base.data.dao.recentlyused.RecentlyUsedDao;
import app.common.base.data.dao.resourcegroup.ResourceGroupDao;
import c.s.i_2;
import c.s.j_2;

public abstract class AppDatabase extends j_2 {
    public static volatile AppDatabase INSTANCE;

    /**
     * Whole check runs under the class lock, so only one instance is ever built even with
     * concurrent callers.
     */
    public static AppDatabase getDatabase(Context context) {
        synchronized (AppDatabase.class) {
            if (INSTANCE == null) {
                // 创建数据库单例并注册各版本迁移
                j_2.a_2 databaseBuilder = i_2.a(
                        context.getApplicationContext(),
                        AppDatabase.class, "FilmoraGo for phone-test5.db");
                // One direct migration per old version (3 to 7), each ending at version 8; a new
                // schema version needs a new set.
                databaseBuilder.a(MIGRATION_3_8, MIGRATION_4_8, MIGRATION_5_8, MIGRATION_6_8, MIGRATION_7_8);
                INSTANCE = (AppDatabase) databaseBuilder.a();
            }
        }

        return INSTANCE;
    }

    // 从旧版本升级到版本 8 的迁移
    public static c.s.r.a_2 MIGRATION_3_8 = new c.s.r.a_2(3, 8) {
        @Override
        public void a(c.u.a.b_2 database) {
            database.c("ALTER TABLE google_subs  ADD COLUMN purchase_token TEXT");
            //添加新字段
            database.c("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "version INTEGER NOT NULL DEFAULT 0");

            // IF NOT EXISTS keeps this step harmless if the table is already present.
            database.c("CREATE TABLE IF NOT EXISTS `active_info` (`id` " +
                    "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT , `count` INTEGER NOT NULL DEFAULT 0)");
            //添加fs version
            database.c("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "fs_version TEXT");
            //添加slug
            database.c("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "slug TEXT");
            database.c("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
        }
    };

    /**
     * Version 4 already has purchase_token, so that step is left out here.
     */
    public static c.s.r.a_2 MIGRATION_4_8 = new c.s.r.a_2(4, 8) {
        @Override
        public void a(c.u.a.b_2 database) {
            //添加新字段
            database.c("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "version INTEGER NOT NULL DEFAULT 0");

            database.c("CREATE TABLE IF NOT EXISTS `active_info` (`id` " +
                    "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT , `count` INTEGER NOT NULL DEFAULT 0)");
            //添加fs version
            database.c("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "fs_version TEXT");
            //添加slug
            database.c("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "slug TEXT");
            database.c("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
        }
    };

    /**
     * Version 5 already has the version column; only the later additions run.
     */
    public static c.s.r.a_2 MIGRATION_5_8 = new c.s.r.a_2(5, 8) {
        @Override
        public void a(c.u.a.b_2 database) {
            database.c("CREATE TABLE IF NOT EXISTS `active_info` (`id` " +
                    "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT , `count` INTEGER NOT NULL DEFAULT 0)");
            //添加fs version
            database.c("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "fs_version TEXT");
            //添加slug
            database.c("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "slug TEXT");
            database.c("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
        }
    };

    /**
     * Version 6 already has active_info; only the column additions run.
     */
    public static c.s.r.a_2 MIGRATION_6_8 = new c.s.r.a_2(6, 8) {
        @Override
        public void a(c.u.a.b_2 database) {
            //添加fs version
            database.c("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "fs_version TEXT");
            //添加slug
            database.c("ALTER TABLE resource_group_config  ADD COLUMN " +
                    "slug TEXT");
            database.c("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
        }
    };

    /**
     * Version 7 lacks only only_key.
     */
    public static c.s.r.a_2 MIGRATION_7_8 = new c.s.r.a_2(7, 8) {
        @Override
        public void a(c.u.a.b_2 database) {
            database.c("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
        }
    };

    /**
     * Getter names do not match the returned DAO types; callers must pick by return type.
     */
    public abstract GooglePayDao getResourceGroupConfigDao();

    public abstract ResourceGroupDao getResourceDao();

    public abstract RecentlyUsedDao getResourceItemDao();

    public abstract ActiveDao getActiveInfoDao();

    public abstract FavoriteDao getGoogleSubsDao();
}
