/*
 * Runnable that, when run, sends its stored JSON payload to the st bridge under the name
 * AFMA_updateActiveView. This lets the call be queued on whatever executes the Runnable.
 */
package e.g.b.b.g.a;

import org.json.JSONObject;

public final class f00 implements Runnable {
    public final st a;
    public final JSONObject b;

    public f00(st bridge, JSONObject payload) {
        this.a = bridge;
        this.b = payload;
    }

    @Override
    public final void run() {
        this.a.b("AFMA_updateActiveView", this.b);
    }
}
