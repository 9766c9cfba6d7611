package com.dalveren.sdk.modules.app.application

/**
 * The host app's description that the SDK's pages and requests report (country, device, versions).
 */
interface ApplicationModule {
    fun getApplicationData(): ApplicationData
}
