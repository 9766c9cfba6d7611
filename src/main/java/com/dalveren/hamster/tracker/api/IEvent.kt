package com.dalveren.hamster.tracker.api

import hamster.tracker.HamsterTracker

interface IEvent {
    /**
     * Runs at once; awaitThenExecute adds the initialization wait before calling this.
     */
    fun execute()

    // Waits until the tracker is initialized, then runs the event.
    suspend fun awaitThenExecute()
    {
        val condition = HamsterTracker.instance.initCondition
        condition.check()
        execute()
    }
}
