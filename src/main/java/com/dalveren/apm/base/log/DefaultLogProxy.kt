/*
 * Default IAPMLogger that forwards each call to android.util.Log with the given tag. The format
 * overloads do not substitute placeholders: they pass format and formatMsg through ApmLog.format,
 * giving text like <format>[T:thread id] followed by the joined arguments.
 */
package com.dalveren.apm.base.log

import android.util.Log

internal object DefaultLogProxy : IAPMLogger {
    override fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    override fun e(tag: String, format: String, vararg formatMsg: Any) {
        Log.e(tag, ApmLog.format(format, formatMsg))
    }

    override fun e(tag: String, msg: String, throwable: Throwable?) {
        // The throwable is added by string template, so a null one appears as the word null and no
        // stack trace is printed.
        Log.e(tag, "$msg, $throwable")
    }

    override fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun d(tag: String, format: String, vararg formatMsg: Any) {
        Log.d(tag, ApmLog.format(format, formatMsg))
    }

    override fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    override fun w(tag: String, format: String, vararg formatMsg: Any) {
        Log.w(tag, ApmLog.format(format, formatMsg))
    }

    override fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun i(tag: String, format: String, vararg formatMsg: Any) {
        Log.i(tag, ApmLog.format(format, formatMsg))
    }

    override fun v(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    override fun v(tag: String, format: String, vararg formatMsg: Any) {
        Log.v(tag, ApmLog.format(format, formatMsg))
    }
}
