/*
 * Routes every logging, collection and configuration call to one swappable LogReporter2 held in
 * impl. Until setImpl runs, impl is a reporter that ignores every call. Any configure or
 * setUploadUrl made before setImpl therefore reaches nothing and is not replayed to the reporter
 * installed later. Message lambdas are passed on unevaluated, so a message string is built only if
 * the installed reporter invokes the lambda.
 */
package app.logging2

import app.config5.SdkConfig
import com.dalveren.android.log.service.data.LogCollectMsg
import core.LogReporter2

/**
 * 单例管理器，供全局调用，用来记录各种日志
 */
object LogManager {
    val instance get() = this
    /**
     * This no-op fallback never calls msgProvider. It is declared above impl because object
     * initializers run in textual order and impl's initializer reads it.
     */
    private var defaultImpl = object : LogReporter2 {

        override fun debug(tag: String, msgProvider: () -> String) {
            // do nothing
        }

        override fun info(tag: String, msgProvider: () -> String) {
            // do nothing
        }

        override fun warn(tag: String, msgProvider: () -> String) {
            // do nothing
        }

        override fun error(tag: String, msgProvider: () -> String) {
            // do nothing
        }

        override fun verbose(tag: String, msgProvider: () -> String) {
            // do nothing
        }

        override fun collect(logCollectMsg: LogCollectMsg) {
        }

        override fun configure(config: SdkConfig) {
        }

        override fun setUploadUrl(uploadUrl: String) {
        }
    }

    @JvmStatic
    fun logDebug(tag: String, msgProvider: () -> String){
        impl.debug(tag, msgProvider)
    }

    @JvmStatic
    fun logInfo(tag: String, msgProvider: () -> String){
        impl.info(tag, msgProvider)
    }

    @JvmStatic
    fun logWarning(tag: String, msgProvider: () -> String){
        impl.warn(tag, msgProvider)
    }

    @JvmStatic
    fun logError(tag: String, msgProvider: () -> String){
        impl.error(tag, msgProvider)
    }

    @JvmStatic
    fun logVerbose(tag: String, msgProvider: () -> String){
        impl.verbose(tag, msgProvider)
    }

    /** Short forms of the calls above, as many callers name them. */
    @JvmStatic
    fun debug(tag: String, msgProvider: () -> String) = logDebug(tag, msgProvider)

    @JvmStatic
    fun info(tag: String, msgProvider: () -> String) = logInfo(tag, msgProvider)

    @JvmStatic
    fun warn(tag: String, msgProvider: () -> String) = logWarning(tag, msgProvider)

    /**
     * log has no level of its own and goes out at debug level, like d and logD.
     */
    @JvmStatic
    fun log(tag: String, msgProvider: () -> String) = logDebug(tag, msgProvider)

    @JvmStatic
    fun d(tag: String, msgProvider: () -> String) = logDebug(tag, msgProvider)

    @JvmStatic
    fun i(tag: String, msgProvider: () -> String) = logInfo(tag, msgProvider)

    @JvmStatic
    fun w(tag: String, msgProvider: () -> String) = logWarning(tag, msgProvider)

    @JvmStatic
    fun e(tag: String, msgProvider: () -> String) = logError(tag, msgProvider)

    @JvmStatic
    fun v(tag: String, msgProvider: () -> String) = logVerbose(tag, msgProvider)

    @JvmStatic
    fun logD(tag: String, msgProvider: () -> String) = logDebug(tag, msgProvider)

    @JvmStatic
    fun logI(tag: String, msgProvider: () -> String) = logInfo(tag, msgProvider)

    @JvmStatic
    fun logW(tag: String, msgProvider: () -> String) = logWarning(tag, msgProvider)

    fun configure(config: SdkConfig){
        impl.configure(config)
    }

    fun submitLog(logCollectMsg: LogCollectMsg){
        impl.collect(logCollectMsg)
    }

    /**
     * setImpl replaces this reference wholesale. The previous reporter gets no further calls, and
     * nothing configured on it is copied to the new one.
     */
    private var impl: LogReporter2 = defaultImpl

    fun setImpl(reporter: LogReporter2){
        impl = reporter
    }

    fun setUploadUrl(uploadUrl: String){
        impl.setUploadUrl(uploadUrl)
    }

}
