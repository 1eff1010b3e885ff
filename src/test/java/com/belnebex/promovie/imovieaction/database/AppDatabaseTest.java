/*
 * Opens the app database through AppDatabase.getDatabase and checks the DAO for daily activity
 * counts. Every DAO call runs on one worker thread through onWorker, so no query runs on the
 * test's main thread. tearDown closes the static INSTANCE and sets it to null, so the next test
 * opens a fresh database.
 */
package com.belnebex.promovie.imovieaction.database;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.activity.dao.ActiveDao;
import app.activity.dao.ActiveInfo;

/** The app database opens with its tables; daily activity counts add up over a date range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppDatabaseTest {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        AppDatabase.INSTANCE.close();
        AppDatabase.INSTANCE = null;
        worker.shutdown();
    }

    private <T> T onWorker(Callable<T> call) throws Exception {
        // Blocks until the call ends; a failure inside it comes back out of get wrapped, so a
        // failing query also fails the test.
        return worker.submit(call).get();
    }

    @Test
    public void activityCountsAreIncrementedAndSummedByDate() throws Exception {
        ActiveDao dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).getActiveInfoDao();
        onWorker(() -> {
            dao.insert(new ActiveInfo("2026-12-01", 1), new ActiveInfo("2026-12-03", 4));
            return null;
        });
        // The first day has a row, and this call returns 1.
        assertEquals(1, (int) onWorker(() -> dao.incrementCount("2026-12-01")));
        // The second day has no row, and the call returns 0 for it.
        assertEquals(0, (int) onWorker(() -> dao.incrementCount("2026-12-02")));
        // The range includes both ends: the first day is now 1 + 1 = 2 and the second day adds
        // nothing, so the sum is 2.
        assertEquals(2, (int) onWorker(() -> dao.countBetween("2026-12-01", "2026-12-02")));
        // Widening the range takes in the third day's 4, so 2 + 4 = 6.
        assertEquals(6, (int) onWorker(() -> dao.countBetween("2026-12-01", "2026-12-31")));
    }
}
