/*
 * Connection settings for the driver core server, read by Gson from snake_case keys, with a
 * default for every field.
 */
package driver.config

import com.google.gson.annotations.SerializedName
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.protocol.ServerInfo

/**
 * Defaults evaluate to 30000 for requestTimeOut, 30 for the ping interval, and 3300000 (55 × 1 ×
 * 60 × 1000) for autoReconnectTimeInternal.
 */
data class DriverCoreServerConfig(

        @SerializedName("is_ssl_enabled")
        val isSslEnabled: Boolean = true,

        @SerializedName("connection_url")
        val connectionUrl: String = GlobalConfig.partnerApiHost,

        @SerializedName("request_time_out")
        val requestTimeOut: Long = 30 * 1000,

        @SerializedName("tcp_ping_internal_in_seconds")
        val tcpPingInternalInSeconds: Long = 30,

        @SerializedName("servers")
        val servers: List<ServerInfo> = arrayListOf(),

        @SerializedName("auto_reconnect_time_internal")
        val autoReconnectTimeInternal: Long = 55 * 1 * 60 * 1000

)
