/*
 * Names the monitoring modules as string constants kept in the companion of a marker annotation.
 * The annotation can tag parameters, fields, functions, classes and properties that carry one of
 * these names.
 */
package com.dalveren.apm.base.api.module

@Target(
  AnnotationTarget.VALUE_PARAMETER,
  AnnotationTarget.FIELD,
  AnnotationTarget.FUNCTION,
  AnnotationTarget.CLASS,
  AnnotationTarget.PROPERTY
)
/**
 * With source retention the annotation is dropped at compile time, so it serves only as
 * documentation and for source-level tools, never for runtime reflection.
 */
@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
annotation class ModuleName {
    companion object {
        const val STARTUP = "startup"
        const val CRASH = "crash"
        const val ACTIVITY = "activity"
        const val METHOD_TRACE = "method_trace"
        const val SQLITE = "sqlite"
        const val IO = "io"
        const val BLOCK = "block"
        const val FPS = "fps"
        const val MEMORY_LEAK = "memory_leak"
        const val MEMORY_CEILING = "memory_ceiling"
        const val THREAD = "thread"
        const val USER_BEHAVIOR = "user_behavior"
        const val LOG = "log"
        const val CONFIG_MONITOR = "config_monitor"
        const val VM = "vm"
        const val REACT = "react"
        const val FILE_INFO = "file_info"

        const val STORAGE = "storage"
        const val RESOURCE = "resource"
        /**
         * NetInfo maps these three names to its http_type code.
         */
        const val OKHTTP = "okhttp"
        const val URL_CONNECTION = "url_connection"
        const val OKTCP = "oktcp"
    }
}
