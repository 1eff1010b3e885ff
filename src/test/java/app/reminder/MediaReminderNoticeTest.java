package app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;

import app.core.AppContext;
import app.util2.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J34: the media reminder posts a notification that opens its page, then waits 48 h before the next. */
@RunWith(RobolectricTestRunner.class)
public class MediaReminderNoticeTest {
    @Test
    public void postedReminderOpensPageAndStartsTheWait() {
        Context context = ApplicationProvider.getApplicationContext();
        PrefsUtils.getInstance(context);
        AppContext.getInstance().init((Application) context);
        MediaReminder reminder = MediaReminder.getInstance();
        assertTrue(reminder.isIntervalElapsed());

        reminder.postNotification(context);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(imovieprofreeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("type", -1));
        assertFalse(reminder.isIntervalElapsed());
    }
}
