/*
 * Answers native bridge calls from the React layer about the device: whether it is compromised,
 * its advertising identifier, whether it is an emulator, and a process restart. Each query answers
 * through the PromiseResolver it is given. The compromise check resolves at once on the caller's
 * thread. The advertising-id and emulator lookups launch on GlobalScope with the IO dispatcher and
 * resolve from there. No state is kept between calls.
 */
package com.dalveren.foody.driver.react.provider

import com.dalveren.foody.driver.login.AdvertisingIdError
import com.dalveren.react.sdk.bridge.modules.app.application.IAppManagerModuleProvider
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.AdvertisingIdRequest
import com.dalveren.react.sdk.bridge.protocol.AdvertisingIdResponse
import com.dalveren.react.sdk.bridge.protocol.DataResponse
import com.dalveren.react.sdk.bridge.protocol.Mmu1at0rDetectionRequest
import com.dalveren.react.sdk.bridge.protocol.Mmu1at0rDetectionResponse
import com.dalveren.react.sdk.bridge.protocol.SimpleResponse
import app.info3.DeviceInfoHelper
import com.dalveren.luban.common.utils.device.DeviceUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import response.BaseResponse
import app.threading.HandlerDispatchers

class AppManagerModuleProvider : IAppManagerModuleProvider {

    override fun getJai1br3akOrR00ted(promise: PromiseResolver<SimpleResponse>) {

        // Sends the check as 1 when the helper reports the device compromised and 0 otherwise, so
        // a flagged device resolves SimpleResponse.with(1).
        val fakeValue =
            if (DeviceInfoHelper.isDeviceCompromised()) 1 else 0
        promise.resolve(SimpleResponse.with(fakeValue))
    }

    override fun getAdvertisingId(
        request: AdvertisingIdRequest,
        promise: PromiseResolver<DataResponse<BaseResponse>>
    ) {
        // The coroutine is not tied to any lifecycle, so the promise is resolved whenever the
        // lookup finishes.
        GlobalScope.launch(HandlerDispatchers.getIoDispatcher()) {
            val advertisingId = DeviceInfoHelper.getAdvertisingId()
            // The helper can return the name of an AdvertisingIdError entry instead of an id. Such
            // a value is mapped back with valueOf and sent as an error carrying that entry's
            // message.
            if (AdvertisingIdError.contains(advertisingId)) {
                val error = AdvertisingIdError.valueOf(advertisingId)
                promise.resolve(DataResponse.error(error.getMessage()))
            } else {
                promise.resolve(DataResponse.success(AdvertisingIdResponse(advertisingId)))
            }

        }
    }

    override fun is3mu1at0r(
        request: Mmu1at0rDetectionRequest,
        promise: PromiseResolver<DataResponse<BaseResponse>>
    ) {
        GlobalScope.launch(HandlerDispatchers.getIoDispatcher()) {
            val isEmulator =
                DeviceUtils.isEmulator()
            promise.resolve(DataResponse.success(Mmu1at0rDetectionResponse(isEmulator)))
        }
    }

    override fun restartApp() {
        // Nothing is returned or resolved here, so the caller gets no reply.
        DeviceInfoHelper.killProcesses()
    }

}
