package com.dalveren.android.spear

/**
 * Marks the do-nothing implementation of a [SpearService], used when no real one is registered.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class SpearNoop
