/*
 * lw2 implementation whose only working part is a callback slot. a(nw2) stores the callbacks and
 * S0() returns them, both under the same lock object. Every other method throws a checked
 * RemoteException through the generic rethrow helper, so the overriding signatures need not
 * declare it.
 */
package e.g.b.b.g.a;

import android.os.RemoteException;

public final class nc extends lw2 {
    public final Object a = new Object();
    /**
     * Volatile as well as locked, so a reader on another thread sees the latest stored callbacks.
     */
    public volatile nw2 b;

    @Override
    public final void a(nw2 callbacks) {
        synchronized (this.a) {
            this.b = callbacks;
        }
    }

    @Override
    public final nw2 S0() {
        nw2 callbacks;
        synchronized (this.a) {
            callbacks = this.b;
        }
        return callbacks;
    }

    @Override
    public final float getDuration() {
        // Any caller of these playback queries or controls gets a RemoteException instead of a
        // value or an action.
        throw rethrow(new RemoteException());
    }

    @Override
    public final float i0() {
        throw rethrow(new RemoteException());
    }

    @Override
    public final int a0() {
        throw rethrow(new RemoteException());
    }

    @Override
    public final boolean y1() {
        throw rethrow(new RemoteException());
    }

    @Override
    public final float n0() {
        throw rethrow(new RemoteException());
    }

    @Override
    public final boolean w0() {
        throw rethrow(new RemoteException());
    }

    @Override
    public final boolean D0() {
        throw rethrow(new RemoteException());
    }

    @Override
    public final void R() {
        throw rethrow(new RemoteException());
    }

    @Override
    public final void pause() {
        throw rethrow(new RemoteException());
    }

    @Override
    public final void stop() {
        throw rethrow(new RemoteException());
    }

    @Override
    public final void g(boolean muted) {
        throw rethrow(new RemoteException());
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception propagates unchanged.
        // The RuntimeException return type only lets callers write throw, and nothing is ever
        // returned.
        throw (T) thrown;
    }
}
