/*
 * Singleton callback that takes a Boolean result and ignores it; init passes it to checkLogin, so
 * that check runs only for its side effects.
 */
package app.push.manager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpBoolCallbackA extends Lambda implements Function1 {
    public static final NoOpBoolCallbackA INSTANCE = new NoOpBoolCallbackA();

    public NoOpBoolCallbackA() {
        super(1);
    }

    public final void onResult(boolean valid) {
    }

    @Override
    public Object invoke(Object result) {
        onResult(((Boolean) result).booleanValue());
        return Unit.INSTANCE;
    }
}
