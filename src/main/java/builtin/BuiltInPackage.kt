package builtin

import com.dalveren.react.module.DriverRNModuleMap
import com.dalveren.react.module.DriverRNViewManagerMap
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * The driver app's own modules and view managers, each under the JS name its registration gives it.
 */
class BuiltInPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        DriverRNModuleMap.loadRNModules(reactContext)

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        DriverRNViewManagerMap.loadRNViewManager()
}
