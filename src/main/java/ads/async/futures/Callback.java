/*
 * Lets a caller be told, with no arguments, that something it waits on is ready.
 */
package ads.async.futures;

public interface Callback {
    void notifyReady();
}
