/*
 * Supplies the fixed log message for tracking attempted before initialization.
 */
package com.dalveren.hamster.tracker.api

object TrackBeforeInitMessage : Function0<String> {
    override fun invoke(): String = "[track] before init"
}
