/*
 * Maps a flat config reply with settings at the top level, carrying support_domains instead of
 * support_root_domains and no not-supported domain list.
 */
package dns.config

import com.google.gson.annotations.SerializedName

data class ServerConfigV1Response(
    @SerializedName("server_ips") var serverIPs: ArrayList<String>,
    @SerializedName("degrade_period_second") var degradePeriodSecond: Int,
    @SerializedName("config_query_interval_second") var configQueryIntervalSecond: Int,
    @SerializedName("freq_limit") var freqLimit: Int,
    @SerializedName("support_domains") var supportDomains: ArrayList<String>,
    @SerializedName("last_update_time") var lastUpdateTime: Long
)
