package app.transport3;

import s4.o;

/**
 * Hands off an event with its transport context; the outcome is reported through the callback.
 */
public interface EventScheduler {
    public void schedule(o event, s4.i_2 transportContext, p4.g_2 callback);
}
