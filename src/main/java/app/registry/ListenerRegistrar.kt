package app.registry

import android.content.Context

/**
 * Contract for attaching a ConfigListener using a Context supplied by the caller.
 */
interface ListenerRegistrar {
    fun register(context: Context, listener: ConfigListener)
}
