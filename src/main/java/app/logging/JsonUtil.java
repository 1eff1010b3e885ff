/*
 * Small helpers used by the logging code: clock readings, conversion between maps and JSON, a
 * single-line field check, string splitting and a device id kept in a file under ROOT_DIR.
 */
package app.logging;

import android.app.Application;
import android.os.Process;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** JSON, id and time helpers of the data SDK. */
public class JsonUtil {
    public static final String MODULE_VERSION = "1.0";

    public static long currentTimeSeconds() {
        // Integer division drops the milliseconds; for example, 1234567 ms gives 1234 s.
        return System.currentTimeMillis() / 1000;
    }

    /** Device time in milliseconds. */
    public static long getOsTime() {
        return System.currentTimeMillis();
    }

    public static JSONObject toJson(Map<String, String> map) {
        return new JSONObject(map);
    }

    /** Top-level fields of a JSON object, each value as text. */
    public static HashMap<String, String> parseJson(String json) throws Exception {
        // Invalid JSON throws a JSONException to the caller.
        JSONObject obj = new JSONObject(json);
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, obj.getString(key));
        }
        return map;
    }

    /** The top-level field key of a JSON object as text; "" when it is missing or not JSON. */
    public static String getJsonValue(String json, String key) {
        try {
            // optString returns the fallback for a missing key; malformed input is caught and also
            // yields empty text.
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Adds the parts of src between separators to out, skipping empty ones unless keepEmpty. */
    public static void split(String src, List<String> out, String separator, boolean keepEmpty) {
        // Example: "a,,b" with separator "," and keepEmpty false gives a, then an empty part that
        // is skipped, then b. start then becomes 5, past the length of 4, so the loop ends.
        // Because of <=, a trailing separator yields one final empty part.
        int start = 0;
        while (start <= src.length()) {
            int end = src.indexOf(separator, start);
            if (end < 0) end = src.length();
            String part = src.substring(start, end);
            if (keepEmpty || !part.isEmpty()) out.add(part);
            start = end + separator.length();
        }
    }

    /** Record fields are single-line text. */
    public static void checkValue(String value) {
        // WorkerTask writes one record per line, so a line break inside a field would split a
        // record.
        if (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
            throw new IllegalArgumentException("line break in value");
        }
    }

    /** The id kept in ROOT_DIR/did, made once as a random UUID. */
    public static String createDeviceId() throws Exception {
        // ROOT_DIR is joined to "did" by plain concatenation, so it needs a trailing separator.
        File file = new File(ConfigStore.getValue("ROOT_DIR") + "did");
        if (file.exists()) {
            String id = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            // An empty or blank file counts as having no id and is overwritten.
            if (!id.isEmpty()) return id;
        }
        // 32 hex characters: the UUID with its dashes removed.
        String id = UUID.randomUUID().toString().replace("-", "");
        Files.write(file.toPath(), id.getBytes(StandardCharsets.UTF_8));
        return id;
    }

    public static String getProcessName() {
        // Application.getProcessName exists from API 28 on.
        return Application.getProcessName();
    }

    public static int getProcessId() {
        return Process.myPid();
    }

    public static String getModuleVersion() {
        return MODULE_VERSION;
    }
}
