/*
 * Builds a new AdService on every get from six providers, each resolved at that moment.
 */
package ads.async.futures;

import android.content.Context;

import java.util.concurrent.Executor;

import net.weldelin.add.gym.internal.ads.zzbbx;

public final class ServiceFactory3 implements Factory {
    public final Provider3<ServiceContext> contextProvider;
    public final Provider3<zzbbx> executorProvider;
    public final Provider3<Context> factoryProvider;
    public final Provider3<RequestConfiguration> requestProvider;
    public final Provider3<Executor> settingsProvider;
    public final Provider3<ServiceStorage> storageProvider;

    public ServiceFactory3(Provider3<Context> provider, Provider3<zzbbx> provider2, Provider3<RequestConfiguration> provider3, Provider3<Executor> provider4, Provider3<ServiceContext> provider5, Provider3<ServiceStorage> provider6) {
        // Field names do not follow parameter order: provider feeds factoryProvider (Context),
        // provider4 feeds settingsProvider (Executor), provider5 feeds contextProvider, and the
        // rest follow.
        this.factoryProvider = provider;
        this.executorProvider = provider2;
        this.requestProvider = provider3;
        this.settingsProvider = provider4;
        this.contextProvider = provider5;
        this.storageProvider = provider6;
    }

    @Override
    public final Object get() {
        // Arguments reach AdService in constructor-parameter order, which differs from the field
        // declaration order.
        return new AdService(this.factoryProvider.get(), this.executorProvider.get(), this.requestProvider.get(), this.settingsProvider.get(), this.contextProvider.get(), this.storageProvider.get());
    }
}
