/*
 * React Native bridge module registered as "GANavigator" that turns JS navigation requests into
 * native screen launches. The push methods split a navigate path into route, query params and
 * navigate type. They wrap these in NavigateParams and hand them to navigation, which builds an
 * intent through the router service, applies push flags and starts it from the current activity.
 * pushForResult stores the JS promise under a request code so onActivityResult can settle it
 * later, and popWithResult is the other end, finishing the current activity with a result. The
 * remaining bridge calls delegate to the base NavigateModule or the shared FoodyNavigateHelper
 * navigator.
 */
package com.dalveren.foody.driver.react.module

import android.app.Activity
import android.content.Intent
import appstate.AppContextHolder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.optString
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.react.service.ReactUtils
import com.dalveren.android.react.service.data.PushExtraData
import com.dalveren.android.router.service.IRouterService
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.react.module.navigator.FoodyNavigateHelper
import com.dalveren.foody.driver.react.module.protocol.NavigatePath
import com.dalveren.foody.driver.react.router.WebNavigateMessage
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.sdk.bridge.modules.ui.navigate.NavigateHelper
import com.dalveren.react.sdk.bridge.modules.ui.navigate.NavigateModule
import app.json.parseJsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import com.google.gson.reflect.TypeToken
import reporting.ErrorReporter
import app.logging.IntentBuilder
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers

@XReactModule("GANavigator")
class FoodyNavigateModule(reactContext: ReactApplicationContext) :
    NavigateModule(reactContext, FoodyNavigateHelper.navigator) {

    companion object {
        private const val TAG = "NavigateModule"
        const val MODULE_NAME = "GANavigator"
    }

    /**
     * Returned by getName and replaceable through setName; it starts as MODULE_NAME.
     */
    private var moduleName: String = MODULE_NAME

    /**
     * Resolved on first use; if the loader yields null, navigation returns without doing anything.
     */
    private val mReactService: IReactService? by fastLazy { SpearServiceLoader.getService(IReactService::class.java) }

    /**
     * requestCode is set only by pushForResult; null means a plain open rather than a start for
     * result.
     */
    data class NavigateParams(
        val activityPath: String,
        val paramsInJsonObject: JsonObject,
        val pushExtra: String,
        val platform: Int,
        val requestCode: Int? = null
    )

    /**
     * Platform 1 targets a React Native container: the screen comes from the "moduleName" param,
     * and the whole param object travels as one PUSH_DATA_KEY string with navStartTimestamp
     * appended to its propsString. Any other platform routes to activityPath and puts the params
     * into the intent as JSON. The method returns quietly when a service, the builder or the
     * current activity is missing.
     */
    private fun navigation(params: NavigateParams) {
        val routerService = mRouterService ?: return
        val reactService = mReactService ?: return

        val intentBuilder: IntentBuilder?

        if (1 == params.platform) {
            // A missing moduleName becomes an empty string for getRNContainer.
            val moduleName = params.paramsInJsonObject.optString("moduleName")

            intentBuilder = routerService.build(reactService.getRNContainer(moduleName.orEmpty()))
            // append navStartTimestamp to propsString
            params.paramsInJsonObject.addProperty("propsString", ReactUtils.instance.tryAppendParameter(
                params.paramsInJsonObject.optString("propsString"),
                "navStartTimestamp",
                System.currentTimeMillis().toString()
            ))
            // The timestamp is added before serialising, so the string sent already contains it.
            intentBuilder?.putString("PUSH_DATA_KEY", params.paramsInJsonObject.toString())
        } else {
            intentBuilder = routerService.build(params.activityPath)
            intentBuilder?.putJson(params.paramsInJsonObject)
        }

        if (intentBuilder == null) return

        /**
         * A pushExtra that fails to parse yields null, and the flag step is skipped.
         */
        val pushData =
            Gsons.default.safelyFromJsonType<PushExtraData>(params.pushExtra, object : TypeToken<PushExtraData>() {}.type)

        if (pushData != null) {
            val pushFlags = pushData.getPushFlags()
            // -1 is the value treated as no flags to add.
            if (pushFlags != -1) {
                intentBuilder.addFlags(pushFlags)
            }
        }

        /**
         * With no current activity the intent is dropped; a promise stored by pushForResult is not
         * settled here.
         */
        currentActivity?.let {
            if (params.requestCode != null) {
                intentBuilder.startForResult(it, params.requestCode)
            } else {
                intentBuilder.open(it)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
    }

    /**
     * The helper gets first chance to consume the result, such as a request code issued by
     * pushForResult, and only unhandled results reach the base class. In debug builds exceptions
     * from the base class propagate; otherwise they are logged and reported.
     */
    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        LogManager.logWarning(TAG) { "onActivityResult $requestCode, $resultCode" }
        val handle = com.dalveren.foody.driver.react.module.helper.NavigateHelper.onActivityResult(requestCode, resultCode, data)
        if (handle) return

        if (AppContextHolder.isDebugEnabled()) {
            super.onActivityResult(activity, requestCode, resultCode, data)
        } else {
            try {
                super.onActivityResult(activity, requestCode, resultCode, data)
            } catch (e: Exception) {
                LogManager.logInfo(TAG) { "onActivityResult error. ${e.message}" }
                ErrorReporter.report(e)
            }
        }
    }

    /**
     * JS side of finishing a pushForResult screen: data goes back under the
     * "PushForResultPlugin_Response" extra with the given resultCode, and the current activity is
     * finished. overridePendingTransition(0, 0) comes after finish so the exit plays without
     * animation.
     */
    @ReactMethod
    fun popWithResult(reactTag: Int, resultCode: Int, data: String?, disableTransition: Boolean) {
        LogManager.logDebug(TAG) {
            "popWithResult() >>> resultCode[$resultCode] data:$data, disableTransition: $disableTransition"
        }
        currentActivity?.let { currentActivity ->
            val intent = Intent()
            intent.putExtra("PushForResultPlugin_Response", data)
            currentActivity.setResult(resultCode, intent)
            currentActivity.finish()
            if (disableTransition) {
                currentActivity.overridePendingTransition(0, 0)
            }
        }
    }

    @ReactMethod
    override fun pushEldaNor(reactTag: Int, navigatePath: String, pushExtra: String) {
        // The path's query params become the intent params, and no request code is passed, so the
        // screen opens normally.
        val path = NavigatePath(navigatePath)
        navigation(NavigateParams(path.path, path.queryParams, pushExtra, path.navigateType))
    }

    @ReactMethod
    fun pushEldaNorWithData(reactTag: Int, navigatePath: String, navigateData: String, pushExtra: String) {
        val path = NavigatePath(navigatePath)
        val data = navigateData.parseJsonElement()
        // For RN targets the object is also copied as a string into its own propsString, e.g.
        // {"a":1} gains propsString "{\"a\":1}". navigation then appends navStartTimestamp to it.
        // Unparseable data falls back to an empty object without propsString.
        if (path.navigateType == 1 && data != null) {
            // Store the serialized data under propsString as well.
            data.addProperty("propsString", data.toString())
        }
        navigation(
            NavigateParams(
                path.path,
                data ?: JsonObject(),
                pushExtra, path.navigateType
            )
        )
    }

    @ReactMethod
    fun pushForResult(reactTag: Int, navigatePath: String, navigateData: String, pushExtra: String, promise: Promise) {
        val path = NavigatePath(navigatePath)
        // Unparseable data becomes an empty object here, so unlike pushEldaNorWithData an RN
        // target still gets a propsString ("{}").
        val data = navigateData.parseJsonElement() ?: JsonObject()
        if (1 == path.navigateType) {
            data.addProperty("propsString", data.toString())
        }
        // The request code ties the promise to the later onActivityResult call.
        val requestCode = com.dalveren.foody.driver.react.module.helper.NavigateHelper.storePromise(promise)
        LogManager.logDebug(TAG) {
            "pushForResult() >>> navigate with req.code[$requestCode] promise:$promise"
        }
        val params = NavigateParams(path.path, data, pushExtra, path.navigateType, requestCode)
        navigation(params)
    }

    override fun getHelper(): NavigateHelper {
        return mHelper
    }

    /**
     * Wraps the same FoodyNavigateHelper.navigator that is passed to the base constructor.
     */
    private val mHelper by fastLazy {
        NavigateHelper(FoodyNavigateHelper.navigator)
    }

    /**
     * Resolved eagerly at construction, unlike mReactService.
     */
    private val mRouterService: IRouterService? = SpearServiceLoader.getService(IRouterService::class.java)

    override fun getName(): String {
        return moduleName
    }

    override fun setName(name: String) {
        moduleName = name
    }

    /* begin bind RN module */

    @ReactMethod
    override fun navigateEldaNor(reactTag: Int, eldaNor: String?, pushExtra: String?) {
        // The immediate main dispatcher runs inline when already on the main thread and posts
        // otherwise. Navigation happens only when isMatchingReactTag accepts the tag.
        GlobalScope.launch(HandlerDispatchers.getMainDispatcher().immediate) {
            if (isMatchingReactTag(reactTag)) {
                FoodyNavigateHelper.navigateTo(currentActivity, eldaNor, pushExtra)
            }
        }
    }

    @ReactMethod
    override fun jump(reactTag: Int, data: String?) {
        super.jump(reactTag, data)
    }

    @ReactMethod
    override fun pop(reactTag: Int, props: String?) {
        super.pop(reactTag, props)
    }

    @ReactMethod
    override fun push(reactTag: Int, bundleName: String?, moduleName: String?, type: Int, data: String?) {
        super.push(reactTag, bundleName, moduleName, type, data)
    }

    /** native bridge method **/
    @ReactMethod
    fun navigateWeb(reactTag: Int, data: String?) {
        // data must parse as a WebNavigateMessage, or the call ends. The raw data string is then
        // passed on as pushExtra alongside msg.url, and when popSelf is true the current screen
        // closes without animation.
        UiThreadUtil.runOnUiThread {
            if (isMatchingReactTag(reactTag)) {
                val msg =
                    Gsons.default.safelyFromJson(data, WebNavigateMessage::class.java) ?: return@runOnUiThread
                getHelper().navigateEldaNor(currentActivity, msg.url, data)
                if (msg.popSelf()) {
                    currentActivity?.overridePendingTransition(0, 0)
                    currentActivity?.finish()
                }
            }
        }
    }
    /* end bind RN module */
}
