package hh

import android.util.Log
import app.logging.Logger2
import com.alibaba.android.arouter.facade.template.ILogger

/**
 * Hands ARouter's log calls to the app's [Logger2]. Nothing is written until showLog(true)
 * (ARouter.openLog); stack traces are appended only after showStackTrace(true).
 */
class LoggerAdapter(private val logger: Logger2) : ILogger {

    private var showLog = false
    private var showStackTrace = false

    override fun showLog(isShowLog: Boolean) {
        showLog = isShowLog
    }

    override fun showStackTrace(isShowStackTrace: Boolean) {
        showStackTrace = isShowStackTrace
    }

    override fun debug(tag: String?, message: String?) {
        if (showLog) logger.debug(tag ?: defaultTag, message.orEmpty())
    }

    override fun info(tag: String?, message: String?) {
        if (showLog) logger.info(tag ?: defaultTag, message.orEmpty())
    }

    override fun warning(tag: String?, message: String?) {
        if (showLog) logger.warning(tag ?: defaultTag, message.orEmpty())
    }

    override fun error(tag: String?, message: String?) {
        if (showLog) logger.error(tag ?: defaultTag, message.orEmpty())
    }

    override fun error(tag: String?, message: String?, e: Throwable?) {
        if (!showLog) return
        val trace = if (showStackTrace && e != null) "\n" + Log.getStackTraceString(e) else ""
        logger.error(tag ?: defaultTag, message.orEmpty() + trace)
    }

    override fun monitor(message: String?) {
        if (showLog) logger.info(defaultTag, message.orEmpty())
    }

    override fun isMonitorMode(): Boolean = false

    override fun getDefaultTag(): String = logger.defaultTag
}
