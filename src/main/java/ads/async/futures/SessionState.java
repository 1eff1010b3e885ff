/*
 * Mutable session fields; the flags start false, the timestamp zero, and the token and request
 * null.
 */
package ads.async.futures;

public final class SessionState {
    public String token;
    public boolean ready = false;
    public boolean loading = false;
    public long timestampMillis = 0;
    public AdRequestTask pendingRequest = null;
}
