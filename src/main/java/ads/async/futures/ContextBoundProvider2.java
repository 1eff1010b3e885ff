/*
 * Provider that wraps the Context from contextProvider in a new ContextValue on each get call and
 * checks the result is non-null before returning it.
 */
package ads.async.futures;

import android.content.Context;

public final class ContextBoundProvider2 implements Factory {
    public final Provider3<Context> contextProvider;

    public ContextBoundProvider2(Provider3<Context> provider) {
        this.contextProvider = provider;
    }

    @Override
    public final Object get() {
        Context baseContext = this.contextProvider.get();
        ContextValue result = new ContextValue(baseContext);
        Preconditions.checkNotNull(result,
                "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }
}
