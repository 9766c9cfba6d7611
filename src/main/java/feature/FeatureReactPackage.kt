package feature

import com.dalveren.luban.common.utils.page.bridge.react.ApmInfoFeaturesModule
import com.dalveren.luban.module.custom.business.bridge.react.RNCustomEventFeaturesModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * The monitoring features' modules: page performance info and custom events.
 */
class FeatureReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(ApmInfoFeaturesModule(reactContext), RNCustomEventFeaturesModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
