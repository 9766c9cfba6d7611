package base

import android.app.Application
import android.content.Context

/**
 * Base of the app's Application: once the base context is attached it hands over to
 * [attachBaseContextCalled], where a subclass does its earliest start-up work.
 */
abstract class BaseApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        attachBaseContextCalled(base)
    }

    /** Called right after the base context is attached, before any provider or onCreate. */
    open fun attachBaseContextCalled(base: Context?) {
    }
}
