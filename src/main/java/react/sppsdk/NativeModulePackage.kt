/*
 * Registers native modules with React Native. For the given ReactApplicationContext it creates an
 * RNSppSdkInfoNativeModule and an SPPUserInfoModule, and it exports no view managers.
 */
package react.sppsdk

import android.view.View

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.ixbevo.addons.common.sdkinfo.RNSppSdkInfoNativeModule
import com.ixbevo.addons.common.sdkinfo.SPPUserInfoModule

class NativeModulePackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // Each call builds a new list with new module instances, so modules are never shared
        // between React contexts.
        return arrayListOf(
            RNSppSdkInfoNativeModule(reactContext),
            SPPUserInfoModule(reactContext),
        )
    }

    /**
     * The returned list is empty, so this package adds no native UI components to the JavaScript
     * side.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        return mutableListOf()
    }
}
