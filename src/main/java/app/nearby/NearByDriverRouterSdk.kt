package app.nearby

import android.content.Context

/**
 * The nearby-driver router SDK's entry: the start hands it the application context it works with.
 */
object NearByDriverRouterSdk {
    @Volatile
    private var appContext: Context? = null

    fun initDependency(context: Context) {
        appContext = context.applicationContext
    }
}
