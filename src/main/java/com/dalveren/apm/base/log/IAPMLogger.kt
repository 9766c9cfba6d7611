package com.dalveren.apm.base.log

/** Where ApmLog writes (the host may set its own logger). */
interface IAPMLogger {
    fun e(tag: String, msg: String)

    fun e(tag: String, format: String, vararg formatMsg: Any)

    fun e(tag: String, msg: String, throwable: Throwable?)

    fun d(tag: String, msg: String)

    fun d(tag: String, format: String, vararg formatMsg: Any)

    fun w(tag: String, msg: String)

    fun w(tag: String, format: String, vararg formatMsg: Any)

    fun i(tag: String, msg: String)

    fun i(tag: String, format: String, vararg formatMsg: Any)

    fun v(tag: String, msg: String)

    fun v(tag: String, format: String, vararg formatMsg: Any)
}
