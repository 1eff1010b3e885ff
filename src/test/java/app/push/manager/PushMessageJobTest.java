package app.push.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;
import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.ssdfsdfsd.IUUHJJJKLJKJKLReceiver;
import com.calmerel.fghfghdfghdfghdfghdf.rtersdsd.fcm.FCMMessagingService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localcloud.LocalCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.push.params.ClientType;
import app.sdk.Sdk;

/**
 * J33: the cloud's messages reach the app's listener after the token bind, again on the alarm poll,
 * and are kept in T_NOTIFICATION.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushMessageJobTest {
    private LocalCloudServer server;
    private final List<WGPNotification> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        server = LocalCloudServer.startForApp();
    }

    @After
    public void tearDown() {
        Sdk.INSTANCE.stop();
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String message(long id, String title) {
        long now = System.currentTimeMillis() / 1000L;
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"remark\":\"r\",\"box\":1,\"create_time\":" + now + ",\"expire_time\":86400}";
    }

    @Test
    public void cloudMessagesAreDeliveredAndStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.addMessage(message(7, "First"));
        Sdk.INSTANCE.init(app, "Movie", 1937, 1937, "sign-1", ClientType.ANDROID_APP, "en-us", true, received::addAll, () -> { });
        Sdk.INSTANCE.bindUser(null, "token-1");
        waitFor(() -> received.size() == 1);
        assertEquals("First", received.get(0).getTitle());
        assertEquals("sign-1", server.boundTokens.get(0).get("client_sign").getAsString());
        AlarmManager alarms = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);

        server.addMessage(message(8, "Second"));
        new IUUHJJJKLJKJKLReceiver().onReceive(app, new Intent());
        waitFor(() -> received.size() == 2);
        assertEquals("Second", received.get(1).getTitle());

        List<WGPNotification> stored = new ArrayList<>();
        Sdk.INSTANCE.fetchNotifications(null, list -> {
            stored.addAll(list);
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> stored.size() == 2);
    }

    @Test
    public void newFcmTokenIsBoundToTheCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Sdk.INSTANCE.init(app, "Movie", 1937, 1937, "sign-2", ClientType.ANDROID_APP, "en-us", true, received::addAll, () -> { });
        Sdk.INSTANCE.bindUser(42L, "token-2");
        waitFor(() -> server.boundTokens.size() == 1);
        Robolectric.setupService(FCMMessagingService.class).onNewToken("fcm-token-1");
        waitFor(() -> server.boundTokens.size() == 2);
        assertEquals("fcm-token-1", server.boundTokens.get(1).get("push_token").getAsString());
        assertEquals(3, server.boundTokens.get(1).get("push_channel").getAsInt());
        assertEquals(42L, server.boundTokens.get(1).get("wsid").getAsLong());
    }
}
