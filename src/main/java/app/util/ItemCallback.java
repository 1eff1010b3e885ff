/*
 * Callback that receives one item of type T with a status code.
 */
package app.util;

public interface ItemCallback<T> {
    void onItemReceived(int statusCode, T wgp);

}
