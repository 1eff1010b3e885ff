/*
 * Callback contract for reporting an integer error code and for noting that an ad was opened.
 */
package ads.async.futures;

public interface AdEventListener {
    void onError(int error);

    void onAdOpened();
}
