/*
 * Lets any BaseTask fetch the application context from AppContextHolder.
 */
package app.plugins

import android.content.Context
import app.startup.graph.BaseTask
import appstate.AppContextHolder

fun BaseTask.getAppContext(): Context {
    return AppContextHolder.getAppContext().applicationContext
}
