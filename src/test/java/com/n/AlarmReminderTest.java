/*
 * Calls the reminder receiver directly and reads what it posted through Robolectric's
 * notification-manager shadow. With one stored title/text pair it must post a notification with
 * that title whose content intent targets the splash activity. With nothing stored it must post
 * nothing.
 */
package com.n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belnebex.promovie.applemoviemaker.SplashIMoiveActivity;
import com.c.PreferUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local reminder alarm posts a notification whose tap opens the app's start (home) screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReminderTest {
    @Test
    public void alarmPostsReminderThatOpensHome() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Stores a count of 1 with one saved title and one saved text; the second test shows that
        // with none of these stored, nothing is posted.
        PreferUtils.setSizeListContentNotifi(activity, 1);
        PreferUtils.saveListContentNotifiTitle(activity, "Your clips");
        PreferUtils.saveListContentNotifiText(activity, "Make a movie today");

        new AlarmReceiver().onReceive(activity, new Intent());

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver's notification is looked up under id 0 with no tag; under any other id this
        // gives null and the next assert fails.
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        assertEquals("Your clips", n.extras.getString(Notification.EXTRA_TITLE));
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashIMoiveActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void noStoredTextsPostsNothing() {
        // No count or texts are stored here, so the receiver must return without posting anything.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        new AlarmReceiver().onReceive(activity, new Intent());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }
}
