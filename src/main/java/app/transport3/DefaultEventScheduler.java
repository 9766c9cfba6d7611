/*
 * Schedules transport events. schedule hands the work to the executor, which looks up the backend
 * named by the context and lets it decorate the event. It then persists the event and requests an
 * upload inside one critical section of the synchronization guard. The callback receives null on
 * success or the exception otherwise. Note that the TransportContext parameter is named event and
 * the EventInternal parameter is named transportContext.
 */
package app.transport3;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;

import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;

import com.google.android.datatransport.runtime.backends.TransportBackend;

public class DefaultEventScheduler implements EventScheduler {
    /**
     * Named after TransportRuntime, so these warnings go to that class's logger.
     */
    public static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());

    public final com.google.android.datatransport.runtime.scheduling.persistence.EventStore eventStore;
    public final WorkScheduler uploader;
    public final com.google.android.datatransport.runtime.backends.BackendRegistry backends;

    public final Executor executor;
    public final SynchronizationGuard guard;

    @Inject
    public DefaultEventScheduler(Executor executor,
                          com.google.android.datatransport.runtime.backends.BackendRegistry backends,
                          WorkScheduler uploader,
                          com.google.android.datatransport.runtime.scheduling.persistence.EventStore eventStore,
                          SynchronizationGuard guard) {
        this.executor = executor;
        this.backends = backends;
        this.uploader = uploader;
        this.eventStore = eventStore;
        this.guard = guard;
    }

    @Override
    public void schedule(TransportContext event, EventInternal transportContext, TransportScheduleCallback callback) {
        // Returns before any work runs, and results come back only through the callback.
        executor.execute(() -> scheduleEvent(event, callback, transportContext));
    }

    private void scheduleEvent(TransportContext event, TransportScheduleCallback callback, EventInternal transportContext) {
        try {
            TransportBackend backend = backends.get(event.getBackendName());
            // An unregistered backend name ends the task with an IllegalArgumentException in the
            // callback, and nothing is persisted or scheduled.
            if (backend == null) {
                String msg =
                        String.format("Transport backend '%s' is not registered", event.getBackendName());
                LOGGER.warning(msg);
                callback.onSchedule(
                        new IllegalArgumentException(msg));
                return;
            }

            EventInternal transportContextDecorated = backend.decorate(transportContext);
            // Storing and upload scheduling run together in one guarded section, and it is the
            // decorated event, not the raw one, that is stored.
            guard.runCriticalSection(() -> persistEvent(event, transportContextDecorated));
            callback.onSchedule(null);
        } catch (Exception ex) {
            LOGGER.warning("Error scheduling event " + ex.getMessage());
            callback.onSchedule(ex);
        }

    }

    private Object persistEvent(TransportContext event, EventInternal transportContext) {
        eventStore.persist(event, transportContext);
        uploader.schedule(event, 1);
        // runCriticalSection takes a section that returns a value, so this returns null.
        return null;
    }

}
