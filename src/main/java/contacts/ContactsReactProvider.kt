package contacts

import com.dalveren.addons.ssprncontactmanager.react.bridge.SSPRNContactManagerModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** The contact manager's React package: the SSPRNContactManager module over the given fetcher. */
open class ContactsReactProvider(private val fetcher: ContactsFetcher) : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(SSPRNContactManagerModule(reactContext, fetcher))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
