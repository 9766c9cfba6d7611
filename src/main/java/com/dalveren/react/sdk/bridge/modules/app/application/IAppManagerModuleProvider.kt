package com.dalveren.react.sdk.bridge.modules.app.application

import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.AdvertisingIdRequest
import com.dalveren.react.sdk.bridge.protocol.DataResponse
import com.dalveren.react.sdk.bridge.protocol.Mmu1at0rDetectionRequest
import com.dalveren.react.sdk.bridge.protocol.SimpleResponse
import response.BaseResponse

/**
 * The app's answers to the "GAApplication" module.
 */
interface IAppManagerModuleProvider {
    fun getJai1br3akOrR00ted(promise: PromiseResolver<SimpleResponse>)
    fun getAdvertisingId(request: AdvertisingIdRequest, promise: PromiseResolver<DataResponse<BaseResponse>>)
    fun is3mu1at0r(request: Mmu1at0rDetectionRequest, promise: PromiseResolver<DataResponse<BaseResponse>>)
    fun restartApp()
}
