/*
 * Sets the contract for handing a transport event and its context to a scheduler, with the outcome
 * reported through a callback.
 */
package app.transport3;

import com.google.android.datatransport.runtime.TransportContext;

public interface EventScheduler {
    /**
     * The first argument is the TransportContext, named event, and the second is the
     * EventInternal, named transportContext.
     */
    public void schedule(TransportContext event, com.google.android.datatransport.runtime.EventInternal transportContext, com.google.android.datatransport.TransportScheduleCallback callback);
}
