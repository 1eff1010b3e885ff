package app.push.manager;

import l.h_2;
import l.k.b.a_2;
import l.k.b.l_2;

public final class AsyncRunnable<Res> implements Runnable {
    public final a_2<? extends Res> getter;
    public final l_2<? super Res, h_2> callback;

    public AsyncRunnable(a_2<? extends Res> getter, l_2<? super Res, h_2> callback) {
        this.getter = getter;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The getter runs on the worker thread and only the callback is moved to the main thread.
        // If the getter throws, nothing is posted.
        final Res result = this.getter.a();
        PushManager.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                AsyncRunnable.this.callback.a(result);
            }
        });
    }
}
