/*
 * Holds one process-wide map of text fields behind the class monitor. Writers call put, record
 * builders copy every field with fillMap, and waitReady blocks until a uid field appears.
 */
package app.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * The device and app fields that go into every record (set by DataApi.init and initBaseInfo).
 */
public class DeviceInfo {
    private static final HashMap<String, String> info = new HashMap<>();

    public static synchronized void init() {
        info.clear();
    }

    public static synchronized void put(String key, String value) {
        info.put(key, value);
        // Wakes callers blocked in waitReady, which wait on this same class monitor.
        DeviceInfo.class.notifyAll();
    }

    public static synchronized String get(String key) {
        return info.get(key);
    }

    public static synchronized int size() {
        return info.size();
    }

    public static synchronized void clear() {
        info.clear();
    }

    public static synchronized void fillMap(Map<String, String> map) {
        // Copies the current fields, overwriting any keys the map already has.
        map.putAll(info);
    }

    /** Waits up to seconds for initBaseInfo to have stored the app fields ("uid" is its last). */
    public static synchronized boolean waitReady(int seconds) throws InterruptedException {
        // Example: seconds 5 sets a deadline 5000 ms away. wait releases the monitor so put can
        // add uid meanwhile, and each wake-up rechecks the key and the time left.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!info.containsKey("uid")) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            DeviceInfo.class.wait(left);
        }
        return true;
    }
}
