package com.dalveren.foody.driver.login.clientstate.protocol

/**
 * What the client-stats request tells the core server about this device and app.
 */
data class ClientStats(
    val deviceid: String?,
    val device_type: String,
    val mkt_id: Int,
    val token: String,
    val device_info: String,
    val gps: Boolean,
    val guid: String,
    val gpsStatus: Int,
    val trackServer: String?,
    val longitude: Float,
    val latitude: Float,
    val accuracy: Int,
    val deviceType: Int,
    val androidVersion: String,
    val osVersion: String,
    val languageCode: String,
    val appVersion: String,
    val sessionId: String?,
    val traceId: String?,
    val networkType: String,
    val simOperator: String?,
    val reactVersion: Int,
    val source: String,
    val packageName: String,
    val simulator: Boolean,
    val networkOperator: String?,
    val securityDeviceFingerPrint: String
) {
    fun toProtobuf(): DeviceStats = DeviceStats.Builder()
        .deviceid(deviceid)
        .device_type(device_type)
        .mkt_id(mkt_id)
        .token(token)
        .device_info(device_info)
        .gps(gps)
        .guid(guid)
        .gps_status(gpsStatus)
        .track_server(trackServer)
        .longitude(longitude)
        .latitude(latitude)
        .accuracy(accuracy)
        .platform_type(deviceType)
        .android_version(androidVersion)
        .os_version(osVersion)
        .language_code(languageCode)
        .app_version(appVersion)
        .session_id(sessionId)
        .trace_id(traceId)
        .network_type(networkType)
        .sim_operator(simOperator)
        .react_version(reactVersion)
        .source(source)
        .package_name(packageName)
        .simulator(simulator)
        .network_operator(networkOperator)
        .security_device_fingerprint(securityDeviceFingerPrint)
        .build()
}
