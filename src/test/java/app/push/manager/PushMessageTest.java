/*
 * Exercises the push SDK end to end against a local cloud server that lives for the whole class.
 * It is started before the app so the app's start can read its settings, and stopped after the
 * last test. Two tests start the real AppleiMovieApp and idle the main looper until notifications
 * are posted, stored, polled again on an alarm and delivered by each Firebase service. The third
 * test initialises Sdk by hand and checks the token bindings the server records. Each test resets
 * the Sdk, the user manager and the crash handler, because all three are process-wide.
 */
package app.push.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belnebex.R;
import com.belnebex.promovie.AppleiMovieApp;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;
import com.belnebex.promovie.imovieaction.service.MyFirebaseMessagingService;
import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;
import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.ssdfsdfsd.IUUHJJJKLJKJKLReceiver;
import com.calmerel.fghfghdfghdfghdfghdf.rtersdsd.fcm.FCMMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localcloud.LocalCloudServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.dialog.PushMessageDialog;
import app.entitlement.UserManager;
import app.push.params.ClientType;
import app.sdk.Sdk;

/**
 * From the app's start, the push SDK binds its token with the cloud, posts the cloud's messages as
 * notifications, keeps them in T_NOTIFICATION and polls again on its alarm; a message that Firebase hands either
 * service is posted too; a tapped one opens home, which routes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushMessageTest {
    /**
     * Static because it must exist before the app, which the runner creates before any instance
     * method. It queues the messages it serves and records every bound token.
     */
    private static LocalCloudServer server;
    /**
     * The JVM's default handler as it was before any app start. It is restored after each test.
     */
    private static Thread.UncaughtExceptionHandler jvmHandler;
    /**
     * Receives the lists the SDK passes to the callback given in init. Only the hand-built Sdk of
     * the token test uses it.
     */
    private final List<WGPNotification> received = new ArrayList<>();

    /** Runs before the app is created: its start reads the cloud and account settings. */
    @BeforeClass
    public static void startCloud() throws Exception {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        server = LocalCloudServer.startForApp();
    }

    @AfterClass
    public static void stopCloud() {
        server.stop();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        // Token bindings left from an earlier test would break the count checks, so the server's
        // record is emptied.
        server.boundTokens.clear();
    }

    @After
    public void tearDown() {
        // Stops the Sdk singleton, whether the app's start or the token test started it.
        Sdk.INSTANCE.stop();
        UserManager.getInstance().reset(); // its API client keeps the account server it was built for
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler); // the app wraps the JVM's handler on each start
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, idling the main looper each round so
     * posted callbacks run. Fails with "timed out" if the condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Builds one cloud message as JSON. create_time is the current Unix time in seconds, and
     * expire_time is 86400, a day in seconds.
     */
    private static String message(long id, String title) {
        long now = System.currentTimeMillis() / 1000L;
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"remark\":\"r\",\"box\":1,\"pop_type\":2,\"create_time\":" + now + ",\"expire_time\":86400}";
    }

    @Test
    @Config(application = AppleiMovieApp.class)
    public void theStartedAppPostsAndStoresTheCloudMessagesAndATapOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both messages are queued before the app's start fetches them, so its first poll should
        // post two notifications and bind one token.
        server.addMessage(message(7, "First"));
        server.addMessage(message(8, "Second"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).size() == 2);
        assertEquals(1, server.boundTokens.size());
        List<WGPNotification> stored = new ArrayList<>();
        // The stored notifications come back through a Kotlin callback, which must return Unit, so
        // the test then waits on the list.
        Sdk.INSTANCE.fetchNotifications(null, list -> {
            stored.addAll(list);
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> stored.size() == 2);

        // This third message is added after the first poll, so only a fresh poll can post it.
        server.addMessage(message(9, "Third"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires only the alarm whose saved intent targets IUUHJJJKLJKJKLReceiver. Any other alarm
        // the start scheduled stays unfired.
        alarms.fireAlarm(alarms.getScheduledAlarms().stream().filter(a -> IUUHJJJKLJKJKLReceiver.class.getName()
                .equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())).findFirst().get());
        waitFor(() -> shadowOf(nm).size() == 3);
        // the push SDK's Firebase message carries one notification in its data
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage(Map.of("id", "10", "title", "Fourth", "remark", "r", "box", "1", "pop_type", "2")));
        // The message's fields arrive as string data values. The count rises to four once the
        // service posts it.
        waitFor(() -> shadowOf(nm).size() == 4);

        // The dialog home shows must carry the tapped message's own title, not that of another
        // notification.
        assertEquals("Fourth", tapAndOpenHome(app, nm, "Fourth").getText().toString());
    }

    /** Taps the posted notification of this title; home opens from its intent: the title its message dialog shows. */
    private static TextView tapAndOpenHome(Application app, NotificationManager nm, String title) throws Exception {
        // Finds the notification by its EXTRA_TITLE and sends its content intent, as a tap would.
        shadowOf(nm).getAllNotifications().stream().filter(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get().contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(imovieprofreeActivity.class.getName(), opened.getComponent().getClassName());
        // setup() runs home's create, start and resume with the tapped intent, which is where the
        // message is routed.
        Robolectric.buildActivity(imovieprofreeActivity.class, opened).setup();
        // home may also show its what's-new dialog, once its local templates load on the io thread (before or after this one)
        PushMessageDialog dialog = (PushMessageDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PushMessageDialog).findFirst().get();
        // getShownDialogs keeps every dialog shown so far, so the filter picks the message dialog
        // whatever else opened.
        return (TextView) dialog.findViewById(R.id.tv_message_title);
    }

    @Test
    @Config(application = AppleiMovieApp.class)
    public void theAppsFirebaseMessageIsPostedAndItsTapRoutesAtHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own service reads the keys messageKey, messageTitle and messageContent instead
        // of the SDK's id and title. The tap must still show Sale.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(Map.of("messageKey", "20005", "messageTitle", "Sale", "messageContent", "Half off")));
        assertEquals("Sale", tapAndOpenHome(app, (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE), "Sale").getText().toString());
    }

    @Test
    public void newFcmTokenIsBoundToTheCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialised by hand under the plain Application, so no app start has bound a token
        // first.
        Sdk.INSTANCE.init(app, "Movie", 1937, 1937, "sign-2", ClientType.ANDROID_APP, "en-us", true, received::addAll, () -> { });
        // Binding user 42 produces the first token binding on the server.
        Sdk.INSTANCE.bindUser(42L, "token-2");
        waitFor(() -> server.boundTokens.size() == 1);
        // A new Firebase token is bound again for the same user: the second record carries that
        // token, push_channel 3 and the wsid 42 from bindUser.
        Robolectric.setupService(FCMMessagingService.class).onNewToken("fcm-token-1");
        waitFor(() -> server.boundTokens.size() == 2);
        assertEquals("fcm-token-1", server.boundTokens.get(1).get("push_token").getAsString());
        assertEquals(3, server.boundTokens.get(1).get("push_channel").getAsInt());
        assertEquals(42L, server.boundTokens.get(1).get("wsid").getAsLong());
    }
}
