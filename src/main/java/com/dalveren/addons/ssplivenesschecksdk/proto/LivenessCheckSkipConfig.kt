package com.dalveren.addons.ssplivenesschecksdk.proto

import com.google.gson.annotations.SerializedName
import com.ixbevo.basesdk.api.livenesscheck.APALivenessCheckSkipConfig

/**
 * The skip options a page hands the liveness check: whether the check may be skipped and the skip
 * button's label.
 */
class LivenessCheckSkipConfig(
    @SerializedName("shouldSkipLivenessCheck") val shouldSkipLivenessCheck: Boolean = false,
    @SerializedName("skipButtonName") val skipButtonName: String? = null
) : APALivenessCheckSkipConfig()
