/*
 * Runnable that passes the stored Context to yt1.b().a and, on any exception, reports it through
 * yt1.c().a along with the values 2019 and -1L.
 */
package e.g.b.b.g.a;

import android.content.Context;

public final class bw1 implements Runnable {
    public final Context a;

    public bw1(yt1 manager, Context context) {
        this.a = context;
    }

    @Override
    public final void run() {
        try {
            yt1.b().a(this.a);
        } catch (Exception e) {
            yt1.c().a(2019, -1L, e);
        }
    }
}
