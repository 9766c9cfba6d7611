/*
 * Contract for a task that runs periodically; by default it starts at once and keeps repeating.
 */
package com.dalveren.apm.base.api.module.ext

interface Repeatable {

    fun nextInterval(): Long

    fun runImmediately(): Boolean {
        return true
    }


    fun shouldRepeat(): Boolean {
        return true
    }
}
