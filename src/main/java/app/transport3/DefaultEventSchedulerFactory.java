/*
 * A Dagger factory for DefaultEventScheduler. It keeps one provider per dependency, not resolved
 * values. On each get it resolves all five and builds a new scheduler through newInstance, so
 * every call returns a separate instance. create wraps the five providers in a new factory.
 */
package app.transport3;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultEventSchedulerFactory implements Factory<DefaultEventScheduler> {

    /**
     * Providers are resolved at each get, not when the factory is made.
     */
    public final Provider<Executor> executorProvider;
    public final Provider<com.google.android.datatransport.runtime.backends.BackendRegistry> backendProvider;

    public final Provider<WorkScheduler> uploaderProvider;
    public final Provider<com.google.android.datatransport.runtime.scheduling.persistence.EventStore> eventStoreProvider;
    public final Provider<SynchronizationGuard> guardProvider;

    public DefaultEventSchedulerFactory(Provider<Executor> executorProvider,
                                        Provider<com.google.android.datatransport.runtime.backends.BackendRegistry> backendProvider,
                                        Provider<WorkScheduler> uploaderProvider,
                                        Provider<com.google.android.datatransport.runtime.scheduling.persistence.EventStore> eventStoreProvider,
                                        Provider<SynchronizationGuard> guardProvider) {
        this.executorProvider = executorProvider;
        this.backendProvider = backendProvider;
        this.uploaderProvider = uploaderProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.guardProvider = guardProvider;
    }

    public static DefaultEventSchedulerFactory create(Provider<Executor> executorProvider,
                                                      Provider<com.google.android.datatransport.runtime.backends.BackendRegistry> backendProvider,
                                                      Provider<WorkScheduler> uploaderProvider,
                                                      Provider<com.google.android.datatransport.runtime.scheduling.persistence.EventStore> eventStoreProvider,
                                                      Provider<SynchronizationGuard> guardProvider) {
        // Each call makes a separate factory that holds the given providers.
        return new DefaultEventSchedulerFactory(executorProvider, backendProvider, uploaderProvider, eventStoreProvider, guardProvider);
    }

    /**
     * Builds straight from resolved dependencies, bypassing the providers. They are passed to the
     * scheduler constructor in the same order.
     */
    public static DefaultEventScheduler newInstance(Executor executor, com.google.android.datatransport.runtime.backends.BackendRegistry backends,
                                                    WorkScheduler uploader,
                                                    com.google.android.datatransport.runtime.scheduling.persistence.EventStore eventStore,
                                                    SynchronizationGuard guard) {
        return new DefaultEventScheduler( executor, backends,
                uploader, eventStore, guard);
    }

    @Override
    public DefaultEventScheduler get() {
        // Providers are read in constructor order: executor, backends, uploader, event store,
        // guard. Each get asks every provider again, so whether dependencies are reused depends on
        // what each provider returns.
        return newInstance(executorProvider.get(), backendProvider.get(), uploaderProvider.get(),
                eventStoreProvider.get(), guardProvider.get());
    }
}
