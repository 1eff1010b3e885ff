/*
 * The Room database type whose only data access is the notification DAO.
 */
package com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.message.db;

import notification.store.dao.NotificationDao;

import androidx.room.RoomDatabase;

public abstract class WGPMessageDatabase extends RoomDatabase {
    public abstract NotificationDao getNotificationDao();
}
