/*
 * Declares the values an SLC configuration must supply: keys, device and user ids, endpoint,
 * product line, region, timeout and retry limits.
 */
package app.slc.events

/**
 * Configuration used during SLC.
 */
interface FaceConfig {

    fun getAccessKey(): String

    fun getAppKey(): String

    fun getDeviceId(): String

    fun getEndpoint(): String
    fun getProductLine(): String
    fun getRegion(): String
    fun getSecretKey(): String
    fun getTimeoutMillis(): Int
    fun getUserId(): String
    fun getMaxRetryCount(): Int
    fun getSlcRetryCounts(): Map<Int, Int>
}
