/*
 * Callback contract with one notice for a completed load and one for a close.
 */
package ads.async.futures;

public interface AdLoadCallback2 {
    void onLoaded();
    void onClosed();

}
