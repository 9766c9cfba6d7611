package core

/** The app's identity sent with the log files the logger uploads. */
interface AppInfoProvider {
    fun getChannel(): String
    fun getBuildVersion(): String
    fun getLocale(): String
    fun getAppVersion(): String
    fun getUnionId(): String
    fun getDeviceId(): String
}
