/*
 * Wraps the device-security SDK in a process-wide singleton. init() builds it once, after a config
 * switch and a privacy check, and then releases readyCondition so the token, seed and fingerprint
 * calls go through to the SDK. The callback object created in initSPSSDK drives the rest: a token
 * success stores the fingerprint, and a token success, either failure callback or any ready change
 * recomputes the detected risk types. riskSet is changed only under riskMutex on the default
 * dispatcher, and each change is mirrored as a boolean flag in InformationConfig.
 */
package com.dalveren.foody.driver.security

import android.os.SystemClock
import android.util.Log
import androidx.annotation.WorkerThread
import information.InformationConfig
import app.config.holder.ConfigHolder
import app.config2.SupportEndpoints
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import com.dalveren.apm.base.thread.WaitCondition
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.shpssdk.SHPSSDK
import com.dalveren.shpssdk.SPSCallback
import com.dalveren.shpssdk.SPSType
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object SecuritySDK {
    val instance get() = this
    /**
     * Set by the first init() call that gets past both gates and never reset, so the SDK is built
     * at most once per process.
     */
    private val initStarted = AtomicBoolean(false)
    private val readyCondition = WaitCondition()
    /**
     * Last known set of detected risk types; checkRisk and addRisk change it, and
     * validateFingerPrint copies it, only while holding riskMutex.
     */
    val riskSet: HashSet<SPSType> = HashSet()

    /**
     * Holds the latest value passed to the SDK's isReady callback; here it is read only for the
     * blank-fingerprint log.
     */
    @Volatile
    var ready = false

    /**
     * Message from the most recent token or certificate failure, cleared on token success; logged
     * when a fingerprint comes back blank.
     */
    @Volatile
    private var errorMessage: String? = null

    /**
     * Picks the infrastructure host from GlobalConfig.normalizedEnv: live asks SupportEndpoints,
     * uat has its own host, and any other value falls back to the test host. initSPSSDK uses it
     * only when no mock URL is set.
     */
    val apiDomain: String
        get() {
            val env = GlobalConfig.normalizedEnv
            return if (env == "live") {
                SupportEndpoints.getInfraHost()
            } else if (env == "uat") {
                "df.infra.uat.example"
            } else {
                "df.infra.test.example"
            }
        }

    /**
     * Serialises the coroutines that touch riskSet, since each is launched separately on the
     * default dispatcher and they may overlap.
     */
    private val riskMutex = Mutex()

    /**
     * Turns the SDK's full current risk list into change reports. Example: riskSet {ROOT, HOOK}
     * and SDK result {ROOT, EMULATOR}. ROOT is removed without a report, EMULATOR is new so it is
     * reported true, the leftover HOOK is reported false, and riskSet ends as {ROOT, EMULATOR}.
     */
    private fun checkRisk() {
        // SDK结果为全集，需要重新计算合集
        GlobalScope.launch(context = HandlerDispatchers.defaultDispatcher) {
            riskMutex.withLock {
                // The SDK is queried inside the lock, so two overlapping checks cannot interleave
                // their diffs.
                val risk = SHPSSDK.getInstance().getRiskSync(AppContextHolder.appContext)
                // A null or empty result means no risk now, so every type still in riskSet is
                // reported false.
                if (risk.isNullOrEmpty()) {
                    // clear all
                    riskSet.forEach {
                        updateRiskReport(it, false)
                    }
                    riskSet.clear()
                } else {
                    // report and clean discrepancy - missing
                    risk.forEach {
                        // remove returns true for an already-known type. Removing it leaves only
                        // the types the SDK no longer reports, which the next loop reports false.
                        if (!riskSet.remove(it)) {
                            updateRiskReport(it, true)
                        }
                    }
                    // clean discrepancy - erroneous
                    riskSet.forEach { spsType ->
                        updateRiskReport(spsType, false)
                    }
                    riskSet.clear()
                    // update new collection
                    riskSet.addAll(risk)
                }

                if (riskSet.isEmpty()) {
                    LogManager.logWarning(TAG) {
                        "[checkRisk] empty"
                    }
                } else {
                    LogManager.logWarning(TAG) {
                        "[checkRisk] final: ${riskSet.joinToString()}"
                    }
                }
            }
        }
    }

    /**
     * Adds one type from the poll callback. A type already in riskSet is neither re-reported nor
     * logged, and nothing is ever removed here.
     */
    private fun addRisk(riskType: SPSType) {
        GlobalScope.launch(context = HandlerDispatchers.defaultDispatcher) {
            riskMutex.withLock {
                if (riskSet.add(riskType)) {
                    updateRiskReport(riskType, true)
                    LogManager.logWarning(TAG) {
                        "[addRisk] final: ${riskSet.joinToString()}"
                    }
                }
            }
        }
    }

    /**
     * Mirrors one risk type into a named boolean in InformationConfig. Only ROOT, EMULATOR, DEBUG
     * and HOOK have flags; other types are only logged.
     */
    private fun updateRiskReport(riskType: SPSType, status: Boolean) {
        LogManager.logWarning(TAG) {
            "[updateRiskReport] $riskType $status"
        }
        when (riskType) {
            SPSType.ROOT -> {
                InformationConfig.getInstance()
                    .putBoolean("security_is_root", status)
            }

            SPSType.EMULATOR -> {
                InformationConfig.getInstance()
                    .putBoolean("security_is_emulator", status)
            }

            SPSType.DEBUG -> {
                InformationConfig.getInstance()
                    .putBoolean("security_is_debug", status)
            }

            SPSType.HOOK -> {
                InformationConfig.getInstance()
                    .putBoolean("security_is_hook", status)
            }

            else -> {}
        }
    }

    /**
     * A null or blank token is only logged with diagnostics and nothing is written. Any other
     * token is saved from a coroutine, not on the calling thread.
     */
    private fun validateFingerPrint(ret: String?) {
        if (ret.isNullOrBlank()) {
            // ready, SDK status and errorMessage are read before launching, so the log shows the
            // state at the moment the blank token arrived.
            val isReady = ready
            val sdkStatus = SHPSSDK.getInstance().status
            val lastError = errorMessage ?: "null"
            GlobalScope.launch(context = HandlerDispatchers.defaultDispatcher) {
                // Copies riskSet under the lock, so joinToString never iterates it while checkRisk
                // or addRisk is changing it.
                val totalRisk = riskMutex.withLock { ArrayList(riskSet) }.joinToString()
                LogManager.logVerbose(TAG) {
                    "[validateFingerPrint] empty, ready:$isReady risk:$totalRisk status:$sdkStatus msg:$lastError"
                }
            }
            // Logs the caller's stack trace to show which path produced the blank token.
            LogManager.logDebug(TAG) {
                "[validateFingerPrint] empty, callstack:\n${Log.getStackTraceString(Throwable())}"
            }
        } else {
            LogManager.logDebug(TAG) {
                "[validateFingerPrint] $ret"
            }
            GlobalScope.launch(context = HandlerDispatchers.defaultDispatcher) {
                saveFingerPrint(ret)
            }
        }
    }

    private fun saveFingerPrint(fingerPrint: String?) {
        InformationConfig.getInstance()
            .putString("device_fingerprint", fingerPrint)
    }

    /**
     * Passes straight to the SDK with no readyCondition check, unlike the token methods below.
     */
    fun requestDefense(url: String, data: ByteArray?): Map<String, String> {
        val ret: Map<String, String> =
            SHPSSDK.getInstance().requestDefense(url, data)
        return ret
    }

    @WorkerThread
    fun getSoftToken(uid: String): String? {
        // Before init() finishes, this returns null without touching the SDK. plantSeed and
        // initSoftToken follow the same rule, returning false and null.
        return if (readyCondition.hasResume) {
            SHPSSDK.getInstance().getSoftToken(uid)
        } else {
            LogManager.logDebug(TAG) {
                "[getSoftToken] before init"
            }
            null
        }
    }

    @WorkerThread
    fun plantSeed(uid: String, sessionId: String, seed: String): Boolean {
        return if (readyCondition.hasResume) {
            SHPSSDK.getInstance().plantSeed(uid, sessionId, seed)
        } else {
            LogManager.logDebug(TAG) {
                "[plantSeed] before init"
            }
            false
        }
    }

    @WorkerThread
    fun initSoftToken(sessionId: String): String? {
        return if (readyCondition.hasResume) {
            SHPSSDK.getInstance().softTokenInit(sessionId)
        } else {
            LogManager.logDebug(TAG) {
                "[initSoftToken] before init"
            }
            null
        }
    }

    @WorkerThread
    fun getDeviceFingerPrint(): String? {
        // This non-suspending variant returns null before init instead of waiting.
        return if (readyCondition.hasResume) {
            doGetFingerPrint()
        } else {
            LogManager.logDebug(TAG) {
                "[getDeviceFingerPrint] before init"
            }
            null
        }
    }

    /**
     * This suspending variant goes through readyCondition.check() rather than hasResume, so it has
     * no before-init null shortcut.
     */
    suspend fun fetchDeviceFingerPrint(): String? {
        readyCondition.check()
        return doGetFingerPrint()
    }

    /**
     * Starts an async token request whose callback only logs the elapsed time. It then returns the
     * SDK's synchronous getRiskToken result after validateFingerPrint, which also persists a
     * non-blank token.
     */
    private fun doGetFingerPrint(): String? {
        val startTime = SystemClock.uptimeMillis()
        val context = AppContextHolder.appContext
        SHPSSDK.getInstance().getRiskTokenAsync(context, { riskToken ->
            LogManager.logDebug(TAG) {
                "[getRiskTokenAsync] async cost:${SystemClock.uptimeMillis() - startTime}ms token:$riskToken"
            }
        }, 10_000)
        val token = SHPSSDK.getInstance().getRiskToken(context)
        validateFingerPrint(token)
        LogManager.logDebug(TAG) {
            "[doGetFingerPrint] cost:${SystemClock.uptimeMillis() - startTime}ms"
        }
        return token
    }

    @WorkerThread
    fun init() {
        // Gate order matters. The switch and privacy checks return before initStarted is set, so a
        // call rejected by either can retry later; only the compare-and-set makes the build run
        // once.
        if (!ConfigHolder.getAppConfigManager().getAppConfig().securityInitEnable) {
            LogManager.logWarning(TAG) {
                "[init] cancel: switch closed"
            }
            return
        }

        if (GlobalConfig.showReminder) {
            LogManager.logWarning(TAG) {
                "[init] cancel: require privacy agreement <${GlobalConfig.showReminder}>"
            }
            return
        }

        if (!initStarted.compareAndSet(false, true)) {
            LogManager.logWarning(TAG) {
                "[init] cancel: trigger multiple time"
            }
            return
        }
        val startTime = SystemClock.uptimeMillis()
        initSPSSDK()
        LogManager.logWarning(TAG) {
            "[init] finish, cost:${SystemClock.uptimeMillis() - startTime}ms"
        }
        // Released only after initSPSSDK returns, so the hasResume-gated calls never reach an SDK
        // that has not been built.
        readyCondition.resume()
    }

    /**
     * Builds the SDK with polling off. The API base is GlobalConfig.urlMock without its trailing
     * slash when that is non-empty, and otherwise https plus apiDomain. Later SDK events reach
     * this singleton only through the callback object.
     */
    fun initSPSSDK() {
        val builder = SHPSSDK.Builder(AppContextHolder.appContext)
            .poll(false)
            .api(GlobalConfig.urlMock?.takeIf { it.isNotEmpty() }?.removeSuffix("/") ?: "https://$apiDomain")
            .appId(2001)
            .callback(object : SPSCallback {
                // A success clears the last error, then validates and stores the token before
                // recomputing risks.
                override fun onGetRiskTokenSuccess(df: String?) {
                    errorMessage = null
                    LogManager.logWarning(TAG) {
                        "[onGetRiskTokenSuccess] $df"
                    }
                    validateFingerPrint(df)
                    checkRisk()
                }

                // A failure records a message for later blank-token logs and still recomputes
                // risks.
                override fun onGetRiskTokenFail(code: Int, error: String?) {
                    val msg = "get fail: code=$code error=$error"
                    errorMessage = msg
                    LogManager.logInfo(TAG) {
                        "[onGetRiskTokenFail] $msg"
                    }
                    checkRisk()
                }

                override fun onVerifyCertificationFail(error: String?) {
                    val msg = "cert fail: error=$error"
                    errorMessage = msg
                    LogManager.logInfo(TAG) {
                        "[onVerifyCertificationFail] $msg"
                    }
                    checkRisk()
                }

                override fun spsLog(priority: Int, msg: String?) {
                    printSpsLog(priority, msg)
                }

                // Null poll results are dropped. Others go to addRisk, which only adds, while
                // checkRisk can also clear types.
                override fun pollResult(riskType: SPSType?) {
                    if (riskType == null) {
                        return
                    }
                    addRisk(riskType)
                }

                override fun isReady(ready: Boolean) {
                    LogManager.logWarning(TAG) {
                        "[isReady] $ready"
                    }
                    SecuritySDK.ready = ready
                    checkRisk()
                }
            })

        builder.toggle(false).build()
    }

    /**
     * Routes each SDK log line to LogManager under the SPS#Inner tag according to its priority;
     * null messages are dropped.
     */
    @Suppress("DEPRECATION")
    private fun printSpsLog(priority: Int, msg: String?) {
        if (msg == null) {
            return
        }
        when (priority) {
            Log.DEBUG -> {
                LogManager.logDebug("SPS#Inner") { msg }
            }

            Log.INFO -> {
                LogManager.logWarning("SPS#Inner") { msg }
            }

            Log.ERROR -> {
                LogManager.logInfo("SPS#Inner") { msg }
            }

            Log.WARN -> {
                LogManager.logVerbose("SPS#Inner") { msg }
            }

            Log.VERBOSE -> {
                LogManager.logVerbose("SPS#Inner") { msg }
            }

            else -> {
                LogManager.logWarning("SPS#Inner") { msg }
            }
        }
    }

    private const val TAG = "SPS#SecuritySDK"

    /**
     * Evaluated once, when this object is first initialised. It holds a token only if the SDK was
     * already initialised by then, and otherwise stays null.
     */
    val initRiskToken: String? = if (SHPSSDK.getInstance().isInitialised) {
        SHPSSDK.getInstance().getRiskToken(AppContextHolder.appContext)
    } else {
        null
    }
}
