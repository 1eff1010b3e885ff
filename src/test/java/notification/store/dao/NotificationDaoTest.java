/*
 * Runs NotificationDao against a real Room database that is built in setUp and closed in tearDown.
 * Every DAO call goes through one worker thread and waits for its result. Rows are built from
 * WGPNotification beans through their conversion to DbNotification.
 */
package notification.store.dao;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import androidx.sqlite.db.SimpleSQLiteQuery;
import org.robolectric.RuntimeEnvironment;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;
import com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.message.db.WGPMessageDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** T_NOTIFICATION on the real Room runtime: the rules the push job stores its messages by. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationDaoTest {
    /**
     * Room rejects queries on the main thread unless the builder allows them, and this builder
     * does not, so every call is sent to this thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private WGPMessageDatabase db;
    private NotificationDao dao;

    @Before
    public void setUp() {
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), WGPMessageDatabase.class, "WGPMessage.db").build();
        dao = db.getNotificationDao();
    }

    @After
    public void tearDown() {
        db.close();
        worker.shutdown();
    }

    private <T> T onWorker(Callable<T> call) throws Exception {
        return worker.submit(call).get();
    }

    private static DbNotification row(long nid, long wsId, long createTime, long expireTime) {
        WGPNotification n = new WGPNotification();
        n.setNid(nid);
        n.setWsId(wsId);
        n.setTitle("title " + nid);
        n.setCreateTime(createTime);
        n.setExpireTime(expireTime);
        return n.transformToDbNotification();
    }

    @Test
    public void sharedRowsMatchEveryWorkspaceAndExpiredRowsAreDeleted() throws Exception {
        // Times are in seconds, matching the int passed to deleteExpired below.
        long now = System.currentTimeMillis() / 1000L;
        ArrayList<DbNotification> rows = new ArrayList<>();
        // Row 1 has workspace 0 and lives until now+3600. Row 2 has workspace 9 and ended at
        // now−7200+60, so only row 2 counts as expired in the asserts below.
        rows.add(row(1, 0, now, 3600));
        rows.add(row(2, 9, now - 7200, 60));
        onWorker(() -> {
            dao.insertAll(rows);
            return null;
        });
        // Workspace 5 finds nid 1 because that row has workspace 0; nid 2's workspace 9 does not
        // match 5, so it counts 0.
        assertEquals(1, (int) onWorker(() -> dao.countByNid(5, 1)));
        assertEquals(0, (int) onWorker(() -> dao.countByNid(5, 2)));
        assertEquals(1, (int) onWorker(() -> dao.markRead(5, 1)));
        // Exactly one row, nid 2, is deleted; nid 1 survives with the read flag set above.
        assertEquals(1, (int) onWorker(() -> dao.deleteExpired((int) now)));
        List<DbNotification> left = onWorker(() -> dao.query(new SimpleSQLiteQuery("SELECT * FROM T_NOTIFICATION")));
        assertEquals(1, left.size());
        assertEquals("title 1", left.get(0).getTitle());
        assertEquals(1, left.get(0).isRead());
    }
}
