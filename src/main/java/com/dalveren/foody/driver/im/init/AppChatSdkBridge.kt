/*
 * Supplies the chat SDK's ProfileConfig with values from the driver app. It maps the global
 * country and environment strings to SDK enums, reads the user id from the logged-in driver info
 * and the time from NTP, and returns a new image or HTTP service object on each create call. Every
 * property is a getter, so each access reads the current value and nothing is cached.
 */
package com.dalveren.foody.driver.im.init

import android.app.Application
import appstate.AppContextHolder as AppUtils
import app.logging2.LogManager
import app.ntp.NtpTimeProvider
import app.upload8.UploadApi
import chatapi.ProfileConfig
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.im.Country
import com.dalveren.foody.driver.im.ServerEnv
import com.dalveren.foody.driver.im.UserRole
import com.dalveren.foody.driver.login.business.LoginRepository
import network5.PostRequester

class AppChatSdkBridge : ProfileConfig {

    override fun createImageService(): UploadApi {
        return ChatImageService()
    }

    /**
     * Any code not listed falls to COUNTRY_ID, the same result as "id"; for example "sg" gives
     * COUNTRY_ID.
     */
    override val country: Country
        get() = when (GlobalConfig.country) {
            "vn" -> Country.COUNTRY_VN
            "th" -> Country.COUNTRY_TH
            "my" -> Country.COUNTRY_MY
            "id" -> Country.COUNTRY_ID
            else -> Country.COUNTRY_ID
        }

    override val isDebugEnabled: Boolean
        get() = false

    /**
     * An env string outside the four listed selects live; for example "dev" gives
     * ENVIRONMENT_LIVE.
     */
    override val serverEnv: ServerEnv
        get() = when (GlobalConfig.normalizedEnv) {
            "test" -> ServerEnv.ENVIRONMENT_TEST
            "uat" -> ServerEnv.ENVIRONMENT_UAT
            "staging" -> ServerEnv.ENVIRONMENT_STAGING
            "live" -> ServerEnv.ENVIRONMENT_LIVE
            else -> ServerEnv.ENVIRONMENT_LIVE
        }

    override val userRole: UserRole
        get() = UserRole.DRIVER

    override val serverTime: Long
        get() = NtpTimeProvider.getNtpTime()

    /**
     * The cast throws ClassCastException if the holder's context is not an Application instance.
     */
    override val application: Application
        get() = AppUtils.getContext() as Application

    override val userId: Long
        get() {
            return LoginRepository.getDriverInfo().userId
        }

    /**
     * The trace id is added in brackets only when non-empty: msg "sent" with traceId "t1" logs
     * "sent[t1]", while a null or "" traceId logs just "sent".
     */
    override fun log(traceId: String?, msg: String) {
        LogManager.logWarning("Foody-IM") {
            msg + if (!traceId.isNullOrEmpty()) "[$traceId]" else ""
        }
    }

    /**
     * Uses the same bracket suffix rule as log, but builds the text by invoking msgProvider inside
     * the lambda given to logDebug.
     */
    override fun debugLog(traceId: String?, msgProvider: () -> String) {
        LogManager.logDebug("Foody-IM") {
            msgProvider.invoke() + if (!traceId.isNullOrEmpty()) "[$traceId]" else ""
        }
    }

    override fun createHttpService(): PostRequester {
        return FoodyChatHttpService()
    }
}
