package metrics

import com.google.gson.annotations.SerializedName

/**
 * The measurements of one HTTP request, as the OkHttp and Cronet listeners record them and the
 * network-metrics report sends them: the request, the connection it used, the time points of its
 * phases (uptime ms, as text; "-1" when a phase did not happen), sizes, status and error codes.
 */
data class HttpLogRecord(
    @SerializedName("url") var url: String = "",
    @SerializedName("http_method") var httpMethod: String = "",
    @SerializedName("use_data_center") var useDataCenter: Int = 0,
    @SerializedName("protocol_name") var protocolName: String = "",
    @SerializedName("protocol_type") var protocolType: Int = 0,
    @SerializedName("resolution_mode") var resolutionMode: Int = 0,
    @SerializedName("http_dns_mode") var httpDnsMode: Int = 0,
    @SerializedName("is_reused_connection") var isReusedConnection: Int = 0,
    @SerializedName("connection_reuse_count") var connectionReuseCount: Int = 0,
    @SerializedName("is_cache_response") var isCacheResponse: Int = 0,
    @SerializedName("remote_ip") var remoteIp: String? = null,
    @SerializedName("server_ip") var serverIp: String? = null,
    @SerializedName("net_type") var netType: Int = 0,
    @SerializedName("call_start_time") var callStartTime: String = "-1",
    @SerializedName("queue_start_time") var queueStartTimeMs: String = "-1",
    @SerializedName("connection_phase_start_time") var connectionPhaseStartTime: String = "-1",
    @SerializedName("dns_start_time") var dnsStartTime: String = "-1",
    @SerializedName("dns_end_time") var dnsEndTime: String = "-1",
    @SerializedName("domain_lookup_start_time") var domainLookupStartTimeMs: String = "-1",
    @SerializedName("domain_lookup_end_time") var domainLookupEndTimeMs: String = "-1",
    @SerializedName("connect_start_time") var connectStartTime: String = "-1",
    @SerializedName("connect_end_time") var connectEndTime: String = "-1",
    @SerializedName("connect_start_time_ms") var connectStartTimeMs: String = "-1",
    @SerializedName("connect_end_time_ms") var connectEndTimeMs: String = "-1",
    @SerializedName("tls_start_time") var tlsStartTime: String = "-1",
    @SerializedName("tls_end_time") var tlsEndTime: String = "-1",
    @SerializedName("ssl_handshake_start_time") var sslHandShakeStartTimeMs: String = "-1",
    @SerializedName("ssl_handshake_end_time") var sslHandShakeEndTimeMs: String = "-1",
    @SerializedName("request_start_time") var requestStartTime: String = "-1",
    @SerializedName("request_start_time_ms") var requestStartTimeMs: String = "-1",
    @SerializedName("request_end_time") var requestEndTime: String = "-1",
    @SerializedName("task_complete_time") var taskIsCompleteTimeMs: String = "-1",
    @SerializedName("response_start_time") var responseStartTime: String = "-1",
    @SerializedName("response_end_time") var responseEndTime: String = "-1",
    @SerializedName("first_byte_time") var hasNonFetchStartTimeMs: String = "-1",
    @SerializedName("response_end_time_ms") var hasResponseEndTimeMs: String = "-1",
    @SerializedName("request_body_size") var requestBodySize: String = "0",
    @SerializedName("request_bytes_sent") var requestBytesSentCount: String = "0",
    @SerializedName("response_body_size") var responseBodySize: String = "0",
    @SerializedName("response_bytes_received") var responseBytesReceivedCount: String = "0",
    @SerializedName("request_not_sent") var requestNotSent: Int = 0,
    @SerializedName("dns_skipped") var dnsSkipped: Int = 0,
    @SerializedName("status_code") var statusCode: Int = 0,
    @SerializedName("response_status_code") var responseStatusCode: Int = 0,
    @SerializedName("error_code") var errorCode: Int = 0,
    @SerializedName("total_attempt_count") var totalAttemptCount: Int = 1,
)
