package com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.message.db;

import app.notify.core.message.local.db.NotificationDao;

import c.s.j_2;

/**
 * Database holding the T_NOTIFICATION table; the concrete class supplies the DAO.
 */
public abstract class WGPMessageDatabase extends j_2 {
    public abstract NotificationDao getNotificationDao();
}
