/*
 * Replaces an ExecutionException with a failed future holding its cause; input of any other type
 * throws ClassCastException.
 */
package ads.async.futures;

import java.util.concurrent.ExecutionException;

public final class AsyncFunctionUnwrapper implements AsyncStep {

    @Override
    public final ChainableFuture apply(Object obj) {
        return FutureOps.failed(((ExecutionException) obj).getCause());
    }

    public static final AsyncStep INSTANCE = new AsyncFunctionUnwrapper();

}
