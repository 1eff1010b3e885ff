/*
 * Handles a failed connection for a SessionClient. Under the client's lock, it clears the session
 * and any pending request, then wakes every thread waiting on that lock.
 */
package ads.async.futures;

import ads.common.internal.BaseClient;
import net.weldelin.add.gym.common.ConnectionResult;

public final class ConnectionCallbacks implements BaseClient.OnConnectionFailedListener {
    public final SessionClient owner;

    public ConnectionCallbacks(SessionClient sessionClient) {
        this.owner = sessionClient;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        synchronized (SessionClient.getLock(this.owner)) {
            SessionClient.setSession(this.owner, (Session) null);
            if (SessionClient.getPending(this.owner) != null) {
                SessionClient.setPending(this.owner, (PendingRequest) null);
            }
            // Waiters wake up and recheck the state, so they find the cleared session instead of
            // waiting on.
            SessionClient.getLock(this.owner).notifyAll();
        }
    }
}
