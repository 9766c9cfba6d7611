/*
 * Exposes locale, device id, app name, version, package and channel as strings.
 */
package core

interface AppInfoProvider2 {
    fun getLocale(): String
    fun getDeviceId(): String
    fun getAppName(): String
    fun getAppVersion(): String
    fun getAppPackage(): String
    fun getChannel(): String
}
