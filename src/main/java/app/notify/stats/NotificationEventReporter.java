/*
 * Sends notification statistics through EventReporter under the event name wgp_p_s_m, with the
 * action show, read, obtain or query_event. Lists of notifications are split into chunks of up to
 * 20, and each chunk becomes one event whose value is the JSON object produced by buildIdsJson.
 */
package app.notify.stats;

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.event2.EventReporter;

public final class NotificationEventReporter {

    public static final NotificationEventReporter instance = new NotificationEventReporter();

    public final void reportShow(long size) {
        EventReporter.INSTANCE.report("wgp_p_s_m", "show", String.valueOf(size), 1L);
    }

    public final void reportReadEvent(long nid) {
        EventReporter.INSTANCE.report("wgp_p_s_m", "read", String.valueOf(nid), 1L);
    }

    public final void reportObtain(ArrayList<WGPNotification> notifications) {
        // Ids are reported in chunks of at most 20 per event.
        ArrayList chunks = new ArrayList();
        // lastChunk is the highest chunk index and is at least 0; for example, 45 notifications
        // give lastChunk 2 and the sublists [0,20), [20,40) and [40,45).
        int lastChunk = notifications.size() / 20;
        if (lastChunk >= 0) {
            int chunkIndex = 0;
            while (true) {
                int start = chunkIndex * 20;
                // subList returns views onto the input list, so that list must not be structurally
                // modified until the events below have been sent.
                List<WGPNotification> chunk = notifications.subList(start, Math.min(notifications.size(), start + 20));
                chunks.add(chunk);
                if (chunkIndex == lastChunk) {
                    break;
                }
                chunkIndex++;
            }
        }
        Iterator iterator = chunks.iterator();
        while (iterator.hasNext()) {
            EventReporter.INSTANCE.report("wgp_p_s_m", "obtain", instance.buildIdsJson((List) iterator.next()), 1L);
        }
    }

    public final void reportQueryEvent(ArrayList<WGPNotification> notifications) {
        // Ids are reported in chunks of at most 20 per event; an empty trailing chunk is skipped.
        ArrayList chunks = new ArrayList();
        int lastChunk = notifications.size() / 20;
        if (lastChunk >= 0) {
            int chunkIndex = 0;
            while (true) {
                int start = chunkIndex * 20;
                // With 40 notifications, lastChunk is 2 and start reaches 40, which equals the
                // size, so only two events are sent.
                if (start != notifications.size()) {
                    List<WGPNotification> chunk = notifications.subList(start, Math.min(notifications.size(), start + 20));
                    chunks.add(chunk);
                }
                if (chunkIndex == lastChunk) {
                    break;
                }
                chunkIndex++;
            }
        }
        Iterator iterator = chunks.iterator();
        while (iterator.hasNext()) {
            EventReporter.INSTANCE.report("wgp_p_s_m", "query_event", instance.buildIdsJson((List) iterator.next()), 1L);
        }
    }

    /**
     * Joins each notification's nid with commas and wraps the result as a JSON string field; for
     * example, nids 5 and 7 give {"ids":"5,7"}.
     */
    public final String buildIdsJson(List<WGPNotification> list) {
        HashMap idsMap = new HashMap();
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (WGPNotification item : list) {
            int nextIndex = index + 1;
            sb.append(item.getNid());
            // The comma is left out after the last element, found by comparing the position
            // against list.size() - 1.
            if (index != list.size() - 1) {
                sb.append(",");
            }
            index = nextIndex;
        }
        String ids = sb.toString();
        idsMap.put("ids", ids);
        return new Gson().toJson(idsMap);
    }
}
