package com.dalveren.shopeetracker.model;

import com.dalveren.shopeetracker.eventhandler.EventLogger;

/**
 * One tracked action as the tracker stores it: its cache id (0 until stored), its event type
 * (2 V3, 3 performance, 5 APMS...) and its data as the JSON text that is cached and sent.
 */
public abstract class UserAction {
    private final long id;

    protected UserAction(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public abstract String getActionData();

    public abstract int getType();

    /** Records this action into the tracker's cache on the calling thread. */
    public void syncLog() {
        EventLogger.INSTANCE.syncLogAction(this);
    }
}
