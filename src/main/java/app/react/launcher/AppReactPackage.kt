/*
 * Supplies React Native with the app's native modules. Each call to createNativeModules builds a
 * fresh list of seven modules, all bound to the given React context. No view managers are exposed.
 */
package app.react.launcher

import android.view.View
import appstate.AppContextHolder
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.dalveren.android.react.impl.module.BundleInfoModule
import com.dalveren.android.react.impl.module.LogModule
import com.dalveren.android.react.impl.module.PermissionModule
import com.dalveren.android.react.impl.module.ReactDialogModule
import com.dalveren.android.react.impl.module.StatusBarModule
import com.dalveren.android.react.impl.provider.SafeFileLoaderModuleProvider
import com.dalveren.react.sdk.bridge.modules.app.fileloader.FileLoaderModule
import com.dalveren.react.sdk.bridge.modules.app.notify.NotifyModule
import com.dalveren.react.sdk.bridge.modules.app.notify.NotifyModuleProvider
import java.util.Collections

class AppReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {

        val nativeModules = ArrayList<NativeModule>()

        nativeModules.add(ReactDialogModule(reactContext))

        // The file loader module receives this provider instead of building its own. The provider
        // wraps the same reactContext.
        val fileLoaderModuleProvider =
            SafeFileLoaderModuleProvider(reactContext)
        nativeModules.add(
            FileLoaderModule(
                reactContext,
                fileLoaderModuleProvider
            )
        )
        nativeModules.add(LogModule(reactContext))
        nativeModules.add(StatusBarModule(reactContext))
        nativeModules.add(PermissionModule(reactContext))

        // This provider is built from the application context that AppContextHolder holds, not
        // from reactContext. So the holder must already have a context when React requests
        // modules.
        val notifyModuleProvider = NotifyModuleProvider(AppContextHolder.context.applicationContext)
        nativeModules.add(NotifyModule(reactContext, notifyModuleProvider))
        nativeModules.add(BundleInfoModule(reactContext))
        return nativeModules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        // Collections.emptyList returns a shared immutable empty list, so this package contributes
        // no views.
        return Collections.emptyList()
    }
}
