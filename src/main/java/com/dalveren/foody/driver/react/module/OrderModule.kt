/*
 * Registers an RN module whose reported name can be replaced at runtime. Its activity-result hooks
 * do nothing, and its two receipt methods have empty bodies.
 */
package com.dalveren.foody.driver.react.module

import android.content.Intent
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import valdatix.ActivityModuleHelper

@XReactModule("Order")
class OrderModule(reactContext: ReactApplicationContext) :
    ReactBaseActivityResultModule<ActivityModuleHelper?>(reactContext) {
    companion object {
        const val MODULE_NAME = "Order"
        const val TAG = "OrderModule"
    }

    /**
     * Starts as "Order" and is what getName returns. setName overwrites it, so a later getName
     * call reports the new name.
     */
    private var moduleName = MODULE_NAME
    override fun getName(): String = moduleName

    /**
     * Built from whatever activity is current when the base class asks for the helper, and that
     * activity may be null.
     */
    override fun initHelper(host: IReactHost): ActivityModuleHelper {
        return ActivityModuleHelper(currentActivity)
    }

    /**
     * Empty, so activity results delivered to this module are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onNewIntent(intent: Intent?) {
    }

    override fun setName(name: String) {
        moduleName = name
    }

    @ReactMethod
    @Deprecated(message = "RN已经不再使用Native 小票上传模块，清理掉相关代码，保留空实现")
    fun uploadReceipt(params: String, promise: Promise) {
    }

    @ReactMethod
    @Deprecated(message = "RN已经不再使用Native 小票上传模块，清理掉相关代码，保留空实现")
    fun getUploadReceipt(params: String, promise: Promise) {
    }
}
