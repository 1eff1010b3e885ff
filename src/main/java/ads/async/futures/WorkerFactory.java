/*
 * Factory that builds a new AdWorker on each get call, resolving its context, zzbbx config, time
 * source and executor providers at that moment and in that order, so the worker gets whatever each
 * provider yields then.
 */
package ads.async.futures;

import android.content.Context;

import java.util.concurrent.Executor;

import net.weldelin.add.gym.internal.ads.zzbbx;

public final class WorkerFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<zzbbx> configProvider;
    public final Provider<AdTimeSource> timeProvider;
    public final Provider<Executor> executorProvider;

    /**
     * Stores the four providers unresolved; nothing is fetched until get.
     */
    public WorkerFactory(Provider<Context> contextProvider, Provider<zzbbx> configProvider, Provider<AdTimeSource> timeProvider, Provider<Executor> executorProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.timeProvider = timeProvider;
        this.executorProvider = executorProvider;
    }

    @Override // sdk.mobile.platform.services.internal.ads.Provider
    public final Object get() {
        return new AdWorker(this.contextProvider.get(), this.configProvider.get(), this.timeProvider.get(), this.executorProvider.get());
    }
}
