/*
 * Computes a value off the main thread and hands it to a callback on the main thread;
 * PushManager.runAsync runs it on its single worker thread.
 */
package app.push.manager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AsyncRunnable<Res> implements Runnable {
    public final Function0<? extends Res> getter;
    public final Function1<? super Res, Unit> callback;

    public AsyncRunnable(Function0<? extends Res> getter, Function1<? super Res, Unit> callback) {
        this.getter = getter;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // If the getter throws, this run ends before anything is posted, so the callback is never
        // invoked.
        final Res result = this.getter.invoke();
        PushManager.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                // Runs later on the main looper, after any work already queued there.
                AsyncRunnable.this.callback.invoke(result);
            }
        });
    }
}
