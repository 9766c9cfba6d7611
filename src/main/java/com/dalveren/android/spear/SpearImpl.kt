package com.dalveren.android.spear

/**
 * Marks the real implementation of a [SpearService]; registered after the Noop, so it wins.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class SpearImpl
