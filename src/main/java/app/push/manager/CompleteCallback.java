/*
 * Completion adapter for insertNotifications: once the save task has run and yielded Unit, it
 * reports true to the wrapped callback.
 */
package app.push.manager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CompleteCallback extends Lambda implements Function1 {
    public final Function1 callback;

    public CompleteCallback(Function1 callback) {
        super(1);
        this.callback = callback;
    }

    public final void handleComplete(Unit it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // A save that throws on the worker thread never posts this callback, so a completed save
        // always reports true.
        this.callback.invoke(true);
    }

    @Override
    public Object invoke(Object it) {
        handleComplete((Unit) it);
        return Unit.INSTANCE;
    }
}
