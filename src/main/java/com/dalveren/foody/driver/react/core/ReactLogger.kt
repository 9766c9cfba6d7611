/*
 * Adapts the React SDK's ILog calls to GLog. Debug, info, verbose and warn calls are dropped when
 * the tag or message is null or empty. Error calls need only a tag.
 */
package com.dalveren.foody.driver.react.core

import com.dalveren.react.sdk.log.ILog
import logging.GLog
import okhttp3.Interceptor

class ReactLogger : ILog {
    override fun d(tag: String?, msg: String?) {
        if (!tag.isNullOrEmpty() && !msg.isNullOrEmpty()) {
            GLog.d(tag) { msg }
        }
    }

    override fun e(tag: String?, msg: String?, throwable: Throwable?) {
        if (tag.isNullOrEmpty()) {
            return
        }
        // A null msg or throwable prints as "null", e.g. e("RN", "load failed", null) logs "load
        // failed: null".
        GLog.e(tag) { "$msg: $throwable" }
    }

    override fun i(tag: String?, msg: String?) {
        if (!tag.isNullOrEmpty() && !msg.isNullOrEmpty()) {
            GLog.i(tag) { msg }
        }
    }

    override fun v(tag: String?, msg: String?) {
        if (!tag.isNullOrEmpty() && !msg.isNullOrEmpty()) {
            GLog.v(tag) { msg }
        }
    }

    override fun w(tag: String?, msg: String?) {
        if (!tag.isNullOrEmpty() && !msg.isNullOrEmpty()) {
            GLog.w(tag) { msg }
        }
    }

    override fun getNetLogInterceptor(): Interceptor? {
        return super.getNetLogInterceptor()
    }
}
