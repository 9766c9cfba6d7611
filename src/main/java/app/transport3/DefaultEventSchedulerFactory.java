package app.transport3;

import a5.u_2;

import c5.a_2;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import app.di.b_2;

/**
 * Every get() resolves each provider again and builds a new DefaultEventScheduler; nothing is
 * cached here.
 */
public final class DefaultEventSchedulerFactory implements b_2<DefaultEventScheduler> {

    public final Provider<Executor> executorProvider;
    public final Provider<t4.d_2> backendProvider;

    public final Provider<u_2> uploaderProvider;
    public final Provider<b5.d_2> eventStoreProvider;
    public final Provider<a_2> guardProvider;

    public DefaultEventSchedulerFactory(Provider<Executor> executorProvider,
                                        Provider<t4.d_2> backendProvider,
                                        Provider<u_2> uploaderProvider,
                                        Provider<b5.d_2> eventStoreProvider,
                                        Provider<a_2> guardProvider) {
        this.executorProvider = executorProvider;
        this.backendProvider = backendProvider;
        this.uploaderProvider = uploaderProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.guardProvider = guardProvider;
    }

    /**
     * Static equivalent of the constructor.
     */
    public static DefaultEventSchedulerFactory create(Provider<Executor> executorProvider,
                                                      Provider<t4.d_2> backendProvider,
                                                      Provider<u_2> uploaderProvider,
                                                      Provider<b5.d_2> eventStoreProvider,
                                                      Provider<a_2> guardProvider) {
        return new DefaultEventSchedulerFactory(executorProvider, backendProvider, uploaderProvider, eventStoreProvider, guardProvider);
    }

    /**
     * Builds straight from resolved dependencies, bypassing the providers. Despite the names
     * ending in Provider, these are plain instances, passed to the scheduler constructor in the
     * same order.
     */
    public static DefaultEventScheduler newInstance(Executor executor, t4.d_2 backendProvider,
                                                    u_2 uploaderProvider,
                                                    b5.d_2 eventStoreProvider,
                                                    a_2 guardProvider) {
        return new DefaultEventScheduler( executor, backendProvider,
                uploaderProvider, eventStoreProvider, guardProvider);
    }

    @Override
    public DefaultEventScheduler get() {
        return newInstance(executorProvider.get(), backendProvider.get(), uploaderProvider.get(),
                eventStoreProvider.get(), guardProvider.get());
    }
}
