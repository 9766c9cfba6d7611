package com.dalveren.shopeetracker.config.model

import com.google.gson.annotations.SerializedName

/**
 * The tracker's remote config (flattened to this app's locale): how often it is fetched again
 * (seconds), the period of the scheduled send (seconds), the batch size for every type, and the
 * sending rules per event type.
 */
data class Config(
    @SerializedName("fetch_remote_period") val fetchRemotePeriod: Int? = null,
    @SerializedName("global_period") val globalPeriod: Int? = null,
    @SerializedName("global_batch_size") val globalBatchSize: Int = 50,
    @SerializedName("apm_strategy") val apmStrategy: HttpSendStrategy? = null,
    @SerializedName("apms_strategy") val apmsStrategy: HttpSendStrategy? = null,
    @SerializedName("datapoint_strategy") val datapointStrategy: HttpSendStrategy? = null,
    @SerializedName("realtime_strategy") val realtimeStrategy: HttpSendStrategy? = null,
    @SerializedName("ubt_v4_strategy") val ubtV4Strategy: HttpSendStrategy? = null,
)
