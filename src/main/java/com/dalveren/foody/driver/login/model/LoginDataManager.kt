/*
 * Persists the driver's login session (tob token, user id, last user id, client id, phone, token
 * update time and cached push-device API values) through StringSpDelegate and LongSpDelegate
 * properties in the "login" store, and pushes changes to registered TokenListener observers.
 * updateToBToken is the main write path. It stores the token and its NTP timestamp when the token
 * changes, sets both user ids, writes cookies for each fallback host, notifies observers and, in
 * debug builds, backs up the login data. clearLoginParams undoes this on the main dispatcher, and
 * getSnapshot reads all session values into a LoginSession.
 */
package com.dalveren.foody.driver.login.model

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import appstate.AppContextHolder
import app.login2.LoginBackupData
import app.login.callback.TokenListener
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.network.NetworkConst
import com.dalveren.foody.driver.login.LoginConst
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.login.business.OfflineTokenHelper
import com.dalveren.foody.driver.setting.LanguageManager
import app.config.holder.ConfigHolder
import app.logging2.logDebug
import app.logging2.logVerbose
import app.logging2.logWarning
import app.services.SpearServiceLoader
import login.session.LoginSession
import sp.LongSpDelegate
import sp.StringSpDelegate
import app.threading.mainDispatcher
import app.ntp.NtpTimeProvider
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginDataManager {

    companion object {
        private const val TAG = "LoginDataManager"
    }

    /**
     * The notify methods iterate this queue without locking, while addObserver synchronizes on it
     * so that its contains-then-add check cannot race with another registration.
     */
    private val observers = ConcurrentLinkedQueue<TokenListener>()

    /**
     * 设置值, 请调用 [updateToBToken]
     */
    private var tobTokenSpDelegate: String by StringSpDelegate("login", "tob_token", "")
    private var phoneSpDelegate: String by StringSpDelegate("login", "phone", "")
    /**
     * -1 means the token has never been stored; it changes only together with the token in
     * updateToBToken and is reset in clearLoginParams.
     */
    private var tobTokenUpdateTsSpDelegate: Long by LongSpDelegate("login", "tob_token_update_ts", -1L)

    /**
     * The setter is public, but assigning it directly skips notifyClientIdChanged, so observers
     * only hear about changes made through updateClientID.
     */
    var clientIdSpDelegate: String by StringSpDelegate("login", "client_id", "")

    fun updateClientID(clientId: String?) {
        logDebug(TAG) { "updateClientID() >>> client_id:$clientId" }
        // A null id is stored as "", while observers still receive the original null.
        clientIdSpDelegate = clientId ?: ""
        notifyClientIdChanged(clientId)
    }

    /**
     * update cookie,
     * must run on the main thread
     */
    @MainThread
    fun updateCookie(tobToken: String?, userId: Long) {
        logDebug(TAG) {
            "updateCookie() >>> " + "\nbase.domain:${GlobalConfig.domain}" +
                ",\nchild.domain:${GlobalConfig.apiBaseUrl}" +
                "\nuserId:$userId" +
                "\ntobToken:${maskToken(tobToken)}"
        }
        // If the network service cannot be resolved, no cookies are written at all.
        SpearServiceLoader.getService(INetworkService::class.java)?.let { service ->
            val cookies = mutableListOf<String>()
            when {
                // A null or blank token only drops the token cookie; the language cookie is still
                // sent.
                tobToken.isNullOrBlank() -> {
                    logVerbose(TAG) { "updateCookie() >>> no need to update shopee_tob_token" }
                }
                else -> {
                    logDebug(TAG) { "updateCookie() >>> update cookie[shopee_tob_token] to ${maskToken(tobToken)}" }
                    cookies.add("shopee_tob_token=$tobToken")
                }
            }

            cookies.add("language=${LanguageManager.getLanguageCode()}")
            // The branch cookie is added only outside the live environment and only when a branch
            // value is set.
            if (GlobalConfig.normalizedEnv != "live" && LoginConst.LoginSpHolder.spBranch.isNotBlank()) {
                cookies.add("_SPC_PFB=${LoginConst.LoginSpHolder.spBranch}")
            }

            if (cookies.isEmpty()) return@let

            // The same cookie list is applied to every fallback host.
            GlobalConfig.fallbackHosts.forEach { host ->
                service.setCookieString(host, cookies)
            }
        }
    }

    /**
     * The private setter means only updateToBToken and clearLoginParams change this value.
     */
    var userIdSpDelegate: Long by LongSpDelegate("login", "user_id", -1L)
        private set

    /**
     * 上一个 user id, 可用于判断原来有没有登录过
     */
    var lastUserIdSpDelegate: Long by LongSpDelegate("login", "last_user_id", -1L)

    @MainThread
    fun updateToBToken(tobToken: String?, userId: Long) {
        // The timestamp comes from NTP time rather than the device clock, so changes to the
        // phone's clock do not skew it.
        val utcTs = NtpTimeProvider.getNtpTime()
        logWarning(TAG) {
            "updateToBToken() >>> user_id:$userId" +
                "\nnew_tob_token:${maskToken(tobToken)}" +
                "\nlast_tob_token:${maskToken(tobTokenSpDelegate)}" +
                "update.ts[$utcTs]" +
                "\nlast_update.ts[$tobTokenUpdateTsSpDelegate]\n"
        }
        // Sending the same token again leaves both the token and its timestamp untouched. A blank
        // token keeps the stored one. In that case the user id is still overwritten, and the blank
        // value is still passed to updateCookie and the observers.
        if (!tobToken.isNullOrBlank() && tobToken != tobTokenSpDelegate) {
            tobTokenSpDelegate = tobToken
            tobTokenUpdateTsSpDelegate = utcTs
            logWarning(TAG) { "updateToBToken() >>> update tob token and ts" }
        }
        userIdSpDelegate = userId
        // clearLoginParams never resets this, so it survives logout and still shows that a user
        // logged in before.
        lastUserIdSpDelegate = userId

        // update cookie
        updateCookie(tobToken, userId)

        // 通知变化
        notifyTobTokenChanged(tobToken, userId)
        // 更新 Debug 信息
        LoginConst.latestMockLoginDriverId = userId

        // The backup only runs when debug is enabled and the IDriverDebugOnly service is
        // available.
        if (AppContextHolder.isDebugEnabled()) {
            SpearServiceLoader.getService(IDriverDebugOnly::class.java)?.let {
                val ctry = GlobalConfig.country
                val env = GlobalConfig.normalizedEnv
                // 备份当前登录的数据
                val ssdid = SpearServiceLoader.getService(INetworkService::class.java)?.getCookieString(GlobalConfig.apiBaseUrl)?.let { cookies ->
                    cookies.mapNotNull { cookie ->
                        NetworkConst.getCookieValue(cookie, "SPC_B_EC")
                    }.firstOrNull()
                }

                // ssdid is the first SPC_B_EC value found among the apiBaseUrl cookies. It is null
                // when no such cookie exists or the network service is missing.
                val bakData = LoginBackupData(tobToken, userId, ctry, env, ssdid)

                it.backupLoginData(bakData)
            }
        }
    }

    /**
     * A sticky observer is replayed the stored token, user id and client id at once, inside the
     * lock. Registering an observer that is already present does nothing and replays nothing.
     */
    fun addObserver(observer: TokenListener, sticky: Boolean) {
        synchronized(observers) {
            if (!observers.contains(observer)) {
                observers.add(observer)
                if (sticky) {
                    observer.onTokenUpdated(tobTokenSpDelegate, userIdSpDelegate)
                    observer.onClientIdChanged(clientIdSpDelegate)
                }
            }
        }
    }

    /**
     * =============== push 相关的 =======================
     */
    private var latestDeviceApiPushToken: String by StringSpDelegate("login", "latest_device_api_push_token", "")
    private var latestDeviceApiId: String by StringSpDelegate("login", "latest_device_api_id", "")
    private var latestDeviceApiTimestamp: Long by LongSpDelegate("login", "latest_device_api_timestamp", -1L)

    /**
     * Compares the cached values written by onApiDeviceUpdate with the new ones through
     * LoginUtils.canApiDeviceSend. The timestamp threshold is read from the app config on each
     * call.
     */
    fun isLatestDeviceApiValid(newToken: String?, newDeviceId: String?, newTs: Long): Boolean {
        val diff = ConfigHolder.appConfigManager.appConfig.deviceOptimize.deviceApiTimestampThreshold
        return LoginUtils.canApiDeviceSend(
            latestDeviceApiPushToken,
            latestDeviceApiId,
            latestDeviceApiTimestamp,
            newToken,
            newDeviceId,
            newTs,
            diff
        )
    }

    /**
     * The push token is kept; only the device id and the timestamp are reset.
     */
    fun clearLatestApiDeviceCache() {
        latestDeviceApiId = ""
        latestDeviceApiTimestamp = -1L
        logWarning(TAG) { "clearLatestApiDeviceCache() >>> done" }
    }

    /**
     * =============== push 相关的 =======================
     */

    fun getSnapshot(): LoginSession {
        // Each value is read at call time, so fields that were never set show up with their
        // defaults, "" or -1.
        return LoginSession(
            tobTokenSpDelegate,
            clientIdSpDelegate,
            userIdSpDelegate,
            phoneSpDelegate,
            tobTokenUpdateTsSpDelegate,
            lastUserIdSpDelegate
        )
    }

    /**
     * No lock is taken here. The ConcurrentLinkedQueue iterator tolerates observers being added
     * during the loop, but such an observer may miss this event.
     */
    private fun notifyClientIdChanged(clientId: String?) {
        observers.forEach {
            // 通知变化
            it.onClientIdChanged(clientId)
        }
    }

    private fun notifyTobTokenChanged(tobToken: String?, userId: Long) {
        observers.forEach {
            // 通知变化
            it.onTokenUpdated(tobToken, userId)
        }
    }

    /**
     * Records the values that isLatestDeviceApiValid later compares against.
     */
    fun onApiDeviceUpdate(pushToken: String, deviceID: String, timeStampMs: Long) {
        latestDeviceApiPushToken = pushToken
        latestDeviceApiId = deviceID
        latestDeviceApiTimestamp = timeStampMs

        // The raw push token and device id reach the log only in debug builds.
        if (AppContextHolder.isDebugEnabled()) {
            logDebug("api/driver/device") {
                "onApiDeviceUpdate() >>> token[$pushToken] device.id[$deviceID] ts[$timeStampMs]"
            }
        } else {
            logWarning("api/driver/device") { "onApiDeviceUpdate() >>> api device related cache updated" }
        }
    }

    fun updatePhone(phone: String) {
        phoneSpDelegate = phone
    }

    /**
     * This can be called from any thread because the work is launched on mainDispatcher; it
     * returns the Job. Cookies are cleared whether or not includeCache is set.
     */
    @AnyThread
    fun clearLoginParams(includeCache: Boolean) = GlobalScope.launch(mainDispatcher) {
        if (includeCache) {
            tobTokenSpDelegate = ""
            userIdSpDelegate = -1
            tobTokenUpdateTsSpDelegate = -1L
            // 离线数据要清
            OfflineTokenHelper.clearOfflineToken()
        }

        SpearServiceLoader.getService(INetworkService::class.java)?.clearCookie()

        // Observers get "" and -1 even when includeCache is false, even though the stored token
        // and user id are then left intact.
        logWarning(TAG) { "clearParams() >>> clear finish" }

        // 登出的时候要 keep clientId
        notifyTobTokenChanged("", -1L)
    }

    // Keeps login tokens out of the logs; null and empty values are shown as they are.
    private fun maskToken(token: String?): String =
        if (token.isNullOrEmpty()) token.toString() else "***"
}
