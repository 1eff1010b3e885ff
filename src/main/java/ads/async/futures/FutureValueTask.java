/*
 * When called, loads from the owner's source using the owner's argument, both read at that moment,
 * and wraps the result in a LoadedValue.
 */
package ads.async.futures;

import java.util.concurrent.Callable;

public final class FutureValueTask implements Callable {
    public final ValueLoader owner;

    public FutureValueTask(ValueLoader owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() {
        ValueLoader owner = this.owner;
        return new LoadedValue(owner.source.load(owner.argument));
    }
}
