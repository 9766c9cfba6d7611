package liveness

import addon.ActivityRouteHandler
import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import app.json.holder.HandlerRegistry
import app.json.holder.WebViewHandler
import com.dalveren.addons.ssplivenesschecksdk.proto.LivenessCheckResponse
import com.dalveren.addons.ssplivenesschecksdk.proto.LivenessCheckSkipConfig
import com.dalveren.addons.ssplivenesschecksdk.react.SPPLivenessCheckViewManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * The pay SDK's liveness addon: its React package brings the check's view
 * (SPPLivenessCheckViewManager), and its web handler `startLivenessCheck` starts a check on the
 * page's activity through the given checker and answers the page with the outcome.
 */
open class LivenessCheckBase(private val checker: LivenessCheckCallback) : ActivityRouteHandler {

    override fun createModuleProvider(context: Context): HandlerRegistry = object : HandlerRegistry() {
        override fun getHandlers(): List<WebViewHandler<*, *>> = listOf(StartHandler(context))
    }

    override fun createReactPackage(): ReactPackage = object : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

        override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
            listOf(SPPLivenessCheckViewManager(reactContext))
    }

    private inner class StartHandler(context: Context) : WebViewHandler<LivenessCheckSkipConfig, LivenessCheckResponse>(
        context, LivenessCheckSkipConfig::class.java, LivenessCheckResponse::class.java
    ) {
        override fun getActionName() = "startLivenessCheck"

        override fun handle(request: LivenessCheckSkipConfig?) {
            val pending = pendingCallback
            // a pooled page's web view runs on a MutableContextWrapper around its activity
            val activity = ((context as? MutableContextWrapper)?.baseContext ?: context) as? Activity
            if (activity == null) {
                pending?.deliver(LivenessCheckResponse(APA_FAILED, "no page"))
                return
            }
            checker.startLivenessCheck2(activity, request ?: LivenessCheckSkipConfig(),
                object : LivenessCheckResponse.Callback<List<String>> {
                    override fun onSuccess(data: List<String>) {
                        pending?.deliver(LivenessCheckResponse(0, null, data))
                    }

                    override fun onFailed(code: Int, message: String) {
                        pending?.deliver(LivenessCheckResponse(code, message))
                    }
                })
        }
    }

    private companion object {
        /** APALivenessCheckReturnResult.FAILED */
        const val APA_FAILED = 1
    }
}
