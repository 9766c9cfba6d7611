/*
 * Lazily supplies an exception's string form as a log message.
 */
package com.dalveren.hamster.tracker.api

class TrackExceptionMessage(private val e: Exception) : Function0<String> {
    override fun invoke(): String {
        return e.toString()
    }
}
