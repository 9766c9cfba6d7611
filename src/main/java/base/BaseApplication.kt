package base

import android.app.Application
import android.content.Context
import appstate.ActivityTracker

/**
 * Base of the app's Application: once the base context is attached it hands over to
 * [attachBaseContextCalled], where a subclass does its earliest start-up work.
 */
abstract class BaseApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // the screen on top and the foreground state that the app's code reads follow every activity
        ActivityTracker.register(this)
        attachBaseContextCalled(base)
    }

    /** Called right after the base context is attached, before any provider or onCreate. */
    open fun attachBaseContextCalled(base: Context?) {
    }
}
