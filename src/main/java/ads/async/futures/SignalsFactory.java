/*
 * Factory that, on every get, wraps a new SignalHolder around the SignalSource its provider
 * returns at that moment.
 */
package ads.async.futures;

public final class SignalsFactory implements Factory {
    public final Provider3<SignalSource> factoryProvider;


    public SignalsFactory(final Provider3<SignalSource> factory) {
        this.factoryProvider = factory;
    }

    public static SignalsFactory of(final Provider3<SignalSource> factory) {
        return new SignalsFactory(factory);
    }

    @Override
    public final Object get() {
        return new SignalHolder(factoryProvider.get());
    }
}
