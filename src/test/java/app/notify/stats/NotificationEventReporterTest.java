/*
 * Checks that NotificationEventReporter sends push statistics to EventReporter's tracker in chunks
 * of at most twenty notification ids. Each test installs a tracker lambda that writes a line per
 * event, and the tracker is cleared afterwards. The notifications() helper builds lists whose nids
 * run from 1 upward.
 */
package app.notify.stats;

import static org.junit.Assert.assertEquals;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import app.event2.EventReporter;

/** Push statistics reach the analytics tracker as "wgp_p_s_m" events. */
public class NotificationEventReporterTest {
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // The tracker is a setting of a shared singleton, so it is cleared to keep one test's
        // lambda from recording the next test's events.
        EventReporter.INSTANCE.setTracker(null);
    }

    private ArrayList<WGPNotification> notifications(int count) {
        ArrayList<WGPNotification> list = new ArrayList<>();
        // The nids run from 1 to count, so the last chunk's ids can be predicted exactly.
        for (int i = 1; i <= count; i++) {
            WGPNotification n = new WGPNotification();
            n.setNid(i);
            list.add(n);
        }
        return list;
    }

    @Test
    public void obtainedMessagesAreRecordedInChunksOfTwenty() {
        EventReporter.INSTANCE.setTracker((tag, type, content, value) -> events.add(tag + "/" + type + "/" + content));
        NotificationEventReporter.instance.reportObtain(notifications(45));
        // 45 ids split into 20, 20 and 5, which gives three events; the third holds ids 41 to 45.
        assertEquals(3, events.size());
        assertEquals("wgp_p_s_m/obtain/{\"ids\":\"41,42,43,44,45\"}", events.get(2));
    }

    @Test
    public void queryEventSkipsTheEmptyTrailingChunk() {
        EventReporter.INSTANCE.setTracker((tag, type, content, value) -> events.add(type + ":" + content));
        NotificationEventReporter.instance.reportQueryEvent(notifications(40));
        // 40 ids fill exactly two chunks of twenty, and no third, empty event is sent.
        assertEquals(2, events.size());
        NotificationEventReporter.instance.reportQueryEvent(notifications(0));
        // An empty list sends no event, so the count stays at 2.
        assertEquals(2, events.size());
    }
}
