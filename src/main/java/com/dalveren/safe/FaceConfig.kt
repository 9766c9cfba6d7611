/*
 * Supplies device, user, app version, scenario, product line, country and URL strings.
 */
package com.dalveren.safe

interface FaceConfig {
    fun getDeviceId(): String
    fun getUserId(): String
    fun getAppVersion(): String
    fun getScenario(): String
    fun getProductLine(): String
    fun getCountry(): String
    fun getUrl(): String
}
