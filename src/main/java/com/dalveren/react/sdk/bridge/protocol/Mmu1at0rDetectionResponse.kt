package com.dalveren.react.sdk.bridge.protocol

import com.google.gson.annotations.SerializedName
import response.BaseResponse

class Mmu1at0rDetectionResponse(@SerializedName("isEmulator") val isEmulator: Boolean) : BaseResponse()
