/*
 * Runnable that, when run, calls kb.b with the captured Context and name. The kb owner passed in
 * is not kept.
 */
package e.g.b.b.g.a;

import android.content.Context;

public final class nb implements Runnable {
    public final Context a;
    public final String b;

    public nb(kb owner, Context context, String name) {
        this.a = context;
        this.b = name;
    }

    @Override
    public final void run() {
        kb.b(this.a, this.b);
    }
}
