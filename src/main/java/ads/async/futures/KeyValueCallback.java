/*
 * Callback that receives an event as two strings.
 */
package ads.async.futures;

public interface KeyValueCallback {
    void onEvent(String str, String str2);
}
