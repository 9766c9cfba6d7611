package com.dalveren.android.spear

/**
 * Marks a service interface that SpearServiceLoader looks up by its class name.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class SpearService
