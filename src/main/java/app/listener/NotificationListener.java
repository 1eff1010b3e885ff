/*
 * Receives notifications as a batch in one list rather than one call per item.
 */
package app.listener;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;

import java.util.ArrayList;

public interface NotificationListener {
    /**
     * @see WGPNotification
     */
    void onNotifications(ArrayList<WGPNotification> list);
}
