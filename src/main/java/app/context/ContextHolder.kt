/*
 * Keeps the application context taken from whichever context it is given.
 */
package app.context

import android.content.Context

class ContextHolder(context: Context) {
    val appContext: Context
    init {
        appContext = context.applicationContext
    }
}
