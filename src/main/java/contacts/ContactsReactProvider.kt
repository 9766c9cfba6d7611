package contacts

import addon.ActivityRouteHandler
import android.content.Context
import app.json.holder.HandlerRegistry
import app.json.holder.WebViewHandler
import com.dalveren.addons.ssprncontactmanager.react.bridge.SSPRNContactManagerModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * The contact manager addon of the pay SDK: its React package is the SSPRNContactManager module over
 * the given fetcher; it brings no web handlers.
 */
open class ContactsReactProvider(private val fetcher: ContactsFetcher) : ReactPackage, ActivityRouteHandler {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(SSPRNContactManagerModule(reactContext, fetcher))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()

    override fun createReactPackage(): ReactPackage = this

    override fun createModuleProvider(context: Context): HandlerRegistry = object : HandlerRegistry() {
        override fun getHandlers(): List<WebViewHandler<*, *>> = emptyList()
    }
}
