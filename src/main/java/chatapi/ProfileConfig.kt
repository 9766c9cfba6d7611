package chatapi

import android.app.Application
import app.upload8.UploadApi
import com.dalveren.foody.driver.im.Country
import com.dalveren.foody.driver.im.ServerEnv
import com.dalveren.foody.driver.im.UserRole
import network5.PostRequester

/**
 * What the host app gives the chat SDK (ChatSDK.initChat): who the user is, where and when it
 * runs, how to log, and the HTTP and image services the SDK sends through.
 */
interface ProfileConfig {
    val country: Country
    val isDebugEnabled: Boolean
    val serverEnv: ServerEnv
    val userRole: UserRole
    val serverTime: Long
    val application: Application
    val userId: Long

    fun createImageService(): UploadApi

    fun createHttpService(): PostRequester

    fun log(traceId: String?, msg: String)

    fun debugLog(traceId: String?, msgProvider: () -> String)
}
