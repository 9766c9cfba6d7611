package shared

import com.dalveren.react.sdk.bridge.modules.app.statusbar.StatusBarModule
import com.dalveren.react.sdk.bridge.modules.app.statusbar.StatusBarModuleProvider
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Modules the React Native SDK shares with every app: the status bar ("GAStatusBar").
 */
class SharedReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(StatusBarModule(reactContext, StatusBarModuleProvider(reactContext.applicationContext)))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
