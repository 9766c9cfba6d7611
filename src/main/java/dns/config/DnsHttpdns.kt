/*
 * Maps the object under the dns_httpdns key using Gson snake_case names; unlike DnsConfigData, its
 * lists are declared non-null and domains come as support_root_domains.
 */
package dns.config

import com.google.gson.annotations.SerializedName

/**
 * Every field is a var, so a parsed instance can be edited in place.
 */
data class DnsHttpdns(
    @SerializedName("config_query_interval_second") var configQueryIntervalSecond: Int,
    @SerializedName("degrade_period_second") var degradePeriodSecond: Int,
    @SerializedName("freq_limit") var freqLimit: Int,
    @SerializedName("not_support_domains") var notSupportDomains: ArrayList<String>,
    @SerializedName("server_ips") var serverIPs: ArrayList<String>,
    @SerializedName("support_root_domains") var supportRootDomains: ArrayList<String>,
    @SerializedName("last_update_time") var lastUpdateTime: Long
)
