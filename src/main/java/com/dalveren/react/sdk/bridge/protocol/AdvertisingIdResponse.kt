package com.dalveren.react.sdk.bridge.protocol

import com.google.gson.annotations.SerializedName
import response.BaseResponse

class AdvertisingIdResponse(@SerializedName("advertisingId") val advertisingId: String?) : BaseResponse()
