/*
 * Level-filtered logging front end. Each call compares intLevel with its ApmLogState value, builds
 * text from the tag, thread id and joined arguments, and hands it to proxy under the fixed tag
 * Apm. intLevel starts at WARN, so debug, info and verbose output is dropped until resetLogLevel
 * raises it.
 */
package com.dalveren.apm.base.log

import com.dalveren.apm.base.ApmGlobal
import com.dalveren.apm.base.utils.StringUtil

/**
 * 默认同步 可能会 delay，暂时这样
 *
 * 所有 API ，都需要保证 tag 是唯一的，并可以被 grep！
 */
object ApmLog {
    private const val LOG_TAG = "Apm"

    /**
     * 注意，只允许初始化配置调用，非线程安全
     */
    @Volatile
    var proxy: IAPMLogger = DefaultLogProxy

    /**
     * 注意，只允许初始化配置调用，非线程安全
     */
    fun resetLogLevel(apmLogState: ApmLogState) {
        intLevel = apmLogState.value
    }

    /**
     * A message passes when intLevel is at least its level's value, e.g. WARN (2) lets ERROR (1)
     * and WARN through but drops INFO (3).
     */
    var intLevel: Int = ApmLogState.WARN.value

    fun d(tag: String, vararg args: String) {
        if (intLevel >= ApmLogState.DEBUG.value) {
            proxy.d(LOG_TAG, format(tag, args))
        }
    }

    /**
     * The lambda runs only after the level check, so the message string is not built when debug
     * output is off.
     */
    fun d(tag: String, block: () -> String) {
        if (intLevel >= ApmLogState.DEBUG.value) {
            d(tag, block.invoke())
        }
    }

    fun v(tag: String, block: () -> String) {
        if (intLevel >= ApmLogState.VERBOSE.value) {
            v(tag, block.invoke())
        }
    }

    fun e(tag: String, throwable: Throwable, vararg args: String) {
        if (intLevel >= ApmLogState.ERROR.value) {
            // The caller's tag becomes the first joined argument, followed by args, a newline and
            // the full stack trace.
            e(LOG_TAG, tag, *args,"\n", throwable.stackTraceToString())
        }
    }

    fun e(tag: String, throwable: Throwable?) {
        e(tag, null, throwable)
    }

    @JvmOverloads
    fun e(tag: String, content: String? = null, throwable: Throwable? = null) {
        if (content == null && throwable == null && ApmGlobal.isDebug) {
            throw RuntimeException("Empty error log print, make sure there is any error content or throwable to print.")
        }
        // Debug builds log the whole stack trace; other builds log only the throwable's message,
        // and null parts become empty strings.
        if (ApmGlobal.isDebug) {
            e(LOG_TAG, tag, content ?: "", "\n", throwable?.stackTraceToString() ?: "")
        } else {
            e(LOG_TAG, tag, content ?: "", throwable?.message ?: "")
        }
    }

    fun e(tag: String, vararg args: String) {
        if (intLevel >= ApmLogState.ERROR.value) {
            proxy.e(LOG_TAG, format(tag, args))
        }
    }

    fun w(tag: String, vararg args: String) {
        if (intLevel >= ApmLogState.WARN.value) {
            proxy.w(LOG_TAG, format(tag, args))
        }
    }

    fun i(tag: String, vararg args: String) {
        if (intLevel >= ApmLogState.INFO.value) {
            proxy.i(LOG_TAG, format(tag, args))
        }
    }

    fun v(tag: String, vararg args: String) {
        if (intLevel >= ApmLogState.VERBOSE.value) {
            proxy.v(LOG_TAG, format(tag, args))
        }
    }

    fun checkLevel(state: ApmLogState, block: () -> Unit) {
        if (intLevel >= state.value) {
            block()
        }
    }

    fun format(tag: String, args: Array<out Any>): String {
        val thread = Thread.currentThread()
        return "<$tag>[T:${thread.id}]${StringUtil.fastJoin(args)}"
    }
}
