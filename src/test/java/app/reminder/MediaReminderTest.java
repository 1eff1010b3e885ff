/*
 * Follows the media reminder from the app's start to a tapped notification. The start of
 * AppleiMovieApp must schedule exactly one alarm aimed at NoticeServicers. The test then fills a
 * fake media provider with three real temporary files, fires that alarm and runs the service it
 * starts by hand. The notification the service posts is kept, a second one is posted directly
 * through MediaReminder, and tapping the older one must still carry its own title to home.
 */
package app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.belnebex.promovie.AppleiMovieApp;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;
import com.belnebex.promovie.imovieaction.fainpo.notification.NoticeServicers;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

import app.entitlement.UserManager;

/** The app's start sets the evening check; when it fires with new media it posts the reminder that opens home, each reminder with its own texts. */
@RunWith(RobolectricTestRunner.class)
public class MediaReminderTest {
    /**
     * The JVM's default handler, captured once before the first app start wraps it.
     */
    private static Thread.UncaughtExceptionHandler jvmHandler;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's photos: rows of real files. */
    static class Photos extends ContentProvider {
        /**
         * A single DATA column holding file paths. The test adds the rows.
         */
        final MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] c, String s, String[] a, String o) {
            // Only image queries get the rows; any other media query gets an empty cursor with the
            // same column, so the three images are the only media found.
            return uri.toString().contains("images") ? rows : new MatrixCursor(rows.getColumnNames());
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @BeforeClass
    public static void keepCrashHandler() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().reset(); // its API client keeps the account server the start built it for
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler); // the app wraps the JVM's handler on each start
    }

    /**
     * Keeps the scheduled alarms whose pending intent targets NoticeServicers and ignores any
     * others the start set.
     */
    static List<ShadowAlarmManager.ScheduledAlarm> eveningChecks(ShadowAlarmManager alarms) {
        return alarms.getScheduledAlarms().stream().filter(a -> NoticeServicers.class.getName()
                .equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())).collect(Collectors.toList());
    }

    @Test
    @Config(application = AppleiMovieApp.class)
    public void theStartSetsTheEveningCheckWhichPostsTheReminderForNewMedia() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> checks = eveningChecks(alarms);
        assertEquals(1, checks.size());

        Photos photos = new Photos();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            // TemporaryFolder makes real files, so each row's path points at a file that exists.
            // The rule removes them after the test.
            photos.rows.addRow(new Object[] {folder.newFile(name).getPath()});
        }
        // Registers the provider under the media authority, so the app's media queries reach it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, photos);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setImportance(NotificationManager.IMPORTANCE_DEFAULT); // the user allows the app's notifications
        // Clears earlier started services, so the next one recorded is the service the alarm
        // starts.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(checks.get(0));
        // Robolectric only records a started service, so it is built here and given one start
        // command with flags 0 and start id 1.
        Robolectric.buildService(NoticeServicers.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        Notification older = shadowOf(nm).getAllNotifications().get(0);
        assertFalse(MediaReminder.getInstance().isIntervalElapsed()); // the next one waits 48 h
        assertEquals(1, eveningChecks(alarms).size()); // the next evening's check is set

        // a later reminder stands beside it; a tap on the older one still opens home with its own texts
        MediaReminder.getInstance().postNotification(app);
        // The direct post succeeds even though the interval was just shown not to have elapsed,
        // and it adds a second notification instead of replacing the first.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        // The older notification's intent must still hold its own data: type 0 and its own title
        // reach home.
        older.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(imovieprofreeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("type", -1));
        assertEquals(older.extras.getString(Notification.EXTRA_TITLE), opened.getStringExtra("title"));
    }
}
