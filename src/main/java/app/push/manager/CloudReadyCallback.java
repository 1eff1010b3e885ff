/*
 * Unboxes the Boolean that runAsync delivers for checkCloudReady and forwards it, boxed again, to
 * the wrapped callback on the main thread.
 */
package app.push.manager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CloudReadyCallback extends Lambda implements Function1 {
    public final Function1 callback;

    public CloudReadyCallback(Function1 callback) {
        super(1);
        this.callback = callback;
    }

    public final void onResult(boolean cloudReady) {
        this.callback.invoke(Boolean.valueOf(cloudReady));
    }

    @Override
    public Object invoke(Object result) {
        // A null result would throw here while unboxing.
        onResult(((Boolean) result).booleanValue());
        return Unit.INSTANCE;
    }
}
