/*
 * Contract for attaching a Tongdun ConfigListener for blackbox callbacks within a Context.
 */
package app.registry

import android.content.Context
import tongdun.ConfigListener

interface ListenerRegistrar {
    fun registerBlackboxListener(context: Context, listener: ConfigListener)
}
