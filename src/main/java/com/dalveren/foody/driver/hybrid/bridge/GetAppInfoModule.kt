/*
 * Answers the "getAppInfo" bridge call with device identifiers, which are read on the IO
 * dispatcher and sent back through respond.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.app.Application
import android.content.Context
import app.bridge2.DeviceIds
import app.json.holder.WebViewHandler
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import com.dalveren.android.base.common.Secret
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

public class GetAppInfoModule(context: Context) : WebViewHandler<Void, DeviceIds> (context, Void::class.java,
    DeviceIds::class.java){
    override fun getActionName(): String {
        return "getAppInfo"
    }

    override fun onBridgeCalled(request: Void?) {
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            val app = AppContextHolder.getContext() as Application
            // A null IMEI or device ID becomes an empty string, so the response fields are never
            // null.
            val imei = Secret.getImeiWithCache(app)?: ""
            // For example, IMEI "123" gives "_123", while an empty or blank IMEI gives "".
            val imeiWithPrefix = if(imei.isNotBlank()) "_"+imei else ""
            val deviceId = Secret.getDeviceIdWithCache(app)?: ""
            val resp = DeviceIds(deviceId, imeiWithPrefix, imei)
            respond(resp)
        }
    }
}
