package label

import addon.ActivityRouteHandler
import android.content.Context
import android.view.View
import app.json.holder.HandlerRegistry
import app.json.holder.WebViewHandler
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.ixbevo.addons.common.netinfo.react.SSPNetInfoModule

/**
 * The pay SDK's net-info addon: brings the React Native module SPPNetInfo (the device's IP address,
 * read through [provider]) and no web handlers.
 */
open class EnvironmentConfig(private val provider: LabelProvider) : ActivityRouteHandler {

    override fun createModuleProvider(context: Context): HandlerRegistry {
        return object : HandlerRegistry() {
            override fun getHandlers(): List<WebViewHandler<*, *>> = ArrayList()
        }
    }

    override fun createReactPackage(): ReactPackage {
        return object : ReactPackage {
            override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
                return listOf(SSPNetInfoModule(reactContext, provider))
            }

            override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
                return ArrayList()
            }
        }
    }
}
