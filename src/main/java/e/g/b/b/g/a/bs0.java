/*
 * Builds a one-line JSON event record and logs it through wo.c, but only while the u1.a flag is
 * on. The record holds a timestamp from the clock, the source, the event name, the tags as a
 * components array and the values as a params array.
 */
package e.g.b.b.g.a;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

public final class bs0 {
    public final com.google.android.gms.common.util.Clock a;

    public bs0(com.google.android.gms.common.util.Clock clock) {
        this.a = clock;
    }

    public final void a(List<Object> tags, String target, String event, Object... values) {
        // When the flag is off nothing is built or logged, and the clock is not read.
        if (u1.a.a().booleanValue()) {
            long timestamp = a.currentTimeMillis();
            StringWriter sw = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(sw);
            try {
                jsonWriter.beginObject();
                jsonWriter.name("timestamp").value(timestamp);
                jsonWriter.name("source").value(target);
                jsonWriter.name("event").value(event);
                jsonWriter.name("components").beginArray();
                for (Object t : tags) {
                    // Each tag is turned into text with toString, so a null tag throws
                    // NullPointerException.
                    jsonWriter.value(t.toString());
                }
                jsonWriter.endArray();
                jsonWriter.name("params").beginArray();
                for (Object o : values) {
                    // Null values are written as JSON null rather than as the text "null".
                    jsonWriter.value(o != null ? o.toString() : null);
                }
                jsonWriter.endArray();
                jsonWriter.endObject();
                jsonWriter.flush();
                jsonWriter.close();
            } catch (IOException e) {
                // After a write failure the error is logged, and whatever partial text was written
                // is still logged below.
                wo.b("unable to log", e);
            }
            String str = sw.toString();
            wo.c(str.length() != 0 ? "".concat(str) : new String(""));
        }
    }
}
