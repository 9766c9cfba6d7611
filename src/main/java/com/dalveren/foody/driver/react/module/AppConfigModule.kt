/*
 * Exposes app configuration to React Native JavaScript through two promise-based bridge methods.
 * getAppConfig parses a command holding a key, waits on the API dispatcher for the config
 * manager's async load, turns the result into a JSON tree and resolves with a serialized
 * ConfigResult of that key and its value, or null when the key is absent. getRawAppConfig waits
 * for the same load, then prefers the cached config JSON text and falls back to serializing the
 * loaded config. Both launch on GlobalScope, so the bridge call returns before the promise
 * settles.
 */
package com.dalveren.foody.driver.react.module

import androidx.annotation.Keep
import app.config.holder.ConfigHolder
import app.config2.PrimitiveParser
import app.dto.TypeContainer
import app.json.toJsonString
import app.json.toJsonTree
import app.logging2.logDebug
import app.logging2.logInfo
import app.threading.HandlerDispatchers
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.optPrimitive
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule("AppConfig")
class AppConfigModule(
    reactContext: ReactApplicationContext
) : BaseReactModule(reactContext) {

    companion object {
        private const val TAG = "AppConfigModule"
    }

    @ReactMethod
    fun getAppConfig(params: String, promise: Promise) {
        // A null result here means the params could not be read as a command; the promise is then
        // rejected at once and no background work starts.
        val cmd = Gsons.default.safelyFromJson(params, TypeContainer::class.java)
        if (cmd == null) {
            logInfo(TAG) { "get app config failed because params is invalid. params = $params." }
            promise.reject(IllegalArgumentException("get app config failed because params is invalid."))
            return
        }

        // The wait on the config load runs off the calling thread, and handleConfigResponse
        // resolves the promise from inside this coroutine.
        GlobalScope.launch(HandlerDispatchers.apiDispatcher) {
            val configResponse = ConfigHolder.appConfigManager.waitAsyncRequestJob().toJsonTree()
            logDebug(TAG) { "getAppConfig:$configResponse" }
            handleConfigResponse(cmd.type, configResponse, promise)
        }
    }

    @ReactMethod
    fun getRawAppConfig(promise: Promise) {
        GlobalScope.launch(HandlerDispatchers.apiDispatcher) {
            val manager = ConfigHolder.appConfigManager

            val appConfig = manager.waitAsyncRequestJob()
            // The cached text is returned as is when present; only a null or blank cache makes the
            // loaded config get serialized again.
            var result = manager.readCachedConfigJson()
            if (result.isNullOrBlank()) {
                // no cached raw config, serialize the loaded one instead
                result = appConfig.toJsonString()
                logDebug(TAG) { "[getRawAppConfig] deserialize: $result" }
            } else {
                logDebug(TAG) { "[getRawAppConfig] raw: $result" }
            }
            promise.resolve(result)
        }
    }

    private fun handleConfigResponse(
        type: String,
        jsonResult: JsonObject?,
        promise: Promise
    ) {
        // A primitive value is typed by kind: booleans stay Boolean, numbers are reparsed from
        // their string form by PrimitiveParser, strings stay strings, and anything else falls back
        // to its toString.
        val element = jsonResult?.optPrimitive(type)
        if (element != null) {
            // value 是基本数据类型
            val result = when {
                element.isBoolean -> ConfigResult(type, element.asBoolean)
                element.isNumber -> ConfigResult(
                    type,
                    PrimitiveParser.parseJsonPrimitive(element.asString)
                )

                element.isString -> ConfigResult(type, element.asString)
                else -> ConfigResult(type, element.toString())
            }
            val resultText = result.toJsonString()
            promise.resolve(resultText)
        } else {
            // value 是复杂数据结构
            val value = jsonResult?.get(type)

            if (value != null) {
                val resultText = ConfigResult(type, value.toString()).toJsonString()
                promise.resolve(resultText)
            } else {
                // A missing key or a missing config resolves with null instead of rejecting.
                promise.resolve(null)
            }
        }
    }


    @Keep
    data class ConfigResult(
        private val type: String = "",
        private val value: Any? = null
    )
}
