/*
 * Singleton holding one optional hook that can wrap a base Context and be told when a context is
 * attached.
 */
package app.locale

import android.content.Context

object ContextHookRegistry {
    val instance get() = this
    interface ContextHook {
        fun wrapContext(base: Context?): Context?

        fun onAttach(context: Context)
    }

    /**
     * Null until set, so callers must allow for no hook.
     */
    var hook: ContextHook? = null
}
