/*
 * Function applied to an open SQLiteDatabase that inserts one row for the held ping into
 * offline_buffered_pings and returns null.
 */
package ads.async.futures;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class OfflinePingWriter implements Function {
    public final OfflinePing ping;

    @Override
    public final Object apply(Object obj) {
        OfflinePing ping = this.ping;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        ContentValues values = new ContentValues();
        values.put("timestamp", Long.valueOf(ping.timestamp));
        values.put("gws_query_id", ping.gwsQueryId);
        values.put("url", ping.url);
        // Stored as one less than the field, so an eventState of 1 is written as 0.
        values.put("event_state", Integer.valueOf(ping.eventState - 1));
        db.insert("offline_buffered_pings", null, values);
        return null;
    }

    public OfflinePingWriter(OfflinePing offlinePing) {
        this.ping = offlinePing;
    }
}
