/*
 * Registers the app's native modules with React Native and adds no custom views.
 * createNativeModules builds seven modules on the given React context and wires several of them to
 * app-side providers: a cookie provider, the security adapter for digital signatures, a
 * progress-view factory and the share provider. Notification registration, network info and
 * performance tracing take only the context. Each call returns a new list with new module
 * instances.
 */
package driver.bridge

import android.app.Activity
import android.content.Context
import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.reactnativecommunity.netinfo.NetInfoModule
import com.dalveren.addon.cookies.bridge.react.RNCookieModule
import com.dalveren.addon.digitalsignature.bridge.react.RNDigitalSignatureModule
import com.dalveren.addon.progress.bridge.react.RNProgressModule
import com.dalveren.addon.share.bridge.react.RNShareModule
import com.dalveren.foody.driver.react.module.spp.CookieProvider
import com.dalveren.foody.driver.react.module.spp.NotiRegisterModule
import com.dalveren.foody.driver.react.module.spp.RNFirebasePerfModule
import progressview.ProgressView

class ReactBridgePackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = ArrayList<NativeModule>()
        modules.add(RNCookieModule(reactContext, CookieProvider()))
        modules.add(RNDigitalSignatureModule(reactContext, SecuritySdkAdapter()))
        modules.add(NotiRegisterModule(reactContext))
        // The progress module gets a factory instead of a view, so a new ProgressViewImpl is made
        // for each context it passes in.
        modules.add(RNProgressModule(reactContext) { context -> createProgressView(context) })
        modules.add(RNShareModule(reactContext, ShareProvider()))
        modules.add(NetInfoModule(reactContext))
        modules.add(RNFirebasePerfModule(reactContext))
        return modules
    }

    companion object {
        /**
         * The context must be an Activity. Any other Context makes this cast throw
         * ClassCastException.
         */
        private fun createProgressView(context: Context): ProgressView {
            return ProgressViewImpl(activity = context as Activity)
        }
    }


    /**
     * An empty list means this package registers no native UI components.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        return ArrayList()
    }
}
