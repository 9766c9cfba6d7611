package app.transport3;

import a5.u_2;

import c5.a_2;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;

import p4.g_2;

import s4.i_2;
import s4.o;
import s4.t_2;

import t4.k;

public class DefaultEventScheduler implements EventScheduler {
    /**
     * Logs under t_2's class name, not this class's.
     */
    public static final Logger LOGGER = Logger.getLogger(t_2.class.getName());

    public final b5.d_2 eventStore;
    public final u_2 uploader;
    public final t4.d_2 backends;

    public final Executor executor;
    public final a_2 guard;

    @Inject
    public DefaultEventScheduler(Executor executor,
                          t4.d_2 backends,
                          u_2 uploader,
                          b5.d_2 eventStore,
                          a_2 guard) {
        this.executor = executor;
        this.backends = backends;
        this.uploader = uploader;
        this.eventStore = eventStore;
        this.guard = guard;
    }

    @Override
    public void schedule(o event, i_2 transportContext, g_2 callback) {
        // Work runs on the executor, so the callback is invoked there, not on the calling thread.
        executor.execute(() -> scheduleEvent(event, callback, transportContext));
    }

    private void scheduleEvent(o event, g_2 callback, i_2 transportContext) {
        try {
            k backend = backends.get(event.b());
            // An unregistered backend name ends the attempt: nothing is stored and the callback
            // gets an IllegalArgumentException.
            if (backend == null) {
                String msg =
                        String.format("Transport backend '%s' is not registered", event.b());
                LOGGER.warning(msg);
                callback.a(
                        new IllegalArgumentException(msg));
                return;
            }

            i_2 transportContextDecorated = backend.b(transportContext);
            guard.c(() -> persistEvent(event, transportContextDecorated));
            // Success is reported only after the guarded call returns; any exception before that
            // goes to the callback instead.
            callback.a(null);
        } catch (Exception ex) {
            LOGGER.warning("Error scheduling event " + ex.getMessage());
            callback.a(ex);
        }

    }

    private Object persistEvent(o event, i_2 transportContext) {
        // Stored first, then passed to the uploader with 1. Returns Object so it can be the
        // lambda's result; the value is always null.
        eventStore.E(event, transportContext);
        uploader.b(event, 1);
        return null;
    }

}
